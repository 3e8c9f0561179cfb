/*
 * Routes app launches that come from push messages. onResume clears the shared message flags, then
 * reads the action extra. No extras, no action, no connection, an unknown action or any exception
 * leads to RMSplashActivity. For a known action it installs a new CloudSyncService as the global
 * callback, starts a flush and updates local model data for ray tracer actions. It then either
 * goes to the splash screen or builds a target intent for MessageWaitTask. That task shows a
 * progress dialog, waits in the background for a static flag set elsewhere or for a fixed delay,
 * then opens the target and finishes this activity.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.CloudSyncService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.ModelFileDownloader;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

public class LaunchActivity extends Activity {

    String logTag = "LaunchActivity";

    /**
     * Clears the static flags that MessageWaitTask polls, so a flag left from an earlier message
     * cannot end a new wait early; analyticsEnabled is reset to true.
     */
    private void resetMessageFlags() {
        RMGlobalState.hasCoins = false;
        RMGlobalState.isRendering = false;
        RMGlobalState.hasUpdate = false;
        RMGlobalState.analyticsEnabled = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("RMGlobalState", "LaunchActivity executed at:" + PotteryUtil.getTimeStamp());
        SocialHelper.onActivityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocialHelper.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocialHelper.setScreenName(this, getResources().getString(R.string.gcm_launch_screen));

        Intent intent = getIntent();

        // Must come before startFlushAsync() below. Resetting afterwards could clear a flag that sync had
        // already set.
        resetMessageFlags();

        try {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String action = bundle.getString("action");
                    Log.d(logTag, "action : " + action);
                    if (StringUtils.isNotBlank(action)) {
                        // Offline launches skip the sync entirely and go straight to the splash
                        // screen.
                        if (!ConnectivityReceiver.isConnected) {
                            Intent intent2 = new Intent(LaunchActivity.this, RMSplashActivity.class);
                            startActivity(intent2);
                            finish();

                            return;
                        }

                        // A fresh CloudSyncService replaces the global callback on each routed
                        // launch. Its flush starts before the switch, so even AdminMessage,
                        // BidOffer and unknown actions trigger a sync.
                        RMGlobalState globalState = RMGlobalState.getInstance();
                        globalState.setCallback(new CloudSyncService(this, globalState));
                        globalState.getCallback().startFlushAsync();
                        Intent i = new Intent();
                        int productionId;
                        int modelId;

                        switch (action) {
                            case "ProductionMessage":
                                // IDs arrive as strings in the extras; a missing or non-numeric
                                // value throws NumberFormatException, which the outer catch turns
                                // into a splash-screen launch.
                                productionId = Integer.parseInt(bundle.getString("productionId"));
                                i.setClass(LaunchActivity.this, ActiveProjectMessages.class);
                                i.putExtra("productionId", productionId);
                                i.putExtra("unordered_flow", true);
                                // ProductionMessage opens the project messages only after
                                // RMGlobalState.isRendering becomes true.
                                MessageWaitTask task = new MessageWaitTask(i);
                                task.execute(action);
                                break;
                            case "AdminMessage":
                                Intent splashIntent = new Intent(LaunchActivity.this, RMSplashActivity.class);
                                startActivity(splashIntent);
                                finish();
                                break;
                            case "Survey":
                                int surveyId = Integer.parseInt(bundle.getString("surveyId"));
                                String surveyName = bundle.getString("surveyName");

                                Log.d(logTag, "FCM survey detail : survey ID :  " + surveyId + "    surveyTitle : " + surveyName);

                                PotteryUtil.putSurveyDetails(surveyId, surveyName);

                                splashIntent = new Intent(LaunchActivity.this, RMSplashActivity.class);
                                startActivity(splashIntent);
                                finish();
                                break;
                            case "RayTracerProcessing":
                                // Marks the model as processing in the local database and starts
                                // another flush. It then opens the personal gallery (GALLERY 3)
                                // after the fixed five-second wait.
                                modelId = Integer.parseInt(bundle.getString("modelId"));

                                LocalModelAdapter adapter = new LocalModelAdapter(
                                        globalState.getDatabase(), getApplicationContext()
                                );
                                adapter.updateDescription("processing", modelId);

                                globalState.getCallback().startFlushAsync();

                                i.setClass(LaunchActivity.this, HomeActivity.class);
                                i.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT");
                                i.putExtra("GALLERY", 3);
                                MessageWaitTask task1 = new MessageWaitTask(i);
                                task1.execute(action);
                                break;
                            case "RayTracerFinished":
                                modelId = Integer.parseInt(bundle.getString("modelId"));

                                adapter = new LocalModelAdapter(
                                        globalState.getDatabase(), getApplicationContext()
                                );
                                adapter.updateDescription("finished", modelId);
                                // The finished model file downloads on a separate pool. shutdown()
                                // lets that one queued task complete but accepts no more, and
                                // navigation does not wait for the download.
                                ExecutorService es = Executors.newFixedThreadPool(10);
                                Log.d("RayTraceServer", "modelId:" + modelId);
                                String finishedOBJ = PotteryUtil.buildModelFileName(modelId, 14);
                                Runnable finishedOBJDownloader = new ModelFileDownloader(finishedOBJ, modelId);
                                es.execute(finishedOBJDownloader);
                                es.shutdown();

                                globalState.getCallback().startFlushAsync();

                                i.setClass(LaunchActivity.this, HomeActivity.class);
                                i.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT");
                                i.putExtra("GALLERY", 3);
                                MessageWaitTask task2 = new MessageWaitTask(i);
                                task2.execute(action);
                                break;
                            case "BidMessage":
                                // BidMessage opens the bid thread only after
                                // RMGlobalState.hasCoins becomes true.
                                int bidId = Integer.parseInt(bundle.getString("bidId"));
                                int vendorId = Integer.parseInt(bundle.getString("vendorId"));

                                i.setClass(LaunchActivity.this, BidMessagesActivity.class);
                                i.putExtra("bid_id", bidId);
                                i.putExtra("vendor_id", vendorId);
                                i.putExtra("unordered_flow", true);

                                MessageWaitTask task3 = new MessageWaitTask(i);
                                task3.execute(action);
                                break;
                            case "BidOffer":
                                Intent bidOfferSplashIntent = new Intent(LaunchActivity.this, RMSplashActivity.class);
                                startActivity(bidOfferSplashIntent);
                                finish();
                                break;
                            // Any other non-blank action still triggers the flush above before
                            // going to the splash screen.
                            default:
                                startActivity(new Intent(LaunchActivity.this, RMSplashActivity.class));
                                finish();
                                break;
                        }
                    } else {
                        Log.d(logTag, "no message from firebase ");
                        Intent intent2 = new Intent(LaunchActivity.this, RMSplashActivity.class);
                        startActivity(intent2);
                        finish();
                    }
                } else {
                    Log.d(logTag, "no message from firebase ");
                    Intent intent2 = new Intent(LaunchActivity.this, RMSplashActivity.class);
                    startActivity(intent2);
                    finish();
                }
            } else {
                // With no launch intent, the UI thread sleeps one second before the splash screen
                // opens.
                Thread.sleep(1000L);
                Log.d(logTag, "no message from firebase ");
                Intent intent2 = new Intent(LaunchActivity.this, RMSplashActivity.class);
                startActivity(intent2);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();

            Intent intent2 = new Intent(LaunchActivity.this, RMSplashActivity.class);
            startActivity(intent2);
            finish();
        }
    }

    /**
     * Delays navigation to a prepared intent until a background wait completes. onPreExecute shows
     * a progress dialog on the UI thread and doInBackground waits. onPostExecute then dismisses
     * the dialog, starts the intent and finishes LaunchActivity.
     */
    class MessageWaitTask extends AsyncTask<String, Void, Void> {
        Dialog progressDialog;
        private Intent nextIntent;


        MessageWaitTask(Intent intent) {
            nextIntent = intent;
        }

        @Override
        protected Void doInBackground(String... params) {

            // The action is matched case-insensitively. BidMessage and ProductionMessage poll
            // their flag every 100 ms with no time limit, while every other action sleeps a fixed
            // 5 seconds.
            String action = params[0];
            try {
                if (action.equalsIgnoreCase("BidMessage")) {
                    while (!RMGlobalState.hasCoins) {
                        Thread.sleep(100);
                    }
                    Log.d(logTag, "Bid Message wait finished");
                } else if (action.equalsIgnoreCase("ProductionMessage")) {
                    while (!RMGlobalState.isRendering) {
                        Thread.sleep(100);
                    }
                    Log.d(logTag, "Production Message wait finished");
                } else {
                    Thread.sleep(5000L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialogHelper.dismissDialog(progressDialog);
            startActivity(nextIntent);
            LaunchActivity.this.finish();
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog is created before the background work starts, so onPostExecute always has
            // one to dismiss.
            progressDialog = DialogHelper.showProgressDialog(LaunchActivity.this, getResources().getString(R.string.loading_message));
        }


    }


}
