/*
 * Checks with the server whether a typed user name or model name is free when the availability
 * button is tapped. The typed text is copied into the owner activity's uniqueName. A CheckDataTask
 * starts only when connectivity is present and the text is non-empty and free of spaces. Its
 * result comes back through the activity's checkDataResponse, which sets the isValidName and
 * availString fields that the save button and the text watcher read.
 */
package com.sylanex.android.pottery.activities;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.util.CheckDataTask;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.UiMessages;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * A ClickListener class for Name Check lookup
 *
 **/
class NameCheckClickListener implements View.OnClickListener {
    final ShareDialogHelper helper;
    final EditText username;
    final int key;

    NameCheckClickListener(ShareDialogHelper helper, EditText username, int key) {
        this.helper = helper;
        this.username = username;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        // Stored before validation, so a rejected entry still replaces the previous name.
        helper.owner.uniqueName = username.getText().toString();
        final String userNameStr;
        if (ConnectivityReceiver.waitForConnectivity()) {
            if (StringUtils.isNotEmpty(helper.owner.uniqueName)) {
                if (!helper.owner.uniqueName.contains(" ")) {
                    // Any key other than MODEL_NAME takes the user-name endpoint, while the space
                    // error below tests USER_NAME instead.
                    if (key == PGSoloModelViewActivity.MODEL_NAME) {
                        userNameStr = helper.state.getServiceUrl() + "/modelResource/checkModelName?userId=" + helper.state.getSelectedModelId() + "&&modelName=" + Uri.encode(helper.owner.uniqueName);
                    } else {
                        userNameStr = helper.state.getServiceUrl() + "/user/checkUserName?userName=" + Uri.encode(helper.owner.uniqueName);
                    }

                    new CheckDataTask(helper.owner).execute(userNameStr);
                } else {
                    helper.owner.isValidName = false;
                    if (key == PGSoloModelViewActivity.USER_NAME) {
                        username.setError(helper.owner.getResources().getString(R.string.username_spaces));
                    } else {
                        username.setError(helper.owner.getResources().getString(R.string.modelname_spaces));
                    }
                }
            } else {
                username.setError(helper.owner.getResources().getString(R.string.username_empty_showdialog));
            }
        } else {
            UiMessages.showToast(helper.owner, helper.activity.getResources().getString(R.string.no_internet_connection_present));
        }
    }
}
