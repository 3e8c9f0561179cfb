package com.sylanex.android.pottery.AR.controller;

import android.opengl.GLSurfaceView;

import com.sylanex.android.pottery.AR.utils.Material2;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view's renderer for an AR screen: the surface and frame calls go to the screen's
 * CameraProjection, which calls the RenderCallback back.
 */
public abstract class BaseRenderer implements GLSurfaceView.Renderer
{
    protected ARSession arSession;
    protected CameraProjection cameraProjection;
    protected Vector<Material2> textures;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        cameraProjection.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        cameraProjection.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        cameraProjection.render();
    }

    /**
     * A half turn of the display leaves the view's size alone, so no onSurfaceChanged comes: the
     * picture is fitted again here.
     */
    public void onRotationFlipped()
    {
        cameraProjection.resume();
    }
}
