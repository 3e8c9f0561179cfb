/*
 * Runs the pot-smashing game screen: the player gets three chances, each ending either in a smash,
 * which opens a spin wheel that adds coins to wonRewards, or in a miss after a timeout. All state
 * is static, so the nested tasks, SpinButtonListener and SpinEndListener can read and change it
 * without holding the instance. When attemptStarted is called, a MissedShotTask starts a 5-second
 * timer, and playBreakAudio races it by setting isPotSmashed through BreakSoundTask. Both paths
 * end in reduceChance, which hides one chance image per round and opens the finish dialog after
 * the third. From there, rewards are credited through UpdatePointsTask or updateRewardPoints, and
 * a new game is charged and reset through RedeemPointsTask. onCreate must run first because it
 * sets thisObj, rmGlobal, the views and the sound pool that every static method uses.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.SylaNexPoints;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.PointsHistoryAdapter;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.wheel.RMSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class SmashActivity extends Activity implements View.OnClickListener {

    /**
     * The live activity instance, set in onCreate; static methods and tasks use it as the context
     * for dialogs, resources and starting activities.
     */
    static SmashActivity thisObj;
    /**
     * Angle where the 3-coin band of gotReward starts and the wrap-around 1-coin band ends.
     */
    private static final float FACTOR = 30;
    private static ImageView imageview3;
    private static ImageView imageview2;
    private static ImageView imageview1;
    static ImageView iv_won, iv_points, iv_rm_points;
    static RMGlobalState rmGlobal;
    static TextView tvBalanceReallyPoints;
    public static boolean isQuit = false;
    /**
     * isAttemptFired lets attemptStarted start at most one miss timer per round; isPotSmashed
     * tells that timer a smash already happened. reduceChance and resetGame clear both.
     */
    private static boolean isAttemptFired = false, isPotSmashed = false;
    /**
     * Set when the 5-second miss timer runs out; after that playBreakAudio ignores a smash for the
     * rest of the round.
     */
    private static boolean isAttemptFailed = false;
    /**
     * degrees holds the end angle of the last wheel spin, and degree_old holds the start angle of
     * the current spin, which is the last end angle reduced modulo 360.
     */
    static int degrees = 0, degree_old = 0;
    static Random random;
    static SoundPool sounds;
    static int breakAudio, thudAudio;
    private static RMSurfaceView rmSurfaceView;
    private static ImageView smash_missed;
    /**
     * Read from the "smashgallerycost" preference, defaulting to 0, when the player asks to play
     * again; RedeemPointsTask subtracts it from the stored balance.
     */
    private static int smashEntryCost;
    /**
     * Id of the queue row written by UpdatePointsTask; the same task reads that row back in
     * onPostExecute to choose its message.
     */
    private static int queIdToInsert;
    private static ClientQueueDao clientQueAdapter;
    private static Cursor queIdCursor;
    private static PotteryUtil rmMobileUtil;
    /**
     * Number of rounds finished in the current game, from 0 to 3; reduceChance switches on it to
     * pick which chance image to hide.
     */
    static int samshedCount = 0;
    /**
     * Coins won on the wheel but not yet credited; each credit path sets it back to 0, and
     * onDestroy drops any amount still pending.
     */
    static int wonRewards = 0;
    /**
     * Holds the most recent quit, finish or success dialog; each new dialog replaces it,
     * SpinEndListener dismisses the success dialog through it, and onDestroy dismisses whatever is
     * showing.
     */
    static Dialog dialog;

    public static void attemptStarted() {
        Log.e("Smash", "attemptStarted");
        // Later calls in the same round are ignored until reduceChance or resetGame clears the
        // flag.
        if (isAttemptFired == false) {
            MissedShotTask mMissedShotTask = new MissedShotTask();
            mMissedShotTask.execute();
        }
    }

    public static void closeActivity() {
        thisObj.finish();
    }

    /**
     * Lists the asset root and copies only sylanex_logo.png into the app's internal files
     * directory. Failures are logged, not thrown, so the screen still opens without the file.
     */
    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        // The list stays null when listing failed, so there is nothing to copy.
        if (files == null) {
            return;
        }
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            if (filename.equalsIgnoreCase("sylanex_logo.png")) {
                try {
                    in = assetManager.open(filename);
                    String outDir = getFilesDir() + File.separator + "sylanex_logo.png";
                    File outFile = new File(outDir);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            System.out.println("Exception: " + e);
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies in chunks of up to 1 MiB until read returns -1 at end of stream, writing only the
     * count actually read so the last partial chunk is not padded. The caller owns and closes both
     * streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1048576];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onBackPressed() {
        // Pending wheel coins are credited before the quit prompt opens, so leaving the screen
        // does not lose them.
        if (wonRewards > 0) {
            updateReallyPoints(wonRewards);
        }
        // super.onBackPressed is not called, so Back only opens this prompt; the yes button hands
        // the decision to the renderer.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.pottery_quit_alert, null);
        builder.setView(layout);
        dialog = builder.create();
        // Window animation and transparent background are set on the created dialog; the inflated
        // layout supplies its visible frame.
        dialog.getWindow().getAttributes().windowAnimations = R.style.SmashQuitDialogAnimation;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        TextView pTv = (TextView) layout.findViewById(R.id.alertmsg);
        pTv.setText(R.string.quit_content);
        Button yesButton = (Button) layout.findViewById(R.id.reset);
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rmGlobal.vibrate2();
                rmGlobal.playStart(R.raw.btn_click);
                // Passes state 26 to the shared renderer instead of finishing the activity here.
                RMSurfaceView.renderer.onStateClick(26, 0, 0, 0.0F, false);
                dialog.dismiss();
            }
        });
        Button cancelButton = (Button) layout.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rmGlobal.vibrate2();
                rmGlobal.playStart(R.raw.btn_click);
                dialog.dismiss();

            }
        });
    }

    /**
     * Reads sylanex_points_silver from the first row of the user info table, or returns 0 when the
     * table has no rows. The cursor is closed before returning in both cases.
     */
    private static int getCurrentRMPoints() {
        UserInfoTable userInfoTable = new UserInfoTable(rmGlobal.getDatabase());
        Cursor point = userInfoTable.getPoints();
        int rmCurrentPoints = 0;
        if (point.getCount() != 0) {
            point.moveToFirst();
            rmCurrentPoints = point.getInt(point.getColumnIndex("sylanex_points_silver"));
        }
        point.close();
        return rmCurrentPoints;
    }

    /**
     * Copies the logo only when it is absent, so later launches skip the asset copy.
     */
    private void isFileExists() {
        String path = getFilesDir() + File.separator + "sylanex_logo.png";
        File file = new File(path);
        if (!file.exists()) {
            copyAssets();
        }

    }

    /**
     * Once the miss timer has set isAttemptFailed, a late smash plays nothing and cannot open the
     * success wheel.
     */
    public static void playBreakAudio() {
        Log.e("Sound", "playing sound");
        if (isAttemptFailed == false) {
            BreakSoundTask mBreakSoundTask = new BreakSoundTask();
            mBreakSoundTask.execute();
        }
    }

    /**
     * Plays on the calling thread at rate 1.5 with no loop; any exception is printed and
     * swallowed.
     */
    public static void playThudAudio() {
        try {
            Log.e("Sound", "playing sound");
            sounds.play(thudAudio, 1, 1, 1, 0, 1.5f);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown by reduceChance after the third round and cannot be cancelled, so the player must pick
     * a button. The message depends on whether wheel coins are pending. Yes either credits them
     * or, with none pending, sets isQuit and sends renderer state 26. No credits first, then
     * charges a new game or opens the buy-points screen.
     */
    public static void showFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(thisObj);
        LayoutInflater inflater = thisObj.getLayoutInflater();
        View layout = inflater.inflate(R.layout.reset_card, null);
        builder.setView(layout);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SmashResultDialogAnimation;
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        Button yesButton = (Button) layout.findViewById(R.id.btn_yes);
        Button noButton = (Button) layout.findViewById(R.id.btn_no);
        TextView pTv = (TextView) layout.findViewById(R.id.alertmsg);
        if (wonRewards > 0) {
            pTv.setText("Congratulations. You have earned " + wonRewards +
                    " Silver Coins. Would you like to tryagain?");
        } else {
            pTv.setText(thisObj.getResources().getString(R.string.insufficient_points));
        }
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Yes ends this game, so the round count starts again from 0.
                samshedCount = 0;
                if (wonRewards > 0) {
                    dialog.dismiss();
                    updateReallyPoints(wonRewards);
                } else {
                    dialog.dismiss();
                    isQuit = true;
                    RMSurfaceView.renderer.onStateClick(26, 0, 0, 0.0F, false);
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Without a stored preference the cost is 0, so any non-negative balance passes
                // the check below.
                smashEntryCost = PotteryUtil.getPreferences().getInt(
                        "smashgallerycost", 0);
                if (wonRewards > 0) {
                    // Credits synchronously before the check so that new coins count toward the
                    // cost. For example, with 6 coins pending and a cost of 15, a new game starts
                    // only if the balance the server returns is at least 15.
                    updateRewardPoints();
                }
                if (getCurrentRMPoints() >= smashEntryCost) {
                    // Pending coins are cleared before the redeem starts, so the next game counts
                    // wheel coins from 0.
                    wonRewards = 0;
                    new RedeemPointsTask().execute();
                } else {
                    Intent intent = new Intent(thisObj, HomeActivity.class);
                    intent.putExtra("NEXT_FRAGMENT", "BUY_POINTS_FRAGMENT");
                    thisObj.startActivity(intent);
                }
            }
        });
        // A dialog cannot be shown on the window of a destroyed activity, so it is shown only
        // while thisObj is still alive.
        if (dialog != null && !thisObj.isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Logs the reward and starts UpdatePointsTask with a message containing the amount. The task
     * must be constructed before wonRewards is cleared, because its points field is initialised
     * from wonRewards.
     */
    private static void updateReallyPoints(int poins) {

        SocialHelper.logRewardPoints(poins);

        RMGlobalState.updateSilverCoinsAltKey = RMGlobalState.updateSilverCoinsKey;
        String messageStr = "Congratulations. You have earned " + poins + " ReallyPoints as reward by succesfully smashing your art";
        new UpdatePointsTask(messageStr).execute();
        wonRewards = 0; // credited: the task took the amount when it was made
    }

    /**
     * Sends the won rewards to the server and stores the returned balance.
     */
    public static void updateRewardPoints() {

        // Builds a GET query with userId, points and action 12, joined by "&&" exactly as written.
        // For example, model 42 with 6 coins pending gives
        // ".../updateAndReturnPoints?userId=42&&points=6&&action=12".
        String purchaseStatusUrl = rmGlobal.getServiceUrl()
                + "/sylaNexPoints/updateAndReturnPoints?"
                + "userId=" + ""
                + rmGlobal.getSelectedModelId()
                + "&&points="
                + wonRewards
                + "&&action=12";
        Log.d("Update reward points", purchaseStatusUrl + "");

        // Blocks the calling thread until the call returns; the response is expected to be the new
        // balance as a decimal string.
        String temp = CallService.getBgServerData(thisObj, purchaseStatusUrl);

        if (temp != null) {
            // Checks that the reply parses as a number before using it; on a null or non-numeric
            // reply the method returns early and wonRewards keeps its value, so the coins stay
            // pending.
            try {
                Integer.parseInt(temp.toString().trim());
            } catch (NumberFormatException e) {
                Log.d("Update reward points ", "failed");
                return;
            }
            Log.d("Update reward points ", temp + "");
            int pointsObtained = Integer.parseInt(temp.toString().trim());

            UserInfoTable mUserInfoTable = new UserInfoTable(rmGlobal.getDatabase());
            rmGlobal.getDatabase();
            // Stores the server's balance both in the local table and in the global state that the
            // balance label reads.
            mUserInfoTable.updateSilverPoints(rmGlobal.getSelectedModelId(), pointsObtained);
            rmGlobal.setSilverReallyPoints(pointsObtained);
            wonRewards = 0; // credited


        } else {
            Log.d("Update reward points ", "failed");
        }
    }

    @Override
    public void onClick(View v) {

        // Only the buy-points layout is registered with this listener. It opens the buy-points
        // fragment when a social network is linked, and a login prompt otherwise.
        if (v.getId() == R.id.layout_buy_really_point) {
            rmGlobal.vibrate2();
            rmGlobal.playCountdown(R.raw.btn_click2);

            if (rmGlobal.hasSocialNetwork()) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("NEXT_FRAGMENT", "BUY_POINTS_FRAGMENT");
                startActivity(intent);
            } else {
                rmMobileUtil.showLoginRequiredDialog(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rmGlobal and thisObj are set before anything else, because the static helpers and tasks
        // read them.
        rmGlobal = RMGlobalState.getInstance();
        thisObj = this;
        rmGlobal.setPendingText(rmGlobal.getFilesDir().getAbsolutePath() + File.separator);

        setContentView(R.layout.pottery_galary);

        rmSurfaceView = (RMSurfaceView) findViewById(R.id.rm_wheel);


        imageview1 = (ImageView) findViewById(R.id.imageView1);
        imageview2 = (ImageView) findViewById(R.id.imageView2);
        imageview3 = (ImageView) findViewById(R.id.imageView3);
        smash_missed = (ImageView) findViewById(R.id.smash_missed);
        iv_won = (ImageView) findViewById(R.id.iv_won);
        iv_points = (ImageView) findViewById(R.id.iv_points);
        iv_rm_points = (ImageView) findViewById(R.id.iv_rm_points);

        rmMobileUtil = new PotteryUtil();

        LinearLayout buyPoinst = (LinearLayout) findViewById(R.id.layout_buy_really_point);
        tvBalanceReallyPoints = (TextView) findViewById(R.id.tv_really_point_value);
        buyPoinst.setOnClickListener(this);
        // Fills the balance label once at start; SpinEndListener and resetGame update it
        // afterwards.
        rmMobileUtil.showPoints(tvBalanceReallyPoints);

        // Up to 10 simultaneous streams on the music stream. load returns sound ids that
        // playBreakAudio and playThudAudio pass to play; the pool is released in onDestroy.
        sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        breakAudio = sounds.load(this, R.raw.glass, 1);
        thudAudio = sounds.load(this, R.raw.cevap, 1);

        // Ensures the logo file exists in internal storage before play starts.
        isFileExists();
    }

    /**
     * Handles a smash: plays the break sound, marks the pot smashed, waits 3 seconds and then
     * shows the success dialog with the spin wheel.
     */
    static class BreakSoundTask extends BZAsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                sounds.play(breakAudio, 1, 1, 1, 0, 1.5f);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set before the 3-second wait, so a miss timer that finishes during the wait sees the
            // smash and skips the miss path.
            isPotSmashed = true;
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d("Checking", "success");
            showSuccessDialog();
        }

        /**
         * The success dialog is stored in the shared dialog field and cannot be cancelled;
         * SpinEndListener dismisses it after the wheel stops.
         */
        private void showSuccessDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(thisObj);
            LayoutInflater inflater = thisObj.getLayoutInflater();
            View layout = inflater.inflate(R.layout.smash_success_alert, null);
            builder.setView(layout);
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SmashResultDialogAnimation;
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            final Button spinButton = (Button) layout.findViewById(R.id.spinbtn);
            final ImageView wheelView = (ImageView) layout.findViewById(R.id.wheel_view);
            if (dialog != null && !thisObj.isDestroyed()) {
                dialog.show();
            }
            // The click listener gets the button and wheel view so it can disable the button and
            // rotate the wheel.
            spinButton.setOnClickListener(new SpinButtonListener(this, spinButton, wheelView));

        }
    }

    /**
     * Times a shot: marks the attempt as started, waits 5 seconds and marks it failed. If no smash
     * was registered by then, it sends renderer state 1 and plays the miss overlay, and the end of
     * the overlay closes the round through reduceChance.
     */
    static class MissedShotTask extends BZAsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the wait starts, so a repeated attemptStarted in the same round starts no
            // second timer.
            isAttemptFired = true;
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isAttemptFailed = true;
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // If BreakSoundTask already marked a smash, this round ends through the spin wheel
            // instead, and the miss overlay is skipped.
            if (isPotSmashed == false) {
                Log.d("Checking", "Fail");
                RMSurfaceView.renderer.onStateClick(1, 0, 1, 2.0F, false);
                showMissedAnimation();
            }

        }

        /**
         * Fades the miss overlay from opaque to transparent over 3 seconds at a constant rate.
         * When the fade ends, the round closes through reduceChance and the overlay is hidden.
         */
        private void showMissedAnimation() {
            smash_missed.setVisibility(View.VISIBLE);
            Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(3000);
            fadeOutAnimation.setInterpolator(new LinearInterpolator());
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    reduceChance();
                    smash_missed.setVisibility(View.GONE);
                }
            });
            smash_missed.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Closes one round. Counts 0 and 1 hide the first or second chance image, clear the round
     * flags, reset the cue ball and advance the count. Count 2 hides the third image, advances the
     * count to 3 and opens the finish dialog without resetting the cue ball. At 3 or above nothing
     * happens until the count is set back to 0.
     */
    static void reduceChance() {
        switch (samshedCount) {
            case 0:
                imageview1.setVisibility(View.GONE);
                isAttemptFired = false;
                isPotSmashed = false;
                isAttemptFailed = false;
                rmSurfaceView.resetCueBallInSmashScene();
                samshedCount = samshedCount + 1;
                break;
            case 1:
                imageview2.setVisibility(View.GONE);
                isAttemptFired = false;
                isPotSmashed = false;
                isAttemptFailed = false;
                rmSurfaceView.resetCueBallInSmashScene();
                samshedCount = samshedCount + 1;
                break;
            case 2:
                imageview3.setVisibility(View.GONE);
                isAttemptFired = false;
                isPotSmashed = false;
                isAttemptFailed = false;
                samshedCount = samshedCount + 1;
                showFinishDialog();
                break;

        }
    }

    /**
     * The static fields outlive this instance, so they are reset here; the next launch starts at
     * round 0 with nothing pending. Uncredited wheel coins are discarded, and the SoundPool must
     * not be played after release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        wonRewards = 0;
        isAttemptFailed = false;
        isPotSmashed = false;
        isAttemptFired = false;
        samshedCount = 0;
        sounds.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name each time the screen comes to the front, not only on creation.
        String screenName = getResources().getString(R.string.amazon_events_pot_smash);
        SocialHelper.setScreenName(this, screenName);
    }

    /**
     * Maps a wheel angle to coins in 60-degree bands starting at FACTOR: [30,90) gives 3, [90,150)
     * gives 6, [150,210) gives 9, [210,270) gives 12, [270,330) gives 15, and [330,360) or [0,30)
     * gives 1. Any other angle gives 0. For example, 100 gives 6 and 345 gives 1.
     */
    static int gotReward(int degrees) {
        float scale = degrees;
        int rewards = 0;

        if ((scale >= FACTOR && scale < 90)) {
            rewards = 3;
        } else if ((scale >= 90 && scale < 150)) {
            rewards = 6;
        } else if ((scale >= 150 && scale < 210)) {
            rewards = 9;
        } else if ((scale >= 210 && scale < 270)) {
            rewards = 12;
        } else if ((scale >= 270 && scale < 330)) {
            rewards = 15;
        } else if (((scale >= 330 && degrees < 360)) || (degrees >= 0 && scale < FACTOR)) {
            rewards = 1;
        }
        return rewards;
    }

    /**
     * Credits coins through the local queue. It writes a REALLY_POINTS queue row and a serialized
     * points object, asks the callback to process the queue, waits 3 seconds and then reads the
     * row back to choose which message to show.
     */
    static class UpdatePointsTask extends AsyncTask<Void, Void, Void> {
        private LayoutInflater inflater;
        private View layout;
        private TextView pTv;
        private Dialog sendingDialog; // its own: the static dialog becomes the quit prompt meanwhile
        private final int points = wonRewards;

        String message;

        public UpdatePointsTask(String msgToPublish) {
            this.message = msgToPublish;
        }

        @Override
        protected Void doInBackground(Void... params) {
            SylaNexPoints reallyPoints = new SylaNexPoints();
            String createDate = RMUtility.writeRMTime(new Date());

            // Starts at 1 when getMaxId returns no row, and otherwise uses the maximum plus one;
            // for example, a maximum of 7 gives 8.
            queIdToInsert = 1;

            clientQueAdapter = new ClientQueueDao(rmGlobal.getDatabase());
            queIdCursor = clientQueAdapter.getMaxId();
            if (queIdCursor.moveToFirst()) {
                queIdToInsert = queIdCursor.getInt(0);
                queIdToInsert = queIdToInsert + 1;
            }
            if (queIdCursor != null && !queIdCursor.isClosed()) {
                queIdCursor.close();
            }
            // Integer.parseInt requires the selected model id to be a decimal integer; otherwise
            // it throws in the background task.
            clientQueAdapter.insertEntry(queIdToInsert,
                    Integer.parseInt(rmGlobal.getSelectedModelId()), 0,
                    "REALLY_POINTS");
            reallyPoints.setAction(12);
            reallyPoints.setuId(Integer.parseInt(rmGlobal.getSelectedModelId()));
            reallyPoints.setCreateDate(createDate);
            reallyPoints.setPurchaseToken("NA");
            // Uses the amount captured at construction, not the current wonRewards, which the
            // caller has already cleared.
            reallyPoints.setPoints(points);

            Gson gson = new Gson();

            QueParamsDao updPmtParams = new QueParamsDao(
                    rmGlobal.getDatabase());
            try {
                updPmtParams.insertParamBlob(queIdToInsert,
                        "REALLY_POINTS_OBJECT",
                        RMGlobalState.serialize(reallyPoints));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The fixed 3-second pause gives queue processing time to act on the new row before
            // onPostExecute checks it.
            rmGlobal.getCallback().processQueue();

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismisses this task's own sending dialog, not the shared dialog field.
            if (sendingDialog != null && sendingDialog.isShowing() && !thisObj.isDestroyed()) {
                sendingDialog.dismiss();
            }

            // Nothing further can be shown on a destroyed activity, so the task stops here.
            if (thisObj.isDestroyed()) {
                return;
            }

            int queId = 0;
            String entry = "";

            // Reads the row back by id; the loop keeps the last row's values. When no row matches,
            // queId stays 0 and entry stays "".
            queIdCursor = clientQueAdapter.getById(queIdToInsert);
            while (queIdCursor.moveToNext()) {
                queId = queIdCursor.getInt(queIdCursor
                        .getColumnIndex("rm_que_id"));
                entry = queIdCursor.getString(queIdCursor
                        .getColumnIndex("entity"));
            }
            queIdCursor.close();

            // When no row with that id remains, queId is 0 and entry is "", so the reward message
            // is shown. While the row is still there, the balance is reloaded and the
            // congratulations string is shown instead.
            if (queId != queIdToInsert
                    && !entry.equalsIgnoreCase("REALLY_POINTS")) {
                DialogHelper.showDialog(thisObj, message, true, rmGlobal);
            } else {
                PotteryUtil rmMobileUtil = new PotteryUtil();
                rmMobileUtil.loadRMPoints();
                DialogHelper.showDialog(thisObj, thisObj.getResources().getString(R.string.congratulations), true, rmGlobal);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds and shows the sending dialog before the background work starts; onPostExecute
            // dismisses it.
            inflater = (LayoutInflater) thisObj
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.custom_alert_single, null);
            pTv = (TextView) layout.findViewById(R.id.tv_message);
            pTv.setText(thisObj.getResources().getString(R.string.sending_reward));
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    thisObj);
            builder.setView(layout);
            sendingDialog = builder.create();
            sendingDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            sendingDialog.show();
        }
    }

    /**
     * Charges the entry cost for a new game on the server. A reply of exactly 1 deducts the cost
     * locally, records it in the points history and resets the board; any other reply shows the
     * missing_social_id message.
     */
    static class RedeemPointsTask extends AsyncTask<Void, Void, Integer> {

        private Dialog progressDialog;
        String createDate = null;
        String metaDate = null;

        @Override
        protected Integer doInBackground(Void... params) {
            String temp = null;
            String serviceUrl = null;
            // metaDate keeps the raw timestamp for the history row, and createDate is its
            // URL-encoded form for the query string.
            metaDate = RMUtility.writeRMTime(new Date());
            try {
                createDate = URLEncoder.encode(metaDate, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            serviceUrl = rmGlobal.getServiceUrl()
                    + "/modelResource/updateSmashRedeemPoints?"
                    + "userId=" + rmGlobal.getSelectedModelId()
                    + "&&createDate=" + createDate;

            temp = CallService.getServerData(serviceUrl);
            // Only a trimmed reply of "1" counts as success; a null or empty reply returns 0.
            if (StringUtils.isNotEmpty(temp)) {
                if (Integer.parseInt(temp.trim()) == 1) {
                    return 1;
                }
                return 0;
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (integer == 1) {
                // The new balance is computed locally from the stored balance, not taken from the
                // server; for example, 20 stored and a cost of 15 gives 5.
                int pointsObtained = getCurrentRMPoints() - smashEntryCost;

                UserInfoTable mUserInfoTable = new UserInfoTable(rmGlobal.getDatabase());
                PointsHistoryAdapter mPointHistoryAdapter = new PointsHistoryAdapter(rmGlobal.getDatabase());

                mUserInfoTable.updateSilverPoints(rmGlobal.getSelectedModelId(), pointsObtained);
                // Records the charged cost with the unencoded timestamp, so the history matches
                // the date sent to the server.
                mPointHistoryAdapter.insertPointsHistory(rmGlobal.getSelectedModelId(),
                        metaDate, 2, smashEntryCost, "");

                rmGlobal.setSilverReallyPoints(pointsObtained);
                DialogHelper.dismissDialog(progressDialog);
                resetGame();
            } else {
                DialogHelper.dismissDialog(progressDialog);
                DialogHelper.showDialog(
                        thisObj,
                        thisObj.getResources().getString(
                                R.string.missing_social_id), false, rmGlobal);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogHelper.showProgressDialog(thisObj, thisObj.getResources().getString(R.string.sending_request));
        }

        /**
         * Clears the round flags and count, sends renderer state 0, refreshes the balance label
         * and shows all three chance images again, ready for a fresh three-round game.
         */
        private void resetGame() {
            isPotSmashed = false;
            isAttemptFired = false;
            isAttemptFailed = false;
            samshedCount = 0;
            RMSurfaceView.renderer.onStateClick(0, 0, 1, 2.0F, false);
            rmMobileUtil.showPoints(tvBalanceReallyPoints);
            imageview1.setVisibility(View.VISIBLE);
            imageview2.setVisibility(View.VISIBLE);
            imageview3.setVisibility(View.VISIBLE);
        }
    }

}
