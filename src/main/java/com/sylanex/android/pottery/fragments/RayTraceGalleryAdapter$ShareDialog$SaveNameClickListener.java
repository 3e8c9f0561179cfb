package com.sylanex.android.pottery.fragments;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.EmailValidator;

import org.apache.commons.lang3.StringUtils;

class RayTraceGalleryAdapter$ShareDialog$SaveNameClickListener implements View.OnClickListener {
    final RayTraceGalleryAdapter$ShareDialog shareDialog;
    final EditText nameInput;
    final int mode;
    final EditText emailInput;
    final Dialog dialog;

    RayTraceGalleryAdapter$ShareDialog$SaveNameClickListener(RayTraceGalleryAdapter$ShareDialog sharedialog, EditText edittext, int i, EditText edittext1, Dialog dialog1) {
        shareDialog=sharedialog;
        nameInput = edittext;
        mode = i;
        emailInput = edittext1;
        dialog = dialog1;
    }

    @Override
    public void onClick(View v) {
        String username = nameInput.getText().toString();
        if (shareDialog.adapter.nameAvailable && username.contentEquals(shareDialog.adapter.userName)) {
            shareDialog.adapter.lastCheckedName = null;
            if (mode == 1) {
                if (StringUtils.c(shareDialog.adapter.email)) {
                    shareDialog.adapter.email = emailInput.getText().toString();
                }
                if (new EmailValidator().isValid(shareDialog.adapter.email)) {
                    String bgServerUrl = shareDialog.state.getServiceUrl() + "/user/updateEmail?uid=" + shareDialog.state.getSelectedModelId() + "&&email=" + shareDialog.adapter.email + "&&userName=" + shareDialog.adapter.userName;
                    Log.d(shareDialog.adapter.logTag, "Email URL : " + bgServerUrl);
                    String bgResponseFromServer = CallService.getBgServerData(shareDialog.activity, bgServerUrl);
                    Log.d(shareDialog.adapter.logTag, "Email RESULT : "+bgResponseFromServer);
                    if (StringUtils.e(bgResponseFromServer)) {
                        int result = Integer.parseInt(bgResponseFromServer.trim());
                        if (result == 1) {
                            shareDialog.userInfo.updateEmail(shareDialog.adapter.email, shareDialog.adapter.userName);
                            dialog.dismiss();
                            shareDialog.showNameInputDialog(2);
                        } else {
                            DialogHelper.showDialog(shareDialog.activity, shareDialog.adapter.resources.getString(R.string.emailAlreadyInUse), false, shareDialog.state);
                        }
                    }
                } else {
                    DialogHelper.showDialog(shareDialog.activity, shareDialog.adapter.resources.getString(R.string.emailValidationError), false, shareDialog.state);
                }
            } else {
                dialog.dismiss();
                shareDialog.shareToCommunityGallery();
            }
        } else {
            shareDialog.adapter.statusText.setVisibility(View.GONE);
            shareDialog.adapter.nameAvailable = false;
            nameInput.setError(shareDialog.adapter.getResources().getString(R.string.nameValidationError));
        }
    }
}
