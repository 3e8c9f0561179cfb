/*
 * Export screen for one model. onCreate reads the model id and prefills the address field from the
 * stored profile email. A tap on the export button checks the address and then passes the model id
 * and address on as intent extras. This activity ends as soon as it hands over.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.util.EmailValidator;

/**
 * Export of a model as an OBJ file sent by email. Takes MODEL_ID, asks for the address (filled in
 * from the user's profile) and hands both to RedeemPointsActivity, which spends the export cost
 * and calls /modelResource/exportModel.
 */
public class MakeExportFormatActivity extends Activity implements View.OnClickListener {

    private RMGlobalState globalState;
    private int modelId;
    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_export_format);
        globalState = RMGlobalState.getInstance();
        // A missing extra gives model id 0, which is passed on unchanged.
        modelId = getIntent().getIntExtra("MODEL_ID", 0);

        emailInput = (EditText) findViewById(R.id.export_email);
        Cursor emailCursor = new UserInfoTable(globalState.getDatabase()).getEmail();
        // Only the first row's column 0 is used; with no row the field stays empty, and the cursor
        // is closed either way.
        if (emailCursor.moveToFirst()) {
            emailInput.setText(emailCursor.getString(0));
        }
        emailCursor.close();

        findViewById(R.id.export_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        globalState.vibrate2();
        globalState.playEnd(R.raw.start);
        String email = emailInput.getText().toString().trim();
        // An invalid address shows an error on the field and starts nothing.
        if (!new EmailValidator().isValid(email)) {
            emailInput.setError(getString(R.string.enter_valid_email));
            return;
        }
        Intent redeemIntent = new Intent(this, RedeemPointsActivity.class);
        redeemIntent.putExtra("fromEFActivity", true);
        redeemIntent.putExtra("MODEL_ID", modelId);
        redeemIntent.putExtra("email", email);
        startActivity(redeemIntent);
        // The activity finishes, so going back from the redeem screen skips this form.
        finish();
    }
}
