/*
 * Sets up a GLSurfaceView for OpenGL ES 2.0. initGlConfig can make the surface translucent,
 * installs a context factory that asks EGL for a version 2 context, and installs a config chooser
 * matched to the requested color, depth and stencil sizes. GLSurfaceView accepts a context factory
 * and config chooser only before setRenderer, so initGlConfig must be called before a renderer is
 * attached. The chooser first asks EGL for every ES 2 capable config with at least 4 bits per
 * color, then takes the first one whose color sizes match exactly.
 */
package com.sylanex.android.pottery.AR.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class SampleApplicationGLView extends GLSurfaceView
{
    
    public SampleApplicationGLView(Context context)
    {
        super(context);
    }

    /**
     * A translucent view asks for RGBA8888 and a translucent surface, otherwise RGB565 with no
     * alpha; depthSize and stencilSize are minimums.
     */
    @SuppressLint("LongLogTag")
    public void initGlConfig(boolean translucent, int depthSize, int stencilSize) {
        
        Log.i("VuforiaEngine_SampleGLView", "Using OpenGL ES 2.0");

        Log.i("VuforiaEngine_SampleGLView", "Using " + (translucent?"translucent":"opaque") + " GLView, depth buffer size: " + depthSize + ", stencil size: " + stencilSize);
        if (translucent) {
            // The window surface gets a translucent pixel format to go with the 8-bit alpha config
            // chosen below.
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
      
        // Setup the context factory for 2.0 rendering.
        // See ContextFactory class definition below
        this.setEGLContextFactory(new ContextFactory());
        
        // We need to choose an EGLConfig that matches the format of
        // our surface exactly. This is going to be done in our
        // custom config chooser. See ConfigChooser class definition
        // below
        EGLConfigChooser configChooser;
        if (translucent) {
            configChooser = new SampleApplicationGLView.ConfigChooser(8, 8, 8, 8, depthSize, stencilSize);
        }
        else {
            configChooser = new SampleApplicationGLView.ConfigChooser(5, 6, 5, 0, depthSize, stencilSize);
        }

        this.setEGLConfigChooser(configChooser);
    }
    
    
    private static class ContextFactory implements EGLContextFactory
    {
        /**
         * Attribute key for the EGL client API version; the list below pairs it with 2 to request
         * an ES 2.0 context.
         */
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @SuppressLint("LongLogTag")
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
        {
            Log.i("VuforiaEngine_SampleGLView", "Creating OpenGL ES 2.0 context");
            // Clearing pending errors first means the check after creation reports only errors
            // raised by eglCreateContext.
            checkEglError("Before eglCreateContext", egl);
            // EGL attribute lists are key/value pairs ended by EGL_NONE.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            // No share context is passed, so this context shares no textures or buffers with any
            // other.
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }


        public void destroyContext(EGL10 egl, EGLDisplay display,
                                   EGLContext context)
        {
            egl.eglDestroyContext(display, context);
        }
    }
    
    @SuppressLint("LongLogTag")
    private static void checkEglError(String prompt, EGL10 egl)
    {
        int error;
        // eglGetError returns the last error and resets it to EGL_SUCCESS, so the loop logs what
        // is pending and then ends.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS)
        {
            Log.e("VuforiaEngine_SampleGLView", String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }
    
    
    private static class ConfigChooser implements EGLConfigChooser
    {

        private ConfigChooser(int r, int g, int b, int a, int depth, int stencil)
        {
            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = depth;
            stencilSize = stencil;
        }


        // This EGL config specification is used to specify 2.0 rendering.
        // We use a minimum size of 4 bits for red/green/blue, but will
        // perform actual matching in chooseConfig() below.
        private static int EGL_OPENGL_ES2_BIT = 4;
        /**
         * Loose minimums that only narrow the candidates; EGL_RENDERABLE_TYPE with the ES 2 bit
         * keeps only configs usable for ES 2.0 contexts.
         */
        private static int[] s_configAttribs3 =
            {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
            };


        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {
            int[] numConfigs = new int[1];
            // With a null array, this first call only writes the number of matching configs into
            // numConfigs.
            egl.eglChooseConfig(display, s_configAttribs3, null, 0, numConfigs);

            int numConfigsCount = numConfigs[0];

            if (numConfigsCount <= 0)
            {
                // Thrown when the device offers no ES 2 config that meets the minimums.
                throw new IllegalArgumentException("No matching EGL configs");
            }

            EGLConfig[] configs = new EGLConfig[numConfigsCount];

            // The second call fills an array sized from the first count.
            egl.eglChooseConfig(display, s_configAttribs3, configs, numConfigsCount, numConfigs);

            // May return null when no candidate matches exactly.
            return findMatchingConfig(egl, display, configs);
        }

        // Returns the first config whose color sizes match exactly and whose
        // depth and stencil sizes are at least the requested ones.
        private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
        {
            // Candidates are checked in the order EGL returns them, and the first match wins.
            for (EGLConfig config : configs)
            {
                int d = getConfigAttrib(egl, display, config,
                    EGL10.EGL_DEPTH_SIZE, 0);
                int s = getConfigAttrib(egl, display, config,
                    EGL10.EGL_STENCIL_SIZE, 0);
                // Depth and stencil only need to reach the requested size, but color and alpha
                // must match exactly: the opaque request 5,6,5,0 rejects an 8,8,8,8 config even
                // though it has more bits.
                if ((d >= depthSize) && (s >= stencilSize))
                {
                    int r = getConfigAttrib(egl, display, config,
                        EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config,
                        EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config,
                        EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config,
                        EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == redSize) && (g == greenSize)
                        && (b == blueSize) && (a == alphaSize))
                    {
                        return config;
                    }
                }
            }

            return null;
        }


        /**
         * Reads one attribute into the shared scratch array and falls back to defaultValue when
         * the query fails. With the default of 0, a failed depth query rejects the config whenever
         * a depth buffer is requested.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
        {
            if (egl.eglGetConfigAttrib(display, config, attribute, tempValue))
            {
                return tempValue[0];
            }

            return defaultValue;
        }

        /**
         * Scratch array reused by every attribute query of this chooser.
         */
        private int[] tempValue = new int[1];

        /**
         * Exact color and alpha sizes plus minimum depth and stencil sizes, fixed at construction.
         */
        private int redSize;
        private int greenSize;
        private int blueSize;
        private int alphaSize;
        private int depthSize;
        private int stencilSize;
    }
}
