package com.google.android.filament;

/**
 * Stand-in for Google Filament's EntityManager (the renderer; Filament is not served). Hands out entity ids, one new id per create().
 */
public final class EntityManager {
    private static final EntityManager INSTANCE = new EntityManager();
    private int lastEntity;

    private EntityManager() {
    }

    public static EntityManager get() {
        return INSTANCE;
    }

    @Entity
    public synchronized int create() {
        return ++lastEntity;
    }

    public void destroy(@Entity int entity) {
    }
}
