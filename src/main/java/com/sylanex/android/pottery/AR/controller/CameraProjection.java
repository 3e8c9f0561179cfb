package com.sylanex.android.pottery.AR.controller;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.vuforia.CameraDevice;
import com.vuforia.Renderer;
import com.vuforia.State;
import com.vuforia.VideoMode;

/**
 * Fits the camera picture to the GL view and gives the projection that matches it. Each frame it begins
 * a Vuforia render frame and hands its State and the projection to the render callback, which ends it.
 */
public class CameraProjection
{
    /**
     * The vertical field of view of the camera picture, in degrees.
     */
    private static final float FIELD_OF_VIEW = 60.0f;

    private final RenderCallback renderCallback;
    private final Activity activity;
    private final int videoMode;
    private final float nearPlane;
    private final float farPlane;

    private final float[] projectionMatrix = new float[16];
    private final int[] viewport = new int[4];
    private int viewWidth;
    private int viewHeight;

    /**
     * Both are written on the UI thread and read on the GL thread.
     */
    private volatile boolean active = false;
    private volatile boolean configured = false;

    public CameraProjection(RenderCallback renderCallback, Activity activity, int videoMode, float nearPlane, float farPlane)
    {
        this.renderCallback = renderCallback;
        this.activity = activity;
        this.videoMode = videoMode;
        this.nearPlane = nearPlane;
        this.farPlane = farPlane;
    }

    void onSurfaceCreated()
    {
        renderCallback.onRenderReset();
    }

    void onSurfaceChanged(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
        configured = false;
    }

    /**
     * The camera picture is landscape, so on a portrait display (rotation 0 or 180) it stands on its
     * side. It is scaled to cover the whole view, centred, and what overflows is cut off.
     */
    private void configure()
    {
        VideoMode mode = CameraDevice.getInstance().getVideoMode(videoMode);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        boolean sideways = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        float imageWidth = sideways ? mode.getHeight() : mode.getWidth();
        float imageHeight = sideways ? mode.getWidth() : mode.getHeight();

        float scale = Math.max(viewWidth / imageWidth, viewHeight / imageHeight);
        viewport[2] = (int) (imageWidth * scale);
        viewport[3] = (int) (imageHeight * scale);
        viewport[0] = (viewWidth - viewport[2]) / 2;
        viewport[1] = (viewHeight - viewport[3]) / 2;

        Matrix.perspectiveM(projectionMatrix, 0, FIELD_OF_VIEW, imageWidth / imageHeight, nearPlane, farPlane);
        // The camera turns with the device: a quarter turn for each step of rotation away from
        // landscape (rotation 1).
        Matrix.rotateM(projectionMatrix, 0, 90.0f * (1 - rotation), 0.0f, 0.0f, 1.0f);
        configured = true;
    }

    void render()
    {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (!active) {
            return;
        }
        if (!configured) {
            configure();
        }

        State state = Renderer.getInstance().begin();
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        renderCallback.onRenderFrame(state, projectionMatrix);
    }

    public void renderVideoBackground()
    {
        Renderer.getInstance().drawVideoBackground();
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * Fits the picture again on the next frame, for the camera as it runs after a pause or a turn of
     * the display.
     */
    public void resume()
    {
        configured = false;
    }
}
