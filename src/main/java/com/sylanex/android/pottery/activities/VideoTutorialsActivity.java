/*
 * A Fragment that only inflates the tutorials layout; passing false lets the fragment manager
 * attach the view to container.
 */
package com.sylanex.android.pottery.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylanex.android.pottery.R;

/**
 * The tutorials screen, opened from the settings screen.
 */
public class VideoTutorialsActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_tutorials, container, false);
    }
}
