package com.sylanex.android.pottery.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvenor.sylanex.common.util.RMUtility;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.DialogHelper;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

class RayTraceGalleryAdapter$ShareDialog implements View.OnClickListener {
    final RayTraceGalleryAdapter adapter;
    final Activity activity;
    final int modelId;
    final AlertDialog.Builder builder;
    final UserInfoTable userInfo;
    final RMGlobalState state;

    RayTraceGalleryAdapter$ShareDialog(RayTraceGalleryAdapter raytracegalleryadapter, Activity activity1, AlertDialog.Builder builder1, RMGlobalState rmglobalstate, UserInfoTable userinfotable, int i) {
        adapter=raytracegalleryadapter;
        activity = activity1;
        builder = builder1;
        state = rmglobalstate;
        userInfo = userinfotable;
        modelId = i;

    }

    void showNameInputDialog(int type) {
         RayTraceGalleryAdapter.nameMode = type;
        final View customView = activity.getLayoutInflater().inflate(R.layout.share_to_community_gallery_alert_dialog_xml, null);
        builder.setView(customView);
        Dialog shareDialog = builder.create();
        shareDialog.setCancelable(true);
        shareDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner);
        shareDialog.show();

        EditText emailInput = (EditText) customView.findViewById(R.id.textField1);
        EditText nameInput = (EditText) customView.findViewById(2131296551);
        TextView emailTextView = (TextView) customView.findViewById(R.id.txt_email_input);
        TextView title = (TextView) customView.findViewById(R.id.txt_share_model_question);
        adapter.statusText = (TextView) customView.findViewById(R.id.status_text);
        if (type == 2) {
            title.setText(adapter.getResources().getString(R.string.choose_a_name_for_model));
            adapter.statusText.setText(adapter.getResources().getString(R.string.enter_name_to_check));
        }

        adapter.okButton = (Button) customView.findViewById(R.id.okButton);
        Button checkButton = (Button) customView.findViewById(R.id.checkBtn);

        if (StringUtils.e(adapter.email) || type == 2) {
            emailTextView.setVisibility(View.GONE);
            emailInput.setVisibility(View.GONE);
        }
        checkButton.setOnClickListener(new RayTraceGalleryAdapter$ShareDialog$CheckNameClickListener(this, nameInput, type));
        nameInput.addTextChangedListener(new RayTraceGalleryAdapter$ShareDialog$NameTextWatcher(this));
        adapter.okButton.setOnClickListener(new RayTraceGalleryAdapter$ShareDialog$SaveNameClickListener(this, nameInput, type, emailInput, shareDialog));
    }

    public void shareToCommunityGallery() {
        Date createDate = new Date();
        String d = RMUtility.writeRMTime(createDate);
        String encodedTime = null;
        try {
            encodedTime = URLEncoder.encode(d, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String bgServerUrl = state.getServiceUrl() + "/modelResource/shareToCommunityGallery?userId=" + state.getSelectedModelId() + "&&modelId=" + modelId + "&&modelName=" + adapter.userName + "&&sharePoints=15&&createDate=" + encodedTime;
        Log.d("Share To CG URL ", "" + bgServerUrl);
        String bgResponseFromShareServer = CallService.getBgServerData(activity, bgServerUrl);
        if (bgResponseFromShareServer != null) {
            int resultFromServer = Integer.parseInt(bgResponseFromShareServer.toString().trim());
            Log.d("Share To CG Result ", "" + bgResponseFromShareServer);
            if (resultFromServer == 1) {
                DialogHelper.showDialog(activity, adapter.getResources().getString(R.string.successmodelshare), false, state);
                Log.d("Share To CG Result ", "Success");
            } else if (resultFromServer == 2) {
                DialogHelper.showDialog(activity, adapter.getResources().getString(R.string.errormodelshare), false, state);
            } else {
                Log.d("Share To CG Result", "Fail");
            }
        }
    }

    @Override
    public void onClick(View v) {
        adapter.dialog.dismiss();
        if (StringUtils.c(adapter.userName)) {
            showNameInputDialog(1);
        } else {
            showNameInputDialog(2);
        }

    }
}
