/*
 * Runs the settings screen: rows for profile, preferences, feedback, tutorials and disabling ads,
 * all routed through onClick. onCreateView binds the views and opens UserInfoTable on the shared
 * database. onStart then queries it into profileCursor, which the profile click reads later. A
 * profile click with no stored social network type checks the local client queue: an empty queue
 * leads to login, while a non-empty one starts a flush, waits eight seconds and checks again
 * before showing login or a server-busy dialog. Other screens are opened with loadFragment or
 * loadFragmentForRegister, which replace content_frame and add to the back stack.
 */
package com.sylanex.android.pottery.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

import org.apache.commons.lang3.StringUtils;

public class SettingsActivity extends Fragment implements View.OnClickListener {
    HomeActivity homeActivity;
    RelativeLayout profileRow;
    RelativeLayout preferencesRow;
    RelativeLayout feedbackRow;
    RelativeLayout tutorialsRow;
    RelativeLayout disableAdsRow;
    TextView loginStatusText;
    RMGlobalState globalState;
    TextView titleText;
    TextView versionText;
    TextView accountText;
    /**
     * Replaced with a fresh query on each onStart and read by the profile case of onClick.
     */
    private Cursor profileCursor;
    private UserInfoTable profileQuery;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        bindViews(v);
        // The cast requires the host to be a HomeActivity, or it throws ClassCastException.
        homeActivity = (HomeActivity) this.getActivity();
        globalState = RMGlobalState.getInstance();
        new PotteryUtil();
        titleText = (TextView) getActivity().findViewById(R.id.tv_title);
        titleText.setText("Settings");

        globalState.isAdsDisplayEnabled();
        globalState.isAdsDisplayEnabled();
        profileQuery = new UserInfoTable(globalState.getDatabase());

        // The text is the label, then " V" with the last update version, then " R" with the coin
        // count. For example, version 3 and 50 coins give "<label> V3 R50".
        versionText.setText(getResources().getString(R.string.version_label)+" V" +
                RMGlobalState.lastUpdateVersion+" R"+RMGlobalState.coinCount);
        accountText.setText(getResources().getString(R.string.account_label)+globalState.getSelectedModelId());

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The query is repeated on every start, so returning from login or profile screens shows
        // the current state.
        profileCursor = profileQuery.getUserInfo();
        // With no user row, the status text keeps whatever the layout gave it.
        if (profileCursor.getCount() != 0) {
            profileCursor.moveToFirst();
            // The log-out text is set only when StringUtils.isEmpty returns false for the stored
            // socailnetworktype. Otherwise the layout's own text stays.
            boolean b_name = StringUtils.isEmpty(profileCursor.getString(profileCursor.getColumnIndex("socailnetworktype")));
            if (!b_name) {
                loginStatusText.setText(getResources().getString(R.string.log_out_label));
            }
        }
        globalState.isAdsDisplayEnabled();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * All five rows share this fragment as their click listener, and onClick picks the action by
     * view id.
     */
    private void bindViews(View v) {
        profileRow = (RelativeLayout) v.findViewById(R.id.profile_row);
        preferencesRow = (RelativeLayout) v.findViewById(R.id.preferences_row);
        feedbackRow = (RelativeLayout) v.findViewById(R.id.feedback_row);
        loginStatusText = (TextView) v.findViewById(R.id.login_status_or_account_text);
        tutorialsRow = (RelativeLayout) v.findViewById(R.id.video_tutorials_row);
        disableAdsRow = (RelativeLayout) v.findViewById(R.id.disable_ads_row);
        profileRow.setOnClickListener(this);
        preferencesRow.setOnClickListener(this);
        feedbackRow.setOnClickListener(this);
        tutorialsRow.setOnClickListener(this);
        disableAdsRow.setOnClickListener(this);
        versionText = (TextView) v.findViewById(R.id.version_no);
        accountText = (TextView) v.findViewById(R.id.account_no);
    }

    public void loadFragmentForRegister(Fragment frag, boolean isDialogue) {

        Bundle loginInfo = new Bundle();
        // Only the register_dialog flag is put into the arguments, replacing any arguments frag
        // already had.
        loginInfo.putBoolean("register_dialog", isDialogue);
        frag.setArguments(loginInfo);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction()
                .addToBackStack(null);
        // Because content_frame is replaced and the change is added to the back stack, Back
        // returns to this settings screen.
        ft.replace(R.id.content_frame, frag);
        ft.commit();
    }


    public void loadFragment(Fragment frag) {

        Bundle loginInfo = new Bundle();
        // Every fragment opened this way receives the same argument pair, including the
        // preferences, feedback and tutorial screens.
        loginInfo.putString("TO_LOGIN_NEXT_FRAGMENT", "TO_LOGIN_SETTING_FRAGMENT");
        frag.setArguments(loginInfo);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction()
                .addToBackStack(null);
        ft.replace(R.id.content_frame, frag);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        // A new helper is created on every click, but only the buy-coins case uses it.
        PotteryUtil potteryUtil;
        potteryUtil = new PotteryUtil();
        SharedPreferences.Editor editor;
        switch (v.getId()) {
            case R.id.buy_coins_row:
                globalState.vibrate2();
                globalState.playCountdown(R.raw.countdown_random);
                if (globalState.hasSocialNetwork()) {
                    // With a social network, HomeActivity is started and told which fragment to
                    // show through the NEXT_FRAGMENT extra.
                    startActivity(new Intent(getContext(), HomeActivity.class).putExtra("NEXT_FRAGMENT", "BUY_POINTS_FRAGMENT"));
                } else {
                    potteryUtil.showLoginRequiredDialog(getActivity());
                }
                break;
            case R.id.profile_row:
                globalState.vibrate2();
                globalState.playEnd(R.raw.end_random);
                // This uses the cursor from onStart. With no rows, the click only vibrates and
                // plays a sound.
                if (profileCursor.getCount() != 0) {
                    profileCursor.moveToFirst();
                    // Unlike onStart, this test calls length() on the value, so the column must
                    // not be null.
                    boolean b_empty = profileCursor.getString(profileCursor.getColumnIndex("socailnetworktype")).length() == 0;
                    if (!b_empty) {
                        Intent profile = new Intent(getContext(), ProfileActivity.class);
                        startActivity(profile);
                    } else {
                        // Each isLocalProfileEmpty call queries the queue again and starts a flush
                        // when it has rows, so this log line also runs that check.
                        Log.d("QueThreads", "Result" + isLocalProfileEmpty());
                        if (isLocalProfileEmpty() == true) {
                            // The origin marker is written to shared preferences here because
                            // loadFragmentForRegister puts only register_dialog into the
                            // arguments.
                            SharedPreferences settings = getActivity().getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
                            editor = settings.edit();
                            editor.putString("TO_LOGIN_NEXT_FRAGMENT", "TO_LOGIN_SETTING_FRAGMENT");
                            editor.commit();
                            loadFragmentForRegister(new LoginActivity(), true);
                        } else {
                            runLoginCheck();
                        }
                    }
                }

                break;
            case R.id.preferences_row:
                globalState.vibrate2();
                globalState.playEnd(R.raw.end_random);
                PreferencesOptionsActivity pa = new PreferencesOptionsActivity();
                loadFragment(pa);
                break;
            case R.id.feedback_row:
                globalState.vibrate2();
                globalState.playEnd(R.raw.end_random);
                FeedbackActivity fa = new FeedbackActivity();
                loadFragment(fa);
                break;
            case R.id.video_tutorials_row:
                globalState.vibrate2();
                globalState.playEnd(R.raw.end_random);
                VideoTutorialsActivity vtt = new VideoTutorialsActivity();
                loadFragment(vtt);
                break;
            case R.id.disable_ads_row:
                globalState.vibrate2();
                globalState.playEnd(R.raw.end_random);
                final AlertDialog loginDialog;
                if (globalState.hasSocialNetwork() == true) {
                    Intent da = new Intent(getContext(), DisableAdsActivity.class);
                    startActivity(da);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.purchase_error_login_dialog, null);
                    builder.setView(dialogView);

                    loginDialog = builder.create();
                    // The dialog cannot be cancelled with Back or an outside tap, so only its two
                    // buttons close it.
                    loginDialog.setCancelable(false);
                    // The animation style is set on the window attributes before show so that it
                    // applies when the dialog appears.
                    loginDialog.getWindow().
                            getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                    loginDialog.getWindow().setBackgroundDrawableResource(R.color.background_color);
                    loginDialog.show();
                    // The views are looked up in dialogView, the inflated layout, and their texts
                    // and listeners are set after show.
                    TextView messageText = (TextView) dialogView.findViewById(R.id.message);
                    messageText.setText(R.string.disable_ads_login_message);

                    Button okButton = (Button) dialogView.findViewById(R.id.button_yes);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globalState.vibrate2();
                            globalState.playStart(R.raw.start_random);
                            loginDialog.dismiss();
                            SharedPreferences settings = getActivity().getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor;
                            editor = settings.edit();
                            // This path writes the marker to preferences and also passes it as an
                            // argument through loadFragment.
                            editor.putString("TO_LOGIN_NEXT_FRAGMENT", "TO_LOGIN_SETTING_FRAGMENT");
                            editor.commit();
                            loadFragment(new LoginActivity());
                        }
                    });
                    Button cancelButton = (Button) dialogView.findViewById(R.id.button_no);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globalState.vibrate2();
                            globalState.playStart(R.raw.start_random);
                            loginDialog.dismiss();
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns true when the client queue has no rows. Otherwise it starts an asynchronous flush
     * through the global callback and returns false, so calling it has a side effect.
     */
    private boolean isLocalProfileEmpty() {
        ClientQueueDao clientQueue = new ClientQueueDao(globalState.getDatabase());
        Cursor cu = clientQueue.getAllQueues();
        Log.d("QueThreads", "" + cu.getCount());
        if (globalState != null) {
            globalState = RMGlobalState.getInstance();
        }
        if (cu.getCount() > 0) {
            globalState.getCallback().startFlushAsync();
        } else {
            return true;
        }
        return false;
    }

    private void runLoginCheck() {
        // The background step only sleeps for 8000 ms. The queue is then checked again in
        // onPostExecute.
        BZAsyncTask<Void, Void, Void> authenticateTask = new BZAsyncTask<Void, Void, Void>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog is shown in onPreExecute and closed in onPostExecute, so it
                // covers the whole wait.
                progressDialog = DialogHelper.showProgressDialog(getActivity(), getResources().
                        getString(R.string.progress_dlg_msg));
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The dialog is closed before the isAdded check, so it does not stay open when the
                // fragment has gone.
                progressDialog.dismiss();
                // A screen turned or left during the wait has no activity to continue in.
                if (!isAdded()) {
                    return;
                }
                // If the queue has emptied during the wait, the login screen opens. If not, the
                // server-busy dialog appears, and this check starts another flush.
                if (isLocalProfileEmpty() == true) {
                    Log.d("QueThreads", "Result" + isLocalProfileEmpty());
                    SharedPreferences settings = getActivity().getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor;
                    editor = settings.edit();
                    editor.putString("TO_LOGIN_NEXT_FRAGMENT", "TO_LOGIN_SETTING_FRAGMENT");
                    editor.commit();
                    loadFragment(new LoginActivity());
                } else {
                    showInfoDialog();
                }
            }
        };
        authenticateTask.execute();
    }

    /**
     * Shows a dialog that cannot be cancelled, with a fixed server-busy message. Its only button
     * leads back to HomeActivity.
     */
    private void showInfoDialog() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this.getContext());
        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dlgView = inflater1.inflate(R.layout.server_busy_dialog, null);
        dlgAlert.setView(dlgView);
        final AlertDialog popup = dlgAlert.create();
        popup.setCancelable(false);
        popup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        popup.show();
        TextView messageBox = (TextView) dlgView.findViewById(R.id.message);
        messageBox.setText(this.getResources().getString(R.string.we_are_sorry_our_login_servers_are_busy_please_try_again_later));
        Button ok_button = (Button) dlgView.findViewById(R.id.button_yes);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalState.vibrate2();
                globalState.playStart(R.raw.start_random);
                Intent i = new Intent(getContext(), HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing HomeActivity
                // in the task before the intent is delivered. The dialog itself is not dismissed
                // in this listener.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }
}
