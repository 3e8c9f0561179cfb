/*
 * A GL view that creates an RMRenderer and publishes it in a static field. It configures an OpenGL
 * ES 2 context with RGBA8888 color, a 16-bit depth buffer, no stencil buffer and continuous
 * rendering. Each public action wraps a renderer native call in queueEvent, so the call runs on
 * the GL thread rather than the caller's thread. Touch events are copied and forwarded as one or
 * two integer points. doSnapshot blocks its caller until native code calls
 * RMRenderer.snapshotDone.
 */
package com.sylanex.wheel;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class RMSurfaceView extends GLSurfaceView {

    /**
     * Static, so constructing another view replaces the renderer that other code reaches through
     * this class.
     */
    public static RMRenderer renderer;
    int width, height;

    public RMSurfaceView(Context context) {
        super(context);

        // The asset manager and surface are stored before setRenderer, because onSurfaceCreated
        // passes both to initBridge.
        renderer = new RMRenderer();
        renderer.assetManager = context.getResources().getAssets();
        renderer.surf = this.getHolder().getSurface();

        setEGLContextClientVersion(2);
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer, and no stencil
        // buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        setRenderer(renderer);

        // Frames are drawn repeatedly without requestRender, so onDrawFrame keeps resending any
        // pending touch point.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    public RMSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // A resource name looks like "pkg:id/wwd". Splitting on "id/" gives ["pkg:", "wwd"], and
        // index 1 is the bare id. The view must carry a resource id, because the lookup throws for
        // an unknown one.
        String idName = getResources().getResourceName(this.getId());
        String[] namep = idName.split("id/");
        idName = namep[1];

        renderer = new RMRenderer();
        renderer.assetManager = context.getResources().getAssets();
        renderer.surf = this.getHolder().getSurface();

        // The view's resource id selects the scene the renderer draws
        if ( idName.compareTo("wwd") == 0 ) {
            renderer.currentScreen = 0;
        } else if ( idName.compareTo("lg_surfaceView") == 0 ) {
            renderer.currentScreen = 1;
        } else if ( idName.compareTo("obj_paint") == 0 ) {
            renderer.currentScreen = 3;
        } else {
            // Any id other than wwd (0), lg_surfaceView (1) and obj_paint (3) falls back to screen
            // 2.
            renderer.currentScreen = 2;
        }

        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        setRenderer(renderer);

        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Queues onStateClick with click type 0, count 0, touch type 1, color value 2.0 and no lip, to
     * run on the GL thread.
     */
    public void resetCueBallInSmashScene() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
               renderer.onStateClick(0,0,1,2.0f,false);

            }
        });
    }

    public void loadPattern(final int patternId) {
        queueEvent(new Runnable() {
            public void run() {
                renderer.loadPattern(patternId);
            }
        });
    }

    public void loadStamp(final int stampId) {
        queueEvent(new Runnable() {
            public void run() {
                renderer.loadStamp(stampId);
            }
        });
    }

    public void updatePallet(final int patternID, final int stampID, final String colorCode) {
        queueEvent(new Runnable() {
            public void run() {

                Log.w("Pallet loading", "current patternID "+stampID);

                // Arguments go to native code in the order pattern id, stamp id, color string.
                renderer.sendPalletInfo(patternID, stampID, colorCode);
            }
        });
    }

    public void saveScreenshot()
    {
        queueEvent(new Runnable() {
            public void run() {
                renderer.saveScreenshot();
            }
        });

    }

    /**
     * Blocks the calling thread, polling every 10 ms until snapshotDone clears the flag.
     * onStateClick is queued to run on the GL thread. Interrupts are printed and
     * the wait continues.
     */
    public void doSnapshot()
    {
        // The flag is set before queueing, so a snapshotDone that arrives quickly cannot be
        // overwritten afterward. This method must not run on the GL thread: the queued call would
        // never execute, and the loop would never end.
        renderer.snapshotIsInProgress = true;
        queueEvent(new Runnable() {
            public void run() {
                renderer.onStateClick(25, 0, 0, 0.0f, false);
            }
        });
        // Wait until the native side reports the snapshot via RMRenderer.snapshotDone()
        while (renderer.snapshotIsInProgress) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.e("Activity Check", "doSnapshot end reached");
    }

    public void doSave()
    {
        queueEvent(new Runnable() {
            public void run() {

                // Click type 10 is the save state. The remaining arguments are zero or false.
                renderer.onStateClick(StateUtility.RM_STATE_SAVE, 0, 0, 0f, false);

            }
        });
    }

    /**
     * The action is masked, so pointer-down and pointer-up are forwarded; cancel matches no case
     * and is consumed without being forwarded. Three or more pointers forward nothing.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // These coordinates belong to the first pointer and are captured now. The queued code
        // reads them later.
        final float x = event.getX();
        final float y = event.getY();
        final int pointerCount = event.getPointerCount();

        // The copy outlives this call, so the queued runnable can read pointer positions after the
        // framework reuses the original event.
        final MotionEvent evt = MotionEvent.obtain(event);

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                // The dialogs on screens 0 and 3 are closed on the UI thread before the touch is
                // queued.
                if ( renderer.currentScreen == 0 ) {
                    PotteryWheelActivity.closeDialogs();
                }

                if ( renderer.currentScreen == 3 ) {
                    PaintWheelActivity.closeDialogs();
                }

                queueEvent(new Runnable() {
                    public void run() {

                        int pointCount = evt.getPointerCount();

                        // pointerCount comes from the original event and pointCount from the copy.
                        // With one pointer, the captured x and y are sent. With two, each
                        // pointer's coordinates are truncated to int, so (10.7, 20.2) is sent as
                        // (10, 20).
                        if ( pointerCount == 1 ) {
                            int[] xp = {(int)x};
                            int[] yp = {(int)y};

                            renderer.onTouchesDown(pointerCount, xp, yp);

                        } else if (pointCount == 2 ) {
                            int x0 = (int)evt.getX(0);
                            int y0 = (int)evt.getY(0);
                            int x1 = (int)evt.getX(1);
                            int y1 = (int)evt.getY(1);

                            int xp[] = { x0, x1 };
                            int yp[] = { y0, y1 };

                            renderer.onTouchesDown(pointCount, xp, yp);
                        }
                    }
                });

                break;

            case MotionEvent.ACTION_MOVE:

                queueEvent(new Runnable() {
                    public void run() {

                        int pointCount = evt.getPointerCount();

                        if ( pointerCount == 1 ) {
                            int[] xp = {(int)x};
                            int[] yp = {(int)y};

                            renderer.onTouchesMove(pointerCount, xp, yp);

                        } else if (pointCount == 2 ) {
                            int x0 = (int)evt.getX(0);
                            int y0 = (int)evt.getY(0);
                            int x1 = (int)evt.getX(1);
                            int y1 = (int)evt.getY(1);

                            int xp[] = { x0, x1 };
                            int yp[] = { y0, y1 };

                            renderer.onTouchesMove(pointCount, xp, yp);
                        }
                    }
                });

                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:

                queueEvent(new Runnable() {
                    public void run() {

                        int pointCount = evt.getPointerCount();

                        if ( pointerCount == 1 ) {
                            int[] xp = {(int)x};
                            int[] yp = {(int)y};

                            renderer.onTouchesUp(pointerCount, xp, yp);

                            // On screens 0 and 3, lifting the last single pointer also resets the
                            // native paint state.
                            if ( renderer.currentScreen == 0 || renderer.currentScreen == 3 ) {
                                renderer.resetState();
                            }
                        } else if (pointCount == 2 ) {
                            int x0 = (int)evt.getX(0);
                            int y0 = (int)evt.getY(0);
                            int x1 = (int)evt.getX(1);
                            int y1 = (int)evt.getY(1);

                            int xp[] = { x0, x1 };
                            int yp[] = { y0, y1 };

                            renderer.onTouchesUp(pointCount, xp, yp);
                        }
                    }
                });

                break;

        }

         // Every event is reported as handled, including the action types the switch does not
         // forward.
         return true;
    }

}
