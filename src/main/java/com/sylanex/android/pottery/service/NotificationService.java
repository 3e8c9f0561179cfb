/*
 * Turns notification rows stored in a local table into dialogs shown one at a time on a
 * HomeActivity. process copies the rows into the shared RMGlobalState.notifications list by action
 * type, deleting each row, then calls showNotifications. That method shows the head of the list
 * and removes it. Each dialog's buttons, and the bid-offer fragment through onNotificationUpdated,
 * call showNotifications again, so the list drains as the user answers. Two static flags gate the
 * flow: offlineMode blocks reloading while a batch is pending, and soundEnabled marks that no
 * notification is on screen. Both flags are reset once the list is empty.
 */
package com.sylanex.android.pottery.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.RMNotification;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.activities.SurveyActivity;
import com.sylanex.android.pottery.database.NotificationsAdapter;
import com.sylanex.android.pottery.schema.DatabaseHelper;
import com.sylanex.android.pottery.fragments.BidOffersDialogFragment;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

public class NotificationService implements Serializable, BidOffersDialogFragment.NotificationListener {


    /**
     * The field is static, so every instance shares it, and it is reassigned from
     * RMGlobalState.getInstance() whenever a new instance is built.
     */
    private static RMGlobalState appState;

    /**
     * Holds the notification table rows for the current process call and is closed at the end of
     * that call.
     */
    private Cursor cursor;
    private NotificationsAdapter notificationsAdapter;
    /**
     * Holds the id of the row being copied in process; each row is deleted by this id after its
     * switch.
     */
    private int noteId;

    /**
     * Holds the activity from the latest process call. showSurveyDialog, onNotificationUpdated and
     * several button handlers use this field rather than a parameter, so process must have run
     * before they do.
     */
    private HomeActivity ctx;

    public NotificationService() {
        appState = RMGlobalState.getInstance();
        notificationsAdapter = new NotificationsAdapter(appState.getDatabase());
    }

    /***
     * Adding notification message into respective table
     *
     * @param actionType Notification Action Type
     * @param message    Notification Message
     */
    public void add(int actionType, String message) {
        // Rows written here are picked up by the next process call that finds offlineMode false.
        notificationsAdapter.insertMessage(actionType, message);
    }

    /**
     * Removing notification message from respective table
     *
     * @param id Notification ID
     */
    public void remove(int id) {
        notificationsAdapter.deleteById(id);
        Log.d("NotificationsAdapter", "removed record id : " + id);

    }

    /***
     * Moves the stored notifications into the pending list (unless it is already filled),
     * removing them from the table, and shows the first one when no notification is on screen.
     */

    public void process(HomeActivity ctxComp) {
        try {
            // ctx is stored first so that dialog callbacks started from this call can reach the
            // activity later.
            ctx = ctxComp;
            cursor = notificationsAdapter.getAllNotifications();

            // checking and adding only
            if (RMGlobalState.offlineMode) {
                Log.d("NotificationsAdapter", "isNotificationList  is Full");
            } else {
                // The table is read only while offlineMode is false, meaning no earlier batch is
                // still pending; otherwise rows stay in the table for a later call.
                Log.d("NotificationsAdapter", "inside notification is not full");
                if (cursor != null && cursor.getCount() != 0) {
                    // Add messages to RMNotification Object List
                    Log.d("NotificationsAdapter", "notifcation table count : " + cursor.getCount());

                    while (cursor.moveToNext()) {
                        RMNotification rmNotification = new RMNotification();
                        noteId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.columnId));
                        int actionType = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.columnActionType));
                        String msg1 = cursor.getString(cursor.getColumnIndex(DatabaseHelper.columnMessage1));
                        String msg2 = cursor.getString(cursor.getColumnIndex(DatabaseHelper.columnMessage2));

                        // Each action type keeps different fields: type 1 keeps the row id and
                        // first message, types 2 and 3 keep the first message, and type 4 keeps
                        // both messages. A type matching no case is simply deleted.
                        switch (actionType) {
                            case 1:
                                // An update notification is queued only while isReady is true, and
                                // queuing clears it. At most one is queued until isReady is set
                                // again, and type 1 rows that arrive meanwhile are deleted unseen.
                                if (appState.isReady) {
                                    rmNotification.setMsgId(noteId);
                                    rmNotification.setActionType(1);
                                    rmNotification.setMsg1(msg1);
                                    RMGlobalState.notifications.add(rmNotification);
                                    Log.d("NotificationsAdapter", "AppUpdateDialog added to rmNotification ");
                                    appState.isReady = false;
                                }
                                break;
                            case 2:
                                rmNotification.setActionType(2);
                                // msg2, logged as the vendor id, is not stored on the
                                // notification, so the bid dialog later gets only the bid id.
                                rmNotification.setMsg1(String.valueOf(msg1));
                                RMGlobalState.notifications.add(rmNotification);
                                Log.d("NotificationsAdapter", "Bid offer added to rmNotification bid Id :  " + msg1 + "  vendor id : " + msg2);
                                break;
                            case 3:
                                rmNotification.setMsg1(msg1);
                                rmNotification.setActionType(3);
                                RMGlobalState.notifications.add(rmNotification);
                                Log.d("NotificationsAdapter", "Notification added to rmNotification : " + msg1);
                                break;
                            case 4:
                                // Surveys are queued only while ConnectivityReceiver.isConnected
                                // is true; when offline, the row is still deleted below and the
                                // survey is dropped.
                                if (ConnectivityReceiver.isConnected) {
                                    rmNotification.setActionType(actionType);
                                    rmNotification.setMsg1(String.valueOf(msg1));
                                    rmNotification.setMsg2(String.valueOf(msg2));
                                    RMGlobalState.notifications.add(rmNotification);
                                    Log.d("NotificationsAdapter", "Survey  added to rmNotification  surveyId:  " + msg1 + "  Survey title: " + msg2);
                                }
                                break;
                        }
                        // This runs for every row whatever its type and whether or not it was
                        // queued, so the table is emptied as the cursor is walked.
                        remove(noteId);
                    }
                    // This is set only when at least one row was read, and it blocks further loads
                    // until showNotifications finds the list empty and clears it.
                    RMGlobalState.offlineMode = true;
                    Log.d("NotificationsAdapter", "isNotificationListFull set to true");
                }
            }

            // A dialog opens here only when soundEnabled is true. If one is already up, new items
            // wait in the list until that dialog's button calls showNotifications.
            if (RMGlobalState.soundEnabled) {
                Log.d("NotificationsAdapter", "it is frist notification");
                showNotifications(ctx);

            }
            // The cursor is closed even when the offlineMode branch skipped reading it.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Showing Dialog for notification Actions
     *
     * @param ctx HomeActivity Context
     */
    public void showNotifications(final HomeActivity ctx) {
        // Clearing soundEnabled marks a notification as on screen, so a process call made
        // meanwhile only queues items and does not open a second dialog.
        if (RMGlobalState.soundEnabled) {
            RMGlobalState.soundEnabled = false;
            Log.d("NotificationsAdapter", "first Time show notification true : ");
        }

        int l = RMGlobalState.notifications.size();
        Log.d("NotificationsAdapter", "Notification List Size : " + l);
        if (l > 0) {
            Log.d("NotificationsAdapter", "showNotifiaton list Size : " + l);
            // Dialogs do not block, so the head is removed at the end of this branch while its
            // dialog is still up. The next item appears when that dialog calls back into this
            // method.
            RMNotification not = RMGlobalState.notifications.get(0);
            int actionType = not.getActionType();
            String msg1 = not.getMsg1();
            String msg2 = not.getMsg2();
            Log.d("NotificationsAdapter", "Action Type  : " + actionType);

            switch (actionType) {
                case 1:
                    showUpdateDialog(ctx, Integer.parseInt(msg1));
                    break;
                case 2:
                    FragmentManager ft = ctx.getFragmentManager();
                    Log.d("NotificationsAdapter", "BidOffer showNotification : bid Id : " + msg1 + "   vendor id : " + msg2);
                    // This service is passed as the listener, and its onNotificationUpdated shows
                    // the next item. The tag carries the bid id, so bid 42 gives "Fragment-42".
                    BidOffersDialogFragment.newInstance(this, Integer.parseInt(msg1)).show(ft, "Fragment-" + msg1);
                    break;
                case 3:
                    showNotificationtDialog(ctx, msg1);
                    break;
                case 4:
                    // Only this case catches a failed parseInt here; the item is still removed
                    // from the list below.
                    try {
                        showSurveyDialog(ctx, Integer.parseInt(msg1), msg2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("NotificationsAdapter", "showNotifications: survey fragment case crashed");
                    }
                    break;
            }

            RMGlobalState.notifications.remove(0);
            Log.d("NotificationsAdapter", "Object Removed from rmNotificationList");

        } else {
            // An empty list ends the chain: both flags are reset so the next process call reloads
            // the table and shows its first item at once.
            RMGlobalState.soundEnabled = true;
            RMGlobalState.offlineMode = false;
            Log.d("NotificationsAdapter", "showNotifiaton list Size is 0 : " + l);
        }
    }

    /***
     * showing a general notification message as a dialog
     *
     * @param ctx Application Main Context
     * @param msg Message text
     */
    public void showNotificationtDialog(final HomeActivity ctx, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.dialog_general, null);
        builder.setView(viewLayout);
        final Dialog dialog = builder.create();
        // The dialog is not cancelable, so it closes only through its buttons, and those buttons
        // are what move on to the next notification; the update and survey dialogs below follow
        // the same rule.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        // The views belong to the layout already set on the shown dialog, so setting text after
        // show() still updates what is visible.
        TextView msgText = (TextView) viewLayout.findViewById(R.id.general_dialog_textview);
        msgText.setText(msg);
        Button ok = (Button) viewLayout.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appState.vibrate2();
                appState.playStart(R.raw.mouse_click_3);
                DialogHelper.dismissDialog(dialog);
                // Shows the next queued notification, if any, through the activity stored by
                // process.
                showNotifications(NotificationService.this.ctx);
            }
        });
    }

    /**
     * showing Update Dialog to update application to latest version
     *
     * @param ctx         Application Main Context
     * @param actionStatus Action Status (2: update later, 3: update mandatory, cancelling exits the app)
     */
    private void showUpdateDialog(final HomeActivity ctx, final int actionStatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.dialog_update, null);
        builder.setView(viewLayout);
        final Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        TextView msg = (TextView) viewLayout.findViewById(R.id.general_dialog_textview);

        if (actionStatus == 2) {
            msg.setText(R.string.app_update_later);

        } else {
            msg.setText(R.string.app_update_mandatory);
        }

        Button ok = (Button) viewLayout.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appState.vibrate2();
                appState.playStart(R.raw.mouse_click_3);
                DialogHelper.dismissDialog(dialog);
                // This is set before navigating. For a non-mandatory status, navigateToPlayStore
                // calls showNotifications, which clears it again if another item is pending.
                RMGlobalState.soundEnabled = true;
                navigateToPlayStore(ctx, actionStatus);
            }
        });
        Button cancel = (Button) viewLayout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appState.vibrate2();
                appState.playStart(R.raw.mouse_click_3);
                // For status 3, isReady and soundEnabled are reset before System.exit(0), and the
                // dialog is left to vanish with the process. Any other status dismisses the dialog
                // and shows the next item.
                if (actionStatus == 3) {
                    appState.isReady = true;
                    Log.d("NotificationsAdapter", "AppUpdateDialog in cancel button = " + appState.isReady);
                    RMGlobalState.soundEnabled = true;
                    System.exit(0);
                } else {
                    DialogHelper.dismissDialog(dialog);
                    showNotifications(ctx);
                }
            }
        });
    }

    /**
     * Showing Play Store
     *
     * @param ctx         Main Application Context
     * @param actionType Action Type (3: update mandatory, the app exits afterwards)
     */
    void navigateToPlayStore(final HomeActivity ctx, int actionType) {
        String appPackageName = ctx.getPackageName();
        try {
            // market: URIs open the store app. When no installed activity handles them,
            // startActivity throws ActivityNotFoundException and the web page for the same package
            // is opened instead.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        if (actionType == 3) {
            System.exit(0);
        } else {
            showNotifications(ctx);
        }
    }

    /***
     * Shows the next pending notification.
     */
    @Override
    public void onNotificationUpdated() {
        // Uses the ctx stored by the last process call, since the fragment callback passes no
        // activity.
        showNotifications(ctx);
    }

    /**
     * Showing Survey Dialog for Vendors
     *
     * @param ctx         Main Application Context
     * @param surveyId    Survey Id
     * @param surveyTitle Survey Title
     */
    private void showSurveyDialog(final HomeActivity ctx, final int surveyId, final String surveyTitle) {
        try {
            // Builds the dialog from the ctx field, not the parameter, and reuses the two-button
            // update layout. Any exception while building it is printed, and no dialog appears.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.ctx);
            LayoutInflater inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.dialog_update, null);
            builder.setView(viewLayout);
            final Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView msgText = (TextView) viewLayout.findViewById(R.id.general_dialog_textview);
            // The text is the survey_message string, then a new line with the title and a question
            // mark; a title of "Glazing" gives "Glazing?".
            msgText.setText(this.ctx.getResources().getString(R.string.survey_message) + "\n" + surveyTitle + "?");
            Button ok = (Button) viewLayout.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    appState.vibrate2();
                    appState.playStart(R.raw.mouse_click_3);
                    DialogHelper.dismissDialog(dialog);
                    Intent intent = new Intent(NotificationService.this.ctx, SurveyActivity.class);
                    // The id goes under the key "survery_id" spelled exactly as here, so whoever
                    // reads the extra must use the same spelling.
                    intent.putExtra("survery_id", surveyId);
                    intent.putExtra("survey_title", surveyTitle);
                    NotificationService.this.ctx.startActivity(intent);
                    // Accepting does not call showNotifications, so remaining items stay queued;
                    // soundEnabled is set so that the next process call shows them.
                    RMGlobalState.soundEnabled = true;
                }
            });
            Button cancel = (Button) viewLayout.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    appState.vibrate2();
                    appState.playStart(R.raw.mouse_click_3);
                    // Declining clears stored survey details through PotteryUtil and reports the
                    // rejection on a background thread. It then moves to the next item without
                    // waiting for the server.
                    PotteryUtil.removeSurveyDetails();
                    new RejectSurveyThread(surveyId).start();
                    DialogHelper.dismissDialog(dialog);
                    showNotifications(NotificationService.this.ctx);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update Survey reject status to cloud server
     */
    class RejectSurveyThread extends Thread {

        private final int surveyId;

        RejectSurveyThread(int surveyId) {
            this.surveyId = surveyId;
        }

        @Override
        public void run() {
            // Thread.run with no Runnable target does nothing, so this call has no effect.
            super.run();
            try {
                // Any non-blank reply counts as a successful rejection and a blank one as a
                // failure. Either way the result is only logged, and nothing is retried or stored.
                String url = appState.getServiceUrl() + "/surveyResource/rejectSurvey?userId=" + appState.getSelectedModelId() + "&&surveyId=" + surveyId;
                Log.d("NotificationsAdapter", "Reject Survey Url : " + url);
                String result = CallService.getServerData(url);
                Log.d("NotificationsAdapter", "Reject Survey Result : " + result);
                if (StringUtils.isNotBlank(result)) {
                    Log.d("NotificationsAdapter", "Survey rejected successfully");
                } else {
                    Log.d("NotificationsAdapter", "Survey  Not rejected ");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
