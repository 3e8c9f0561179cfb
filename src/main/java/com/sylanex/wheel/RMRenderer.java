/*
 * A GLSurfaceView renderer that hands its work to functions in the loaded native library. When the
 * surface is created, it reads the shared RMGlobalState singleton to choose the screen type, clay
 * file name, saving info, render mode and lip flag. It sends these to native code and then calls
 * initBridge last. On each frame it resends any pending touch point and calls native render.
 * RMSurfaceView writes the public fields from the UI thread before and during rendering. The
 * static thisObj lets the static snapshotDone reach the latest instance that was created.
 */
package com.sylanex.wheel;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import com.sylanex.android.pottery.RMGlobalState;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.commons.lang3.StringUtils;

public class RMRenderer implements GLSurfaceView.Renderer {
    public AssetManager assetManager;
    public Surface surf;
    public boolean touch;
    public float rotationAngle;
    RMGlobalState rmGlobalState = RMGlobalState.getInstance();
    public boolean snapshotIsInProgress = false;

    /**
     * A value of -1 in either coordinate means no touch point is pending. setXY sets both
     * coordinates and the touch flag together.
     */
    public int tx = -1;
    public int ty = -1;

    /**
     * Set by RMSurfaceView before the surface exists. onSurfaceCreated may override it with 4 when
     * the selected index is 6.
     */
    public int currentScreen = 0;

    /**
     * Assigned only in onSurfaceCreated, so a call to snapshotDone before any surface has been
     * created dereferences null.
     */
    static RMRenderer thisObj;

    static {
        // Runs once, when the class is initialized, so the library is loaded before any native
        // method below can be called.
        System.loadLibrary("native-lib");
    }

    /**
     * Static so it can be called without an instance reference. Clearing the flag ends the polling
     * loop in RMSurfaceView.doSnapshot.
     */
    public static void snapshotDone()
    {
        thisObj.snapshotIsInProgress = false;
    }

    public float getRotationAngle()
    {
        return rotationAngle;
    }

    /**
     * True only when StringUtils.isNotBlank accepts the value and it equals "LIP", ignoring case.
     */
    public boolean getModelHasLipornot(){
        String modelName = rmGlobalState.getKeywords();
        Log.d("CheckImage At Render", ""+modelName);
        if ( StringUtils.isNotBlank(modelName) && modelName.equalsIgnoreCase("LIP")) {
            Log.d("CheckImage At Render", ""+modelName);
            return true;
        } else {
            return false;
        }
    }

    public void onDrawFrame(GL10 gl) {
        // Touch info is resent on every frame while both coordinates are set. setXY(-1, -1) stops
        // it.
        if ( tx != -1 && ty != -1 ) {
            setTouchInfo(touch, tx, ty);
        }

        render();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        thisObj = this;

        // Example: index 4 keeps the name and the screen unchanged. Index 6 keeps the name but
        // switches the screen to 4. Any other index, such as 2, appends ".png", so a screen name
        // "x" becomes "x.png".
        String fileName = RMGlobalState.currentScreen;
        int mode = rmGlobalState.getSelectedIndex();
        if ( mode != 4 ) {
            if ( mode == 6 ) {
                currentScreen = 4;
            } else {
                fileName += ".png";
            }
        }

        // The screen type and clay name reach native code before the saving info, the mode and
        // initBridge.
        setScreenType(currentScreen);
        setClayType(fileName);

        // Index 2 also sends the lip flag. Indexes 4, 5 and 6 send only the saving info, and any
        // other index sends nothing here.
        if (rmGlobalState.getSelectedIndex() == 2) {

            String pendingWords = rmGlobalState.getPendingText();
            int mId = rmGlobalState.getDisplayMode();

            Log.e("MID check", "savePath " + pendingWords + " mId : " + mId);

            setLip( getModelHasLipornot() );
            sendSavingInfo (pendingWords, mId);

        }        else if(rmGlobalState.getSelectedIndex()==5){

            Log.e("MID check", "savePath "+rmGlobalState.getPendingText()+" mId : "+rmGlobalState.getDisplayMode());

            sendSavingInfo (rmGlobalState.getPendingText(), rmGlobalState.getDisplayMode());

        }else if(rmGlobalState.getSelectedIndex()==4){

            Log.e("MID check", "savePath "+rmGlobalState.getPendingText()+" mId : "+rmGlobalState.getDisplayMode());

            sendSavingInfo (rmGlobalState.getPendingText(), rmGlobalState.getDisplayMode());

        }   else if(rmGlobalState.getSelectedIndex()==6){

            Log.e("MID check", "savePath "+rmGlobalState.getPendingText()+" mId : "+rmGlobalState.getDisplayMode());

            sendSavingInfo (rmGlobalState.getPendingText(), rmGlobalState.getDisplayMode());

        }



        // Statuses 2 and 3 set the lip flag before setUpMode, status 1 calls only setUpMode, and
        // any other status skips mode setup.
        if (rmGlobalState.getRenderStatus() == 2) {

            String pendingWords = rmGlobalState.getPendingText();
            int mId = rmGlobalState.getDisplayMode();

            setLip( getModelHasLipornot() );

            setUpMode(2, mId, pendingWords);

        } else if (rmGlobalState.getRenderStatus() == 3) {
            setLip(getModelHasLipornot());
            setUpMode(3, rmGlobalState.getDisplayMode(), rmGlobalState.getPendingText());
        } else if ( rmGlobalState.getRenderStatus() == 1 )
        {
            setUpMode(1, rmGlobalState.getDisplayMode(), rmGlobalState.getPendingText());
        }

        // Called after every setup step and uses the surface and asset manager that the view
        // constructor stored on this renderer.
        initBridge(surf, assetManager);
    }

    public void resetPaintstate() {
        resetState();
    }

    /**
     * If either coordinate is -1, touch becomes false, and onDrawFrame stops sending touch info.
     */
    public void setXY(int x, int y) {

        tx = x;
        ty = y;

        if ( tx != -1 && ty != -1 ) {
            touch = true;
        } else {
            touch = false;
        }
    }

    /**
     * These are JNI methods, resolved from native-lib at first call. If a symbol is absent, the
     * call throws UnsatisfiedLinkError.
     */
    public native boolean vaseHasLip();

    public native void initBridge(Surface surf, AssetManager assetManager);

    public native void setSprinkleRadius(float rad);

    public native void render();

    public native void onTouchesDown(int count, int x[], int y[]);

    public native void onTouchesMove(int count, int x[], int y[]);

    public native void onTouchesUp(int count, int x[], int y[]);

    public native void onOrientationChanged();

    public native void onStateClick(int clickType, int count, int touchType, float colorType, boolean lip);

    public native void setSpRadius(float radius);

    public native void loadPattern(int patId);

    public native int getPatternTexId(int tid);

    public native void loadStamp(int stampId);

    public native int getStampTexId(int tid);

    public native void setDefaultColors(String colorsString);

    public native void setClayType(String colorsString);

    public native void setScreenScene(int scene);

    public native void setScreenType(int type);

    public native float getVaseRotation();

    public native void setRotationAngle(float angle);

    public native void setTouchInfo(boolean touch, int x, int y);

    public native void resetState();

    public native void saveFiles();

    public native void sendSavingInfo(String colorsString, int id);

    public native void sendPalletInfo(int pId, int jId, String colorsString);

    public native void saveScreenshot();

    public native void setUpMode(int status, int displayMode, String text);

    public native void setLip(boolean lip);
}
