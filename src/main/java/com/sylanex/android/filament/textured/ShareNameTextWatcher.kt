/*
 * Keeps the dialog's message line and OK button in step with the typed name. Every edit resets the
 * message to the instruction for the current usernameMode in a lighter grey and hides the OK
 * button. The button comes back, with a darker message, only when the text exactly equals a
 * non-empty pendingUserName. In new-user mode that message says the name is available, and
 * otherwise it shows the model_name_taken_instruction_dialog string.
 */
package com.sylanex.android.filament.textured

import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.sylanex.android.pottery.R

class ShareNameTextWatcher internal constructor(private val controller: ShareDialogController) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                   after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                               count: Int) {

        controller.mainActivity.userNameMsgView.setTextColor(ContextCompat.getColor(controller.activity, R.color.darkerGrey))
        // usernameMode was stored by showShareDialog before this watcher was attached.
        if (controller.mainActivity.usernameMode == controller.mainActivity.newUserMode) {
            controller.mainActivity.userNameMsgView.setText(controller.mainActivity.getResources().getString(R.string.new_user_name_instruction_dialog))
        } else {
            controller.mainActivity.userNameMsgView.setText(controller.mainActivity.getResources().getString(R.string.model_name_instruction_dialog))
        }
        // Hiding the button on every keystroke stops a name that was not checked from being
        // confirmed.
        if (controller.mainActivity.checkAvailOkButton.getVisibility() == View.VISIBLE) {
            controller.mainActivity.checkAvailOkButton.setVisibility(View.GONE)
        }

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(controller.mainActivity.pendingUserName)) {
            // Matching is exact and case-sensitive, so "Bob" does not match a pending "bob".
            if (controller.mainActivity.pendingUserName.contentEquals(s)) {
                controller.mainActivity.checkAvailOkButton.setVisibility(View.VISIBLE)
                controller.mainActivity.userNameMsgView.setTextColor(ContextCompat.getColor(controller.activity, R.color.darkestGrey))
                if (controller.mainActivity.usernameMode == controller.mainActivity.newUserMode) {
                    controller.mainActivity.userNameMsgView.setText(controller.mainActivity.getResources().getString(R.string.username_available_label))
                } else {
                    controller.mainActivity.userNameMsgView.setText(controller.mainActivity.getResources().getString(R.string.model_name_taken_instruction_dialog))
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable) {}
}
