package com.vuforia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Vuforia Engine's ObjectTracker (not served): keeps its data sets and which are active,
 * and holds the builder of user-defined targets. While started, each target of an active data set is
 * tracked where the camera sees it (see Renderer).
 */
public final class ObjectTracker {
    private final List<DataSet> dataSets = new ArrayList<>();
    private final List<DataSet> activeDataSets = new ArrayList<>();
    private final ImageTargetBuilder imageTargetBuilder = new ImageTargetBuilder();
    private boolean started;

    ObjectTracker() {
    }

    public static int getClassType() {
        return 1;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public void stop() {
        started = false;
        imageTargetBuilder.stopScan();
    }

    public DataSet createDataSet() {
        DataSet dataSet = new DataSet();
        dataSets.add(dataSet);
        return dataSet;
    }

    public boolean destroyDataSet(DataSet dataSet) {
        if (activeDataSets.contains(dataSet)) {
            return false;
        }
        return dataSets.remove(dataSet);
    }

    public boolean activateDataSet(DataSet dataSet) {
        if (!dataSets.contains(dataSet) || activeDataSets.contains(dataSet)) {
            return false;
        }
        return activeDataSets.add(dataSet);
    }

    public boolean deactivateDataSet(DataSet dataSet) {
        return activeDataSets.remove(dataSet);
    }

    /** The targets tracked in this camera frame: one for each target of the active data sets while started. */
    int trackedTargets() {
        int count = 0;
        if (started) {
            for (DataSet dataSet : activeDataSets) {
                count += dataSet.getNumTrackables();
            }
        }
        return count;
    }

    public ImageTargetBuilder getImageTargetBuilder() {
        return imageTargetBuilder;
    }
}
