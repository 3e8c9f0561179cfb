/*
 * Opens and wires the name dialogs of the share-to-community flow once the user confirms sharing.
 * showNameDialog builds a dialog from the shared builder and points the owner's
 * textViewUserNameMsg and checkAvailOkbtn at its views. It then attaches NameCheckClickListener,
 * UserNameTextWatcher and NameSaveClickListener, which share state through the owner's fields. The
 * user-name step ends by reopening the dialog for the model name, and the model-name step ends in
 * saveSharedModel, which queues the share and starts a flush.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.util.DialogHelper;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * A helper class for sharing model in the Dialog
 *
 **/
class ShareDialogHelper implements View.OnClickListener {
    final PGSoloModelViewActivity owner;
    final Activity activity;
    final AlertDialog.Builder builder;
    final RMGlobalState state;
    final UserInfoTable userInfo;
    final int modelId;

    ShareDialogHelper(PGSoloModelViewActivity owner, Activity activity, AlertDialog.Builder builder, RMGlobalState state, UserInfoTable userInfo, int modelId) {
        this.owner = owner;
        this.activity = activity;
        this.builder = builder;
        this.state = state;
        this.userInfo = userInfo;
        this.modelId = modelId;
    }

    /* show name dialog for sharing user and name */
    final void showNameDialog(int key) {
        // Set first so the text watcher and checkDataResponse pick matching user or model wording.
        PGSoloModelViewActivity.USER_OR_MODEL = key;
        View view = activity.getLayoutInflater().inflate(R.layout.share_to_gallery_details_layout, null);
        builder.setView(view);
        // Each call puts a new view on the same builder and creates a fresh dialog from it.
        final Dialog innerDialog = builder.create();
        innerDialog.setCancelable(true);
        innerDialog.getWindow().setBackgroundDrawableResource(R.color.White);
        innerDialog.show();
        final EditText emailText = (EditText) view.findViewById(R.id.e_u_email);
        final EditText username = (EditText) view.findViewById(R.id.u_username);

        TextView emailHead = (TextView) view.findViewById(R.id.tvemailHeader);
        TextView head_text = (TextView) view.findViewById(R.id.head_text);
        // Repointed on every call so callbacks update the dialog now showing.
        owner.textViewUserNameMsg = (TextView) view.findViewById(R.id.u_name_msg);
        if (key == PGSoloModelViewActivity.MODEL_NAME) {
            head_text.setText(owner.getResources().getString(R.string.modelname));
            owner.textViewUserNameMsg.setText(owner.getResources().getString(R.string.modelnom_feasibility));
        }
        owner.checkAvailOkbtn = (Button) view.findViewById(R.id.okbtn);
        Button checkAvailBtn = (Button) view.findViewById(R.id.checkAvailBtn);

        // The email field hides when the owner already has an email, or for the model-name step;
        // NameSaveClickListener then keeps owner.email as it is.
        if (StringUtils.isNotEmpty(owner.email) || key == PGSoloModelViewActivity.MODEL_NAME) {
            emailText.setVisibility(View.GONE);
            emailHead.setVisibility(View.GONE);
        }

        //request server here
        checkAvailBtn.setOnClickListener(new NameCheckClickListener(this, username, key));

        username.addTextChangedListener(new UserNameTextWatcher(this));

        owner.checkAvailOkbtn.setOnClickListener(new NameSaveClickListener(this, username, key, emailText, innerDialog));
    }

    /* save model to share community */
    final void saveSharedModel() {
        // Adds a queue entry of type 0 under shareToCommunityKey with MODEL_ID and MODEL_NAME
        // parameters, all sharing one id: one past the stored maximum, or 1 on an empty table, so
        // a maximum of 7 gives 8. MODEL_NAME is uniqueName, which by now holds the last model name
        // checked. Then it closes the owner's dialog if still showing, shows a confirmation and
        // starts the flush.
        int id;
        ClientQueueDao clientQueueDao = new ClientQueueDao(owner.rmGlobalState.getDatabase());
        Cursor cursor = clientQueueDao.getMaxId();
        if(cursor.moveToFirst()) {
            id = cursor.getInt(0) + 1;
        } else {
            id = 1;
        }
        clientQueueDao.insertEntry(id, Integer.parseInt(owner.rmGlobalState.getSelectedModelId()), 0, RMGlobalState.shareToCommunityKey);
        QueParamsDao queParamsDao = new QueParamsDao(owner.rmGlobalState.getDatabase());
        queParamsDao.insertParam(id, "MODEL_ID", String.valueOf(modelId));
        Log.d(owner.TAG, "SHARING MODEL NAME : " + owner.uniqueName);
        queParamsDao.insertParam(id, "MODEL_NAME", owner.uniqueName);
        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if(owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
        DialogHelper.showDialog(owner, owner.getResources().getString(R.string.shared_to_community_dialog), false, owner.rmGlobalState);
        state.getCallback().startFlushAsync();
    }

    @Override
    public void onClick(View v) {
        // Asks for a user name first when StringUtils.isEmpty holds for the stored user name, and otherwise goes
        // straight to the model name. After a user name is saved, NameSaveClickListener opens the
        // model-name step.
        owner.dialog.dismiss();
        if (StringUtils.isEmpty(owner.uniqueName)) {
            showNameDialog(PGSoloModelViewActivity.USER_NAME);
        } else {
            showNameDialog(PGSoloModelViewActivity.MODEL_NAME);
        }
    }
}
