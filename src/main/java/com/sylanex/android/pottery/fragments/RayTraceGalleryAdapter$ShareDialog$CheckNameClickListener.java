package com.sylanex.android.pottery.fragments;

import android.view.View;
import android.widget.EditText;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.util.CheckDataTask;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.UiMessages;

import org.apache.commons.lang3.StringUtils;

class RayTraceGalleryAdapter$ShareDialog$CheckNameClickListener implements View.OnClickListener {
    final RayTraceGalleryAdapter$ShareDialog shareDialog;
    final EditText nameInput;
    final int mode;

    RayTraceGalleryAdapter$ShareDialog$CheckNameClickListener(RayTraceGalleryAdapter$ShareDialog sharedialog, EditText edittext, int i) {
        shareDialog = sharedialog;
        nameInput = edittext;
        mode = i;
    }

    @Override
    public void onClick(View v) {
        shareDialog.adapter.userName = nameInput.getText().toString();
        String bgServerUrl = null;
        if (ConnectivityReceiver.waitForConnectivity()) {
            if (StringUtils.e(shareDialog.adapter.userName)) {
                if (!shareDialog.adapter.userName.contains(" ")) {
                    if (mode == 2) {
                        bgServerUrl = shareDialog.state.getServiceUrl() + "/modelResource/checkModelName?userId=" + shareDialog.state.getSelectedModelId() + "&&modelName=" + shareDialog.adapter.userName;
                    } else {
                        bgServerUrl = shareDialog.state.getServiceUrl() + "/user/checkUserName?userName=" + shareDialog.adapter.userName;
                    }
                    CheckDataTask checkDataTask = new CheckDataTask(shareDialog.adapter);
                    checkDataTask.execute(new String[]{bgServerUrl});
                } else {
                    shareDialog.adapter.nameAvailable = false;
                    if (mode == 1) {
                        nameInput.setError(shareDialog.adapter.getResources().getString(R.string.spaces_in_user_name_not_allowed));
                    } else {
                        nameInput.setError(shareDialog.adapter.getResources().getString(R.string.spaces_in_model_name_not_allowed));
                    }
                }
            } else {
                nameInput.setError(shareDialog.adapter.getResources().getString(R.string.fillNameError));
            }
        } else {
            UiMessages.showToast(shareDialog.activity, shareDialog.activity.getResources().getString(R.string.noInternetConnection));
        }
    }
}
