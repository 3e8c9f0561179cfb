/*
 * Declares what an implementer supplies to init, load, start, stop, unload and deinit Vuforia
 * trackers, take per-frame state, learn that init finished and report readiness.
 */
package com.sylanex.android.pottery.AR.controller;

import com.vuforia.State;

/**
 * Callbacks that drive the Vuforia trackers and report their state.
 */

public interface SampleApplicationControl
{
    boolean doInitTrackers();

    boolean doLoadTrackersData();

    void doStopTrackers();

    boolean doStartTrackers();

    boolean doUnloadTrackersData();

    void doDeinitTrackers();

    void onVuforiaUpdate(State state);

    void onInitARDone(SampleApplicationException exception);

    boolean isARReady();

    boolean isTrackingActive();
}
