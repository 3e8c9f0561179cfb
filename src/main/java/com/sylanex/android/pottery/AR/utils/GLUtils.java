/*
 * Builds GLES 2.0 shader programs from source and logs GL errors. initShader compiles one shader
 * stage, createProgramFromShaderSrc links the vertex and fragment stages into a program, and
 * checkGLError drains the GL error flags. Failures are logged and signalled by returning 0 rather
 * than by exceptions, and a GL context must be current on the calling thread.
 */
package com.sylanex.android.pottery.AR.utils;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Shader program building and GL error logging for the AR renderers.
 */
public class GLUtils {
    private static final String LOGTAG = "GLUtils";

    /**
     * Returns 0 when glCreateShader returns 0 or compiling fails. A failed shader is logged with
     * its info log and deleted before the 0 is returned.
     */
    private static int initShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);

            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e(LOGTAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Compiles both shaders and links them; 0 when either fails to compile or the program fails to link.
     */
    public static int createProgramFromShaderSrc(String vertexShaderSrc, String fragmentShaderSrc) {
        int vertexShader = initShader(GLES20.GL_VERTEX_SHADER, vertexShaderSrc);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = initShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSrc);
        if (fragmentShader == 0) {
            // The compiled vertex shader is deleted here, so it is not left behind when the
            // fragment stage fails.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGLError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGLError("glAttachShader");

            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A program that fails to link is logged and deleted, and 0 is returned just as for a
            // compile failure.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(LOGTAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    public static void checkGLError(String op) {
        // Each glGetError call returns and clears one pending error, so the loop logs all of them
        // until GL_NO_ERROR; code 1282, for example, is logged as 0x502.
        for (int error = GLES20.glGetError(); error != GLES20.GL_NO_ERROR; error = GLES20.glGetError()) {
            Log.e(LOGTAG, "After operation " + op + " got glError 0x" + Integer.toHexString(error));
        }
    }
}
