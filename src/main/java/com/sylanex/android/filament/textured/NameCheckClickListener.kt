/*
 * Checks whether the typed name is available on the server. The text is first stored as
 * uniqueName, which ConfirmShareClickListener later compares with the field. A request is sent
 * only with connectivity, a non-empty name and no space characters. Secondary mode asks about a
 * model name under the selected model id, and other modes ask about a user name. The host is
 * passed to CheckDataTask as its callback.
 */
package com.sylanex.android.filament.textured

import android.view.View
import android.widget.EditText
import com.sylanex.android.pottery.R
import com.sylanex.android.pottery.util.CheckDataTask
import com.sylanex.android.pottery.util.ConnectivityReceiver
import com.sylanex.android.pottery.util.UiMessages
import java.net.URLEncoder

class NameCheckClickListener internal constructor(
    private val controller: ShareDialogController,
    private val mEditText: EditText,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The name is stored before any validation, so even rejected or offline input replaces
        // uniqueName.
        controller.mainActivity.uniqueName = mEditText.getText().toString()

        if (ConnectivityReceiver.waitForConnectivity()) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(controller.mainActivity.uniqueName)) {
                // Only the plain space character is tested, so "my name" is rejected here while a
                // tab passes.
                if (!controller.mainActivity.uniqueName.contains(" ")) {
                    val serviceUrl: String
                    if (mode == controller.mainActivity.secondaryMode) {
                        serviceUrl = controller.globalState.getServiceUrl() + "/modelResource/checkModelName?userId=" + controller.globalState.getSelectedModelId() + "&&modelName=" + URLEncoder.encode(controller.mainActivity.uniqueName, "UTF-8")
                    } else {
                        serviceUrl = controller.globalState.getServiceUrl() + "/user/" + "checkUserName?userName=" + URLEncoder.encode(controller.mainActivity.uniqueName, "UTF-8")
                    }
                    CheckDataTask(controller.mainActivity).execute(serviceUrl)
                } else {
                    // Clearing usernameAvailable makes the confirm listener refuse the current
                    // text.
                    controller.mainActivity.usernameAvailable = false
                    if (mode == controller.mainActivity.newUserMode) {
                        mEditText.setError(controller.mainActivity.getResources().getString(R.string.warning_blank_username))
                    } else {
                        mEditText.setError(controller.mainActivity.getResources().getString(R.string.error_model_name_blank))
                    }
                }
            } else {
                // An empty field ends up here, and usernameAvailable is left unchanged.
                mEditText.setError(controller.mainActivity.getResources().getString(R.string.model_name_labels))
            }
        } else {
            // Without connectivity a toast is shown and no request is made.
            UiMessages.showToast(controller.activity, controller.activity.getResources().getString(R.string.no_connectivity))
        }
    }

}
