/*
 * Handles the confirm button of the share-name dialog. It accepts the entry only when
 * usernameAvailable is true and the field still equals uniqueName, which is the text last sent for
 * checking by NameCheckClickListener. In new-user mode it validates the email and sends it with
 * the name to the updateEmail endpoint. On a reply of 1 it stores the email locally and reopens
 * the dialog in secondary mode. In the other mode it dismisses the dialog and queues the share
 * through saveSharedModel.
 */
package com.sylanex.android.filament.textured

import android.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.EditText
import com.sylanex.android.pottery.R
import com.sylanex.android.pottery.service.CallService
import com.sylanex.android.pottery.util.DialogHelper
import com.sylanex.android.pottery.util.EmailValidator
import java.net.URLEncoder

internal class ConfirmShareClickListener(
    private val controller: ShareDialogController,
    private val mEditText: EditText,
    private val mode: Int,
    private val mEmailView: EditText,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        val enteredUserName = mEditText.getText().toString()
        // If "bob" was checked and the field was then edited to "bobby", the texts differ and
        // control falls to the rejection branch, even when the check succeeded.
        if (controller.mainActivity.usernameAvailable && (enteredUserName == controller.mainActivity.uniqueName)) {
            // Clearing pendingUserName means ShareNameTextWatcher will not bring the OK button
            // back for this name.
            controller.mainActivity.pendingUserName = ""
            if (mode == controller.mainActivity.newUserMode) {
                // When the email row is hidden, emailRef keeps the address it already holds.
                if (mEmailView.visibility == View.VISIBLE) {
                    controller.emailRef.element = mEmailView.getText().toString()
                }

                if (EmailValidator().isValid(controller.emailRef.element)) {
                    // Both values are URL-encoded, so a space becomes "+" and "@" becomes "%40".
                    val serviceUrl = controller.globalState.getServiceUrl() + "/user/" + "updateEmail?uid=" + controller.globalState.getSelectedModelId() + "&&email=" + URLEncoder.encode(controller.emailRef.element.toString(), "UTF-8") + "&&userName=" + URLEncoder.encode(controller.mainActivity.uniqueName, "UTF-8")
                    Log.d(controller.mainActivity.logTag, "Email URL : " + serviceUrl)
                    val response = CallService.getBgServerData(controller.activity, serviceUrl)
                    Log.d(controller.mainActivity.logTag, "Email RESULT : " + response)

                    // An empty response shows no message and leaves the dialog open.
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(response)) {
                        // Trimming every char up to ' ' turns a reply such as "1\n" into "1"
                        // before the parse.
                        var res = response.trim({ it <= ' ' })

                        if (res.toInt() == 1) {
                            controller.userInfoTable.updateEmail(controller.emailRef.element, controller.mainActivity.uniqueName)
                            dialog.dismiss()

                            // The same controller reopens the dialog so that a model name can now
                            // be entered.
                            controller.showShareDialog(controller.mainActivity.secondaryMode)
                        } else {
                            DialogHelper.showDialog(controller.activity, controller.mainActivity.getResources().getString(R.string.other_error), false, controller.globalState)
                        }
                    }
                } else {
                    DialogHelper.showDialog(controller.activity, controller.mainActivity.getResources().getString(R.string.email_error), false, controller.globalState)
                }
            } else {
                dialog.dismiss()
                controller.saveSharedModel()
            }
        } else {
            // Clearing the flag forces a new availability check before the confirm step can pass.
            controller.mainActivity.userNameMsgView.setVisibility(View.GONE)
            controller.mainActivity.usernameAvailable = false
            mEditText.setError(controller.mainActivity.getResources().getString(R.string.check_error_user_name_label))
        }
    }

}
