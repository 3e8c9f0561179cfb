package com.sylanex.android.pottery.AR.controller;

import android.util.Log;

import com.vuforia.CameraDevice;
import com.vuforia.State;
import com.vuforia.Vuforia;

/**
 * Starts, pauses and stops AR for one screen: the trackers through the screen's SampleApplicationControl,
 * and the camera. Vuforia's updates are handed on to the control.
 */
public class ARSession implements Vuforia.UpdateCallbackInterface
{
    private static final String LOGTAG = "ARSession";

    private final SampleApplicationControl control;
    private final int videoMode = CameraDevice.MODE_DEFAULT;
    private boolean started = false;

    public ARSession(SampleApplicationControl control)
    {
        this.control = control;
    }

    /**
     * Initialises and loads the trackers, starts the camera and tracking, and reports the result with
     * onInitARDone: no exception means AR runs.
     */
    public void initAR()
    {
        SampleApplicationException exception = null;
        try {
            if (!control.doInitTrackers()) {
                throw new SampleApplicationException("Failed to initialize the trackers");
            }
            Vuforia.registerCallback(this);
            if (!control.doLoadTrackersData()) {
                throw new SampleApplicationException("Failed to load the tracker data");
            }
            startAR();
        } catch (SampleApplicationException e) {
            Log.e(LOGTAG, e.getMessage());
            exception = e;
        }
        control.onInitARDone(exception);
    }

    private void startAR() throws SampleApplicationException
    {
        CameraDevice camera = CameraDevice.getInstance();
        if (!camera.init() || !camera.selectVideoMode(videoMode) || !camera.start()) {
            camera.deinit();
            throw new SampleApplicationException("Unable to start the camera");
        }
        if (!control.doStartTrackers()) {
            camera.stop();
            camera.deinit();
            throw new SampleApplicationException("Failed to start the trackers");
        }
        started = true;
    }

    /**
     * Stops tracking and releases the camera while the screen is paused.
     */
    public void pauseAR()
    {
        if (!started) {
            return;
        }
        if (control.isTrackingActive()) {
            control.doStopTrackers();
        }
        CameraDevice.getInstance().stop();
        CameraDevice.getInstance().deinit();
        started = false;
    }

    /**
     * Starts the camera and tracking again after pauseAR, once AR is ready.
     */
    public void resumeAR()
    {
        if (started || !control.isARReady()) {
            return;
        }
        try {
            startAR();
        } catch (SampleApplicationException e) {
            Log.e(LOGTAG, e.getMessage());
        }
    }

    /**
     * Ends AR for good: the camera is released, the tracker data unloaded and the trackers dropped.
     */
    public void stopAR()
    {
        pauseAR();
        Vuforia.registerCallback(null);
        control.doUnloadTrackersData();
        control.doDeinitTrackers();
    }

    public int getVideoMode()
    {
        return videoMode;
    }

    @Override
    public void Vuforia_onUpdate(State state)
    {
        control.onVuforiaUpdate(state);
    }
}
