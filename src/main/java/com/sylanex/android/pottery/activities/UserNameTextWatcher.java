/*
 * Resets the availability status on each edit of the name field: the message turns blue with the
 * check wording for the current step, and the OK button hides. The button comes back, with green
 * available wording, only when the text equals availString, the name the server last reported
 * free.
 */
package com.sylanex.android.pottery.activities;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sylanex.android.pottery.R;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * A TextWatcher class for checking the User Name
 *
 **/
class UserNameTextWatcher implements TextWatcher{
    final ShareDialogHelper helper;

    UserNameTextWatcher(ShareDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        helper.owner.textViewUserNameMsg.setTextColor(ContextCompat.getColor(helper.activity, R.color.Rm_LightBlue));

        // USER_OR_MODEL was set by showNameDialog for the step now open.
        if (PGSoloModelViewActivity.USER_OR_MODEL == PGSoloModelViewActivity.USER_NAME) {
            helper.owner.textViewUserNameMsg.setText(helper.owner.getResources().getString(R.string.username_feasibility));
        } else {
            helper.owner.textViewUserNameMsg.setText(helper.owner.getResources().getString(R.string.modelnom_feasibility));
        }
        if (helper.owner.checkAvailOkbtn.getVisibility() == View.VISIBLE) {
            helper.owner.checkAvailOkbtn.setVisibility(View.GONE);
        }
        // Returning to a checked name needs no new request: if "vase" passed, typing "vases" hides
        // OK and deleting the s restores it.
        if (StringUtils.isNotEmpty(helper.owner.availString)) {
            if (helper.owner.availString.contentEquals(s)) {
                helper.owner.checkAvailOkbtn.setVisibility(View.VISIBLE);
                helper.owner.textViewUserNameMsg.setTextColor(ContextCompat.getColor(helper.activity, R.color.Rm_DarkGreen));
                if (PGSoloModelViewActivity.USER_OR_MODEL == PGSoloModelViewActivity.USER_NAME) {
                    helper.owner.textViewUserNameMsg.setText(helper.owner.getResources().getString(R.string.available));
                } else {
                    helper.owner.textViewUserNameMsg.setText(helper.owner.getResources().getString(R.string.modelnom_available));
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
