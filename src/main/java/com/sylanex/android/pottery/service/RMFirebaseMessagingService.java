/*
 * Receives Firebase Cloud Messaging pushes and acts on those that carry a notification payload.
 * onMessageReceived reads the optional "action" entry from the data map. When both body and action
 * are non-blank, it dispatches on the action: storing survey details, enabling analytics, marking
 * a model's ray-tracing state in the local model table and broadcasting a status intent, or
 * starting a model file download, and most branches also start the global callback's flush.
 * showNotification then posts a notification that opens LaunchActivity with the data map as
 * extras, except for RayTracerProcessing messages. action and messageData are instance fields that
 * each message rewrites.
 */
package com.sylanex.android.pottery.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.LaunchActivity;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.util.ModelFileDownloader;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

public class RMFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Reset to null for each notification message; it stays null when the data map is empty, which
     * skips the switch.
     */
    String action;
    /**
     * Only reassigned when the data map is non-empty, but action is read from it in the same step,
     * so the switch always sees the current message's data.
     */
    Map<String, String> messageData;
    private Intent statusIntent;

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCMDemo", "onMessageReceived Executed");

        Log.d("FCMDemo", "From: " + remoteMessage.getFrom());
        // Any exception here, such as a NumberFormatException from a missing or non-numeric
        // surveyId or modelId, goes to the catch below and skips showNotification.
        try {

            // Messages without a notification payload are only logged.
            if (remoteMessage.getNotification() != null) {

                RMGlobalState globalState = RMGlobalState.getInstance();

                RemoteMessage.Notification notification =  remoteMessage.getNotification();
                if (notification != null) {
                    String title = null;
                    String body =  null;
                    action = null;
                    if(remoteMessage.getData().size() > 0){
                        messageData = remoteMessage.getData();
                        action =  messageData.get("action");
                    }
                    title = notification.getTitle();

                    body = notification.getBody();
                    Log.d("FCMDemo", "title : " + title + " body : " + body);

                    // The switch runs only when both body and action pass StringUtils.isNotBlank. The
                    // notification at the end is still shown either way.
                    if (StringUtils.isNotBlank(body) && StringUtils.isNotBlank(action)) {
                        Log.d("FCMDemo", "run: action received  :  " + action);
                        switch (action){

                            case "Survey" :
                                // The id arrives as a string in the data map and must parse as an
                                // int.
                                int surveyId = Integer.parseInt(messageData.get("surveyId"));
                                String surveyName = messageData.get("surveyName");

                                Log.d("FCMDemo", "FCM survey detail : survey ID :  " + surveyId + "    surveyTitle : " +surveyName);

                                PotteryUtil.putSurveyDetails(surveyId, surveyName);
                                PotteryUtil.insertSurveyFromPrefs();
                                String surveyDescription = getResources().getString(R.string.key_take_survey);

                                break;

                            case "BidOffer" :
                                // Both static flags are set before the flush starts on the next
                                // line.
                                RMGlobalState.analyticsEnabled = true;
                                RMGlobalState.hasUpdate = false;
                                globalState.getCallback().startFlushAsync();
                                break;

                            case "RayTracerProcessing" :
                                int modelId = Integer.parseInt(messageData.get("modelId"));
                                String desc = "RayTracing processing for " + modelId;

                                LocalModelAdapter localModelTable = new LocalModelAdapter(globalState.getDatabase(), getApplicationContext());
                                // Marks the model as processing in the local table, then
                                // broadcasts RAYTRACE_STATUS; showNotification later posts nothing
                                // for this action.
                                localModelTable.updateDescription("processing", modelId);

                                sendRayTraceStatus();
                                break;

                            case "RayTracerFinished" :
                                modelId = Integer.parseInt(messageData.get("modelId"));
                                desc = "RayTracing finished for " + modelId;

                                localModelTable = new LocalModelAdapter(globalState.getDatabase(), getApplicationContext());
                                localModelTable.updateDescription("finished", modelId);
                                // A single-thread pool runs the download off this thread; calling
                                // shutdown right after execute lets the queued download finish
                                // while refusing further tasks, so the pool's thread ends once it
                                // is done.
                                ExecutorService executor = Executors.newFixedThreadPool(1);
                                Log.d("RayTraceServer", "modelId:" + modelId);

                                executor.execute(new ModelFileDownloader(PotteryUtil.buildModelFileName(modelId, 14), modelId));

                                executor.shutdown();
                                globalState.getCallback().startFlushAsync();
                                break;

                            // Any other non-blank action only starts a flush.
                            default:
                                globalState.getCallback().startFlushAsync();
                        }


                    }
                }

                 // Reached whether or not the switch ran, as long as nothing above threw.
                 showNotification(remoteMessage.getNotification().getBody(),  remoteMessage.getData());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("RMFireBase",e.toString());
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    /**
     * Builds the RAYTRACE_STATUS broadcast intent once, keeps it in statusIntent and resends the
     * same object on later calls.
     */
    void sendRayTraceStatus() {
        if (statusIntent == null) {
            statusIntent = new Intent();
            statusIntent.setAction("RAYTRACE_STATUS");
            statusIntent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        sendBroadcast(statusIntent);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void showNotification(String messageBody, Map<String, String> message) {

        Intent intent = new Intent(this, LaunchActivity.class);
        Bundle b = toBundle(message);

        // For RayTracerProcessing no notification is posted at all; a message without an action
        // gives null here, which does not match, so its notification is shown.
        if(!"RayTracerProcessing".equals(b.getString("action"))){
            //Creating new intent for which activity you want to navigate on click push notification
            intent.putExtras(b);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0 and notification ID 0, each new notification replaces the
            // previous one. FLAG_ONE_SHOT means the pending intent can be sent only once, and
            // FLAG_UPDATE_CURRENT puts this message's extras on a pending one not yet sent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


            //  for the sound auto matic take the default sound from user device android sysytem and set to Noti.

            Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getResources().getString(R.string.company_name)) //Adding title for push notification
                    .setContentText(messageBody)//Adding body for push notification
                    .setAutoCancel(true)
                    .setSound(ringtoneUri) //Sound which will come with push notification.
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }

    }
    /**
     * Copies each data entry into a Bundle as a string extra; an empty map yields an empty Bundle,
     * so getString("action") in showNotification returns null.
     */
    public Bundle toBundle(Map<String, String> map) {

        Bundle bundle = new Bundle();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
