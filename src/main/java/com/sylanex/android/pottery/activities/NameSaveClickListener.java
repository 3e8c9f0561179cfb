/*
 * Handles the save button of the name dialog, which acts only when the last availability check
 * passed and the field still holds the checked text. In the user-name step it validates the email,
 * sends it with the name to the server, stores it locally on success and reopens the dialog for
 * the model name. In the model-name step it closes the dialog and queues the share.
 */
package com.sylanex.android.pottery.activities;

import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.belvenor.sylanex.common.util.RMUtility;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.EmailValidator;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * A ClickListener class for the Save button in Name Dialog
 *
 **/
class NameSaveClickListener implements View.OnClickListener {
    final ShareDialogHelper helper;
    final EditText username;
    final int key;
    final EditText emailText;
    final Dialog innerDialog;

    NameSaveClickListener(ShareDialogHelper helper, EditText username, int key, EditText emailText, Dialog innerDialog) {
        this.helper = helper;
        this.username = username;
        this.key = key;
        this.emailText = emailText;
        this.innerDialog = innerDialog;
    }

    @Override
    public void onClick(View v) {

        String uName = username.getText().toString();
        // Editing after a successful check lands in the else branch: checking "vase" and then
        // typing "vase2" leaves isValidName true, but the text no longer equals uniqueName.
        if (helper.owner.isValidName && uName.contentEquals(helper.owner.uniqueName)) {
            // Cleared so UserNameTextWatcher stops restoring the OK button for the old name in the
            // next dialog.
            helper.owner.availString = null;
            if (key == PGSoloModelViewActivity.USER_NAME) {
                // A hidden field means owner.email already came from the user table.
                if (emailText.getVisibility() == View.VISIBLE) {
                    helper.owner.email = emailText.getText().toString();
                }
                EmailValidator validator = new EmailValidator();
                if (validator.isValid(helper.owner.email)) {
                    String emailURL = helper.state.getServiceUrl() + "/user/updateEmail?uid=" +
                            helper.state.getSelectedModelId() + "&&email=" + Uri.encode(helper.owner.email) + "&&userName=" + Uri.encode(helper.owner.uniqueName);
                    Log.d(helper.owner.TAG, "Email URL : " + emailURL);
                    String emailResponse = CallService.getBgServerData(helper.activity, emailURL);
                    Log.d(helper.owner.TAG, "Email RESULT : " + emailResponse);

                    // Only a trimmed response that parses to 1 counts as success; an empty
                    // response leaves the dialog open with no message.
                    if (StringUtils.isNotEmpty(emailResponse)) {
                        if (RMUtility.getInt(emailResponse.trim()) == 1) {
                            helper.userInfo.updateEmail(helper.owner.email, helper.owner.uniqueName);
                            innerDialog.dismiss();
                            helper.showNameDialog(PGSoloModelViewActivity.MODEL_NAME);
                        } else {
                            DialogHelper.showDialog(helper.activity, helper.owner.resources.getString(R.string.dialog_invalid_email), false, helper.state);
                        }
                    }
                } else {
                    DialogHelper.showDialog(helper.activity, helper.owner.resources.getString(R.string.email_validate), false, helper.state);
                }
            } else {
                innerDialog.dismiss();
                helper.saveSharedModel();
            }
        } else {
            // Resetting isValidName forces a new check before save can pass.
            helper.owner.textViewUserNameMsg.setVisibility(View.GONE);
            helper.owner.isValidName = false;
            username.setError(helper.owner.getResources().getString(R.string.userfilled));
        }
    }
}
