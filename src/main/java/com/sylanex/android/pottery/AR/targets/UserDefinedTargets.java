/*
 * Runs an AR session around a model. Once the session's init callback reports success, it builds a
 * GL view with a camera button, a RefFreeFrame that enables that button by frame quality, the
 * renderer and the sliding menu. The tracker callbacks create an object tracker with one empty
 * user data set and keep its image target builder scanning. The camera button asks the builder for
 * a target, and onVuforiaUpdate moves each finished target into the data set. arReady and
 * trackingActive report progress back to the session.
 */
package com.sylanex.android.pottery.AR.targets;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylanex.android.pottery.AR.controller.ARSession;
import com.sylanex.android.pottery.AR.controller.SampleActivityBase;
import com.sylanex.android.pottery.AR.controller.SampleApplicationControl;
import com.sylanex.android.pottery.AR.controller.SampleApplicationException;
import com.sylanex.android.pottery.AR.controller.SlidingMenuController;
import com.sylanex.android.pottery.AR.menu.MenuHost;
import com.sylanex.android.pottery.AR.utils.SampleApplicationGLView;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.vuforia.DataSet;
import com.vuforia.ImageTargetBuilder;
import com.vuforia.ObjectTracker;
import com.vuforia.State;
import com.vuforia.TrackableSource;
import com.vuforia.TrackerManager;
import com.vuforia.Vuforia;

import java.util.ArrayList;

/**
 * The AR view of a model (extra MODEL_ID): the user points the camera at a flat surface and taps the
 * camera button, the surface becomes a target, and the model stands on it.
 */
public class UserDefinedTargets extends SampleActivityBase implements SampleApplicationControl, MenuHost {
    private static final String LOGTAG = "UserDefinedTargets";

    /**
     * The width of a built target in scene units.
     */
    private static final float TARGET_WIDTH = 320.0f;

    /**
     * Created only in onInitARDone; its render method reads the builder's frame quality and
     * toggles the camera button.
     */
    RefFreeFrame refFreeFrame;

    private ARSession arSession;
    private SampleApplicationGLView glView;
    private UserDefinedTargetsRenderer renderer;
    private SlidingMenuController slidingMenu;

    private ObjectTracker objectTracker;
    private DataSet dataSetUserDef;
    /**
     * Numbers the next target name; it starts at 1 and goes up only on an accepted build.
     */
    private int targetBuilderCounter = 1;

    private int modelId;
    private boolean arReady = false;
    private boolean trackingActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives model id 0.
        modelId = getIntent().getIntExtra("MODEL_ID", 0);

        arSession = new ARSession(this);
        // The rest of the setup waits for onInitARDone, which the session calls with null on
        // success or with the failure.
        arSession.initAR();
    }

    @Override
    public void onInitARDone(SampleApplicationException exception) {
        // On failure no views are made, so glView stays null and the later lifecycle and touch
        // methods skip their view work.
        if (exception != null) {
            Log.e(LOGTAG, exception.getMessage());
            Toast.makeText(this, R.string.cannot_open_ar_view, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        RelativeLayout mainLayout = new RelativeLayout(this);
        glView = new SampleApplicationGLView(this);
        glView.initGlConfig(Vuforia.requiresAlpha(), 16, 0);
        mainLayout.addView(glView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        ImageButton cameraButton = new ImageButton(this);
        cameraButton.setImageResource(android.R.drawable.ic_menu_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBuild();
            }
        });
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainLayout.addView(cameraButton, buttonParams);
        setContentView(mainLayout);

        // Needs objectTracker, so doInitTrackers must have run before this callback succeeds; the
        // button stays disabled until the frame is good enough.
        refFreeFrame = new RefFreeFrame(objectTracker.getImageTargetBuilder(), cameraButton);
        renderer = new UserDefinedTargetsRenderer(this, arSession, RMGlobalState.getInstance(), modelId);
        glView.setRenderer(renderer);
        setRotationHandler(renderer);

        ArrayList<View> viewsToSlide = new ArrayList<>();
        viewsToSlide.add(cameraButton);
        // cameraButton is passed so the menu moves it together with the GL view.
        slidingMenu = new SlidingMenuController(this, this, getTitle().toString(), glView, mainLayout, viewsToSlide);
        slidingMenu.buildMenu();

        // arReady is set last, so isARReady reports true only once the views and renderer exist.
        renderer.setActive(true);
        arReady = true;
    }

    /**
     * Builds a target from the camera picture; it is added in onVuforiaUpdate once built.
     */
    private void startBuild() {
        ImageTargetBuilder targetBuilder = objectTracker.getImageTargetBuilder();
        // build returns false when the builder does not take the request; the counter then stays,
        // so the next try reuses the name. With the counter at 1, an accepted build asks for
        // "UserTarget-1" and the next one for "UserTarget-2".
        if (targetBuilder.build("UserTarget-" + targetBuilderCounter, TARGET_WIDTH)) {
            targetBuilderCounter++;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is resumed even before the GL view exists; the view and renderer resume only
        // after a successful init.
        arSession.resumeAR();
        if (glView != null) {
            glView.onResume();
            renderer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (glView != null) {
            // The GL view is paused before the AR session.
            glView.onPause();
        }
        arSession.pauseAR();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        arSession.stopAR();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before a successful init, slidingMenu is null and the touch is left unhandled.
        return slidingMenu != null && slidingMenu.handleTouch(event);
    }

    /**
     * The menu holds only the About entries, which carry no command.
     */
    @Override
    public boolean menuProcess(int command) {
        return false;
    }

    @Override
    public boolean doInitTrackers() {
        // A null tracker reports failure, and the later tracker callbacks depend on this field.
        objectTracker = TrackerManager.getInstance().initTracker(ObjectTracker.getClassType());
        return objectTracker != null;
    }

    @Override
    public boolean doLoadTrackersData() {
        dataSetUserDef = objectTracker.createDataSet();
        // The data set starts empty; targets are added to it only by onVuforiaUpdate.
        return objectTracker.activateDataSet(dataSetUserDef);
    }

    @Override
    public boolean doStartTrackers() {
        // Scanning starts whatever start returns, so the builder can judge frame quality, but only
        // start's result is reported.
        trackingActive = objectTracker.start();
        objectTracker.getImageTargetBuilder().startScan();
        return trackingActive;
    }

    @Override
    public void doStopTrackers() {
        // Scanning stops before the tracker.
        objectTracker.getImageTargetBuilder().stopScan();
        objectTracker.stop();
        trackingActive = false;
    }

    @Override
    public boolean doUnloadTrackersData() {
        // Returns false when no data set was loaded. Otherwise it deactivates and destroys the
        // set, clears the field, and reports whether the set was destroyed.
        if (dataSetUserDef == null) {
            return false;
        }
        objectTracker.deactivateDataSet(dataSetUserDef);
        boolean destroyed = objectTracker.destroyDataSet(dataSetUserDef);
        dataSetUserDef = null;
        return destroyed;
    }

    @Override
    public void doDeinitTrackers() {
        TrackerManager.getInstance().deinitTracker(ObjectTracker.getClassType());
        objectTracker = null;
    }

    /**
     * A newly built target goes into the user data set, which is changed only while inactive.
     */
    @Override
    public void onVuforiaUpdate(State state) {
        // The trackable source is non-null once a requested build has finished.
        TrackableSource trackableSource = objectTracker.getImageTargetBuilder().getTrackableSource();
        if (trackableSource != null) {
            objectTracker.deactivateDataSet(dataSetUserDef);
            dataSetUserDef.createTrackable(trackableSource);
            objectTracker.activateDataSet(dataSetUserDef);
        }
    }

    @Override
    public boolean isARReady() {
        return arReady;
    }

    @Override
    public boolean isTrackingActive() {
        return trackingActive;
    }
}
