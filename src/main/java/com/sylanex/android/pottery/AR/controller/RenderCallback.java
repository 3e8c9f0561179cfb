package com.sylanex.android.pottery.AR.controller;

import com.vuforia.State;

/**
 * Callbacks for rendering a frame from the current Vuforia state.
 */
public interface RenderCallback
{
    /**
     * This receives the tracking state and the projection matrix for drawing one frame.
     */
    void onRenderFrame(State state, float[] projectionMatrix);
    void onRenderReset();
}
