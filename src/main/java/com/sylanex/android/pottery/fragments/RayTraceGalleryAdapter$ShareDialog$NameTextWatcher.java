package com.sylanex.android.pottery.fragments;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sylanex.android.pottery.R;

import org.apache.commons.lang3.StringUtils;

class RayTraceGalleryAdapter$ShareDialog$NameTextWatcher implements TextWatcher {
    final RayTraceGalleryAdapter$ShareDialog shareDialog;
    RayTraceGalleryAdapter$ShareDialog$NameTextWatcher(RayTraceGalleryAdapter$ShareDialog sharedialog) {
        shareDialog=sharedialog;

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        shareDialog.adapter.statusText.setTextColor(ContextCompat.getColor(shareDialog.activity, R.color.colorAccent));
        if (RayTraceGalleryAdapter.nameMode == 1) {
            shareDialog.adapter.statusText.setText(shareDialog.adapter.getResources().getString(R.string.checkingEmailAvailability));
        } else {
            shareDialog.adapter.statusText.setText(shareDialog.adapter.getResources().getString(R.string.enter_name_to_check));
        }
        if (shareDialog.adapter.okButton.getVisibility() == View.VISIBLE) {
            shareDialog.adapter.okButton.setVisibility(View.GONE);
        }
        if (StringUtils.e(shareDialog.adapter.lastCheckedName)&& shareDialog.adapter.lastCheckedName.contentEquals(s)) {
            shareDialog.adapter.okButton.setVisibility(View.VISIBLE);
            shareDialog.adapter.statusText.setTextColor(ContextCompat.getColor(shareDialog.activity, R.color.green));
            if (RayTraceGalleryAdapter.nameMode == 1) {
                shareDialog.adapter.statusText.setText(shareDialog.adapter.getResources().getString(R.string.userNameAvailable));
            } else {
                shareDialog.adapter.statusText.setText(shareDialog.adapter.getResources().getString(R.string.modelNameAvailable));
            }
        }
    }
}
