package com.sylanex.android.pottery.AR.targets;

import android.view.View;

import com.vuforia.ImageTargetBuilder;

/**
 * Watches the camera picture while the user frames the surface that becomes the target: the build
 * button is enabled only while the picture is good enough to build from.
 */
public class RefFreeFrame {
    private final ImageTargetBuilder targetBuilder;
    private final View buildButton;
    private int frameQuality = ImageTargetBuilder.FRAME_QUALITY_NONE;

    RefFreeFrame(ImageTargetBuilder targetBuilder, View buildButton) {
        this.targetBuilder = targetBuilder;
        this.buildButton = buildButton;
        buildButton.setEnabled(false);
    }

    /**
     * Runs on the GL thread once a frame; the button is changed on the UI thread.
     */
    public void render() {
        int quality = targetBuilder.getFrameQuality();
        if (quality == frameQuality) {
            return;
        }
        frameQuality = quality;
        final boolean buildable = quality >= ImageTargetBuilder.FRAME_QUALITY_MEDIUM;
        buildButton.post(new Runnable() {
            @Override
            public void run() {
                buildButton.setEnabled(buildable);
            }
        });
    }
}
