/*
 * A Fragment with three preference toggles. Each toggle starts from the value in RMGlobalState.
 * Every change plays a click and writes back the setting that matches the toggle's id.
 */
package com.sylanex.android.pottery.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;

/**
 * Preferences, opened from the settings screen: the vibration, notification and undo toggles,
 * each stored through RMGlobalState.
 */
public class PreferencesOptionsActivity extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private RMGlobalState globalState;

    /**
     * The checked state is set before the listener is attached, so the initial value neither plays
     * a click nor writes the setting back.
     */
    private void bindToggle(View view, int toggleId, boolean checked) {
        CompoundButton toggle = (CompoundButton) view.findViewById(toggleId);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preferences_options, container, false);
        globalState = RMGlobalState.getInstance();
        bindToggle(view, R.id.vibration_toggle, globalState.isVibrationEnabled());
        bindToggle(view, R.id.notification_toggle, globalState.isNotificationEnabled());
        bindToggle(view, R.id.undo_toggle, globalState.isUndoEnabled());
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton toggle, boolean isChecked) {
        // The click plays for every toggle change, including one whose id no case handles.
        globalState.playClick(R.raw.click);
        // Views are matched by id; any other id only plays the click.
        switch (toggle.getId()) {
            case R.id.vibration_toggle:
                globalState.setVibrationEnabled(isChecked);
                break;
            case R.id.notification_toggle:
                globalState.setNotificationEnabled(isChecked);
                break;
            case R.id.undo_toggle:
                globalState.setUndoEnabled(isChecked);
                break;
        }
    }
}
