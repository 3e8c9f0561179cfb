/*
 * Builds the share-name dialog, wires its listeners and writes the final share request. onClick
 * closes the host's dialog and picks a mode: new-user when uniqueName is empty, otherwise
 * model-name. showShareDialog records the mode, inflates a fresh view and stores its message view
 * and OK button on the host. It then attaches NameCheckClickListener, ShareNameTextWatcher and
 * ConfirmShareClickListener, which all share this controller. saveSharedModel adds a queue entry
 * plus MODEL_ID and MODEL_NAME params, then starts queue processing.
 */
package com.sylanex.android.filament.textured

import android.app.Activity
import android.app.AlertDialog
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.sylanex.android.pottery.R
import com.sylanex.android.pottery.RMGlobalState
import com.sylanex.android.pottery.database.ClientQueueDao
import com.sylanex.android.pottery.database.QueParamsDao
import com.sylanex.android.pottery.database.UserInfoTable
import com.sylanex.android.pottery.util.CheckDataTask
import com.sylanex.android.pottery.util.DialogHelper
import kotlin.jvm.internal.Ref

/**
 * The activity state that the share dialog reads and writes: MainActivity and
 * PbrThreedSolomodelView hold it.
 */
interface ShareDialogHost : CheckDataTask.CheckDataCallback {
    var dialog: AlertDialog
    var uniqueName: String
    val newUserMode: Int
    val secondaryMode: Int
    var usernameMode: Int
    var userNameMsgView: TextView
    var checkAvailOkButton: Button
    val logTag: String
    /**
     * Listeners set this to false when a name is rejected, and ConfirmShareClickListener requires
     * it to be true.
     */
    var usernameAvailable: Boolean
    /**
     * ShareNameTextWatcher shows the OK button when the field equals this text, and
     * ConfirmShareClickListener clears it after acceptance.
     */
    var pendingUserName: String
    fun getResources(): Resources
}

/**
 * emailRef is a shared mutable holder, so an email entered in new-user mode still holds its value
 * when the dialog reopens in secondary mode.
 */
class ShareDialogController internal constructor(
    internal val mainActivity: ShareDialogHost,
    internal val activity: Activity,
    private val dialogBuilder: AlertDialog.Builder,
    internal val emailRef: Ref.ObjectRef<String?>,
    internal val globalState: RMGlobalState,
    internal val userInfoTable: UserInfoTable,
    private val modelId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        mainActivity.dialog.dismiss()

        // An empty uniqueName opens the name-and-email step, and any stored name goes straight to
        // the model-name step.
        if (org.apache.commons.lang3.StringUtils.isEmpty(mainActivity.uniqueName)) {
            showShareDialog(mainActivity.newUserMode)
        } else {
            showShareDialog(mainActivity.secondaryMode)
        }
    }

    internal fun showShareDialog(mode: Int) {
        // The mode is stored first because ShareNameTextWatcher reads it back through
        // usernameMode to choose its messages.
        mainActivity.usernameMode = mode

        // Each call inflates a new view, and setView on the reused builder replaces the one set by
        // an earlier call.
        var dialogView = activity.layoutInflater.inflate(R.layout.layout_username_dialog, null)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawableResource(R.color.transparent)
        dialog.show()

        val mEmailView = dialogView.findViewById<View>(R.id.email) as EditText
        val mEditText = dialogView.findViewById<View>(R.id.edit1) as EditText
        val mEmailLabel = dialogView.findViewById<View>(R.id.emailLabel) as TextView
        val mUserNameLabel = dialogView.findViewById<View>(R.id.txt) as TextView

        // This host field is overwritten on every show, so the watcher and listeners always use
        // the views of the newest dialog.
        mainActivity.userNameMsgView = dialogView.findViewById<View>(R.id.username_message) as TextView
        if (mode == mainActivity.secondaryMode) {
            mUserNameLabel.setText(mainActivity.getResources().getString(R.string.title_label_dialog_model_name_enter))
            mainActivity.userNameMsgView.setText(mainActivity.getResources().getString(R.string.model_name_instruction_dialog))
        }
        mainActivity.checkAvailOkButton = dialogView.findViewById<View>(R.id.username_ok_button) as Button
        val checkAvailButton = dialogView.findViewById<View>(R.id.username_check_button) as Button

        // The email row is hidden in model-name mode. ConfirmShareClickListener reads the field
        // while it is shown.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(emailRef.element) || mode == mainActivity.secondaryMode) {
            mEmailLabel.setVisibility(View.GONE)
            mEmailView.setVisibility(View.GONE)
        }

        // All three listeners receive the same mode and views, so the check, the watcher and the
        // confirm step stay in step.
        checkAvailButton.setOnClickListener(NameCheckClickListener(this, mEditText, mode))
        mEditText.addTextChangedListener(ShareNameTextWatcher(this))
        mainActivity.checkAvailOkButton.setOnClickListener(ConfirmShareClickListener(this, mEditText, mode, mEmailView, dialog))
    }

    internal fun saveSharedModel() {
        val queueClientDao = ClientQueueDao(globalState.database)
        val cursor = queueClientDao.maxId!!
        // the new queue entry takes the id after the highest one stored
        var newId: Int
        // If the highest stored id is 7 the entry gets 8, and when the cursor has no row the id is
        // 1.
        newId = if (cursor.moveToFirst()) {
            cursor.getInt(0) + 1
        } else {
            1
        }
        cursor.close()

        // The entry stores the selected model id and the community-share key, and the two params
        // below are linked to it through newId.
        queueClientDao.insertEntry(newId, globalState.getSelectedModelId().toInt(), 0, RMGlobalState.shareToCommunityKey)

        val queParamsDao = QueParamsDao(globalState.database)
        queParamsDao.insertParam(newId, "MODEL_ID", modelId.toString())
        Log.d(mainActivity.logTag, "SHARING MODEL NAME : " + mainActivity.uniqueName)
        queParamsDao.insertParam(newId, "MODEL_NAME", mainActivity.uniqueName)
        if (!cursor.isClosed) {
            cursor.close()
        }

        // dialog is null-checked here, unlike in onClick.
        if (mainActivity.dialog != null && mainActivity.dialog.isShowing()) {
            mainActivity.dialog.dismiss()
        }
        DialogHelper.showDialog(activity, mainActivity.getResources().getString(R.string.title_info_dialog_message_share), false, globalState)
        // Queue processing is called only after the entry and both params are written.
        globalState.callback.processQueue()
    }

}
