package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

/**
 * Stand-in for Google Play services' Api (Play services are not served): one service a
 * GoogleApiClient can use. Its builder makes the client that GoogleApiClient connects.
 */
public final class Api<O extends Api.ApiOptions> {
    private final String name;
    private final AbstractClientBuilder<?, O> builder;

    /**
     * The key is dropped here, though Play services' Api keeps it to find its client.
     */
    public <C extends Client> Api(String name, AbstractClientBuilder<C, O> builder, ClientKey<C> key) {
        this.name = name;
        this.builder = builder;
    }

    public String getName() {
        return name;
    }

    AbstractClientBuilder<?, O> getBuilder() {
        return builder;
    }

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }

        interface Optional extends HasOptions {
        }

        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }

    /** A connection to one service. */
    public interface Client {
        void connect();

        boolean isConnected();
    }

    public static final class ClientKey<C extends Client> {
    }

    public abstract static class AbstractClientBuilder<T extends Client, O> {
        public abstract T buildClient(Context context, Looper looper, ClientSettings settings, O options,
                GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener listener);
    }
}
