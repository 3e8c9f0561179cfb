package com.sylanex.wheel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.SylaNexPoints;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.util.DialogHelper;
import java.io.IOException;
import java.util.Date;

public class PotteryWheelActivity extends Activity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {

    private static Cursor queIdCursor;
    private static ClientQueueDao clientQueAdapter;
    private static int queIdToInsert;
    private static String ITEM_SKU;
    private static HorizontalScrollView colorScrollView;
    private static HorizontalScrollView patternScrollView;
    private static HorizontalScrollView stampScrollView;
    private static ScrollView colorVerticalScrollView;
    private static ScrollView patternVerticalScrollView;
    private static ScrollView stampVerticalScrollView;
    private static LinearLayout sceneLayout;
    private static LinearLayout lipLayout;
    private static LinearLayout fastLayout;
    private static LinearLayout slowLayout;
    private static LinearLayout stopLayout;
    private static TextView saveText;
    private static TextView shapeText;
    private static ImageView viewIv;
    private static ImageView saveIv;
    private static ImageView resetIv;
    private static TextView reseText;
    private static TextView viewText;
    private static LinearLayout menuLayout;
    private static TextView patternText;
    private static TextView paintText;
    private static ImageView menuIv;
    private static RelativeLayout paintLayout;
    private static RelativeLayout spraySeekBarLayout;
    private static LinearLayout brushLayout;
    private static LinearLayout patternSeekBarLayout;
    private static LinearLayout stampSeekBatLayout;
    private static ImageButton addPattern;
    private static ImageButton addColor;
    private static ImageButton addStamp;
    private static ImageView paint1;
    private static ImageView pattern1;
    private static ImageView stamp1;
    private static RecyclerView paintPalletRv;
    private static RecyclerView patternPalletRv;
    private static RecyclerView stampPalletRv;
    private static ImageView shapeIv;
    private static TextView stampText;
    private static TableLayout editInputLayout;
    private static TableLayout rotationInputLayout;
    private static TextView startNStopText;
    private static ImageView startNStopIv;
    private static ImageView undoIv;
    LinearLayout sprayTypesLayout;
    private static ImageView brush1;
    private static ImageView spray1;
    private static ImageView stencil1;
    private static ImageView eraser1;
    private static TextView brushText;
    private static TextView sprayText;
    private static TextView stencilText;
    private static TextView eraserText;
    private static TextView undoText;
    private static ImageButton normalSpray;
    private static ImageButton multiSpray;
    private static ImageButton sprayHeart;
    private static ImageButton sprayStar;
    private static ImageButton multiColorHeartSpray;
    private static ImageButton multiColorStarSpray;
    static PotteryWheelActivity thisObj;
    static RMGlobalState rmGlobal;
    private static SQLiteDatabase database;
    private boolean isStop;
    TextView textViewlip;
    TextView textViewShape;
    Button buttonDesign;
    Button buttonStamp;
    Button buttonPattern;
    Button buttonView;
    Button buttonShape;
    Button buttonSave;
    Button buttonRotationGroup;
    Button buttonEditGroup;
    Button buttonLip;
    ImageButton helpButton;
    Button undoButton;
    Button potteryBackground;
    Button fastBUtton;
    Button slowButton;
    Button startNStop;
    Button resetButton;
    private boolean isFast;
    TextView tvFast;
    TextView tvSlow;
    TextView tvStartNStop;
    View view1, view2, view3, view4, view5;

    /**
     * Records earned points as a queued client action and then starts a cloud sync. The amount is
     * always zero and the product id comes from ITEM_SKU.
     */
    public void updateReallyPoints(int pointValue, String orderId, String purchaseToken) {

        SylaNexPoints reallyPointObj = new SylaNexPoints();
        Log.d("PotteryWheelActivity", "updateReallyPoints()");
        Log.d("PotteryWheelActivity", "" + pointValue);
        String createDate = RMUtility.writeRMTime(new Date());

        // Copies the current key into the alternate slot before this purchase is queued.
        RMGlobalState.updateSilverCoinsAltKey =
                RMGlobalState.updateSilverCoinsKey;
        Log.d("PotteryWheelActivity", "inserting in queue params");
        queIdToInsert = 1;
        clientQueAdapter = new ClientQueueDao(database);

        // The next id is one past the current maximum: with a max of 41 this inserts 42. When the
        // cursor has no row, the id stays at 1.
        queIdCursor = clientQueAdapter.getMaxId();
        if (queIdCursor.moveToFirst()) {
            queIdToInsert = queIdCursor.getInt(0) + 1;
        }

        // The cursor is only read for that one value, so it is closed here before the inserts
        // reuse the database.
        if (queIdCursor != null && !queIdCursor.isClosed()) {
            queIdCursor.close();
        }
        // The queue row and the parameter blob below share queIdToInsert, so the id must be
        // computed before either insert. The selected model id must be a decimal integer string,
        // or parseInt throws and nothing is queued.
        clientQueAdapter.insertEntry(queIdToInsert,
                Integer.parseInt(rmGlobal.getSelectedModelId()), 0, "REALLY_POINTS");

        reallyPointObj.setAction(16);
        reallyPointObj.setuId(Integer.parseInt(rmGlobal.getSelectedModelId()));
        reallyPointObj.setOrderId(orderId);
        reallyPointObj.setAmount(0.0f);
        reallyPointObj.setCreateDate(createDate);
        reallyPointObj.setPoints(pointValue);
        reallyPointObj.setProductId(ITEM_SKU);
        reallyPointObj.setPurchaseToken(purchaseToken);

        Gson gson = new Gson();
        String ulbparam;
        QueParamsDao queParamsAdapter = new QueParamsDao(database);

        try {
            // The blob is stored under the same queue id as the REALLY_POINTS entry inserted
            // above. If serialization throws, the stack trace is printed and the method goes on to
            // start the sync anyway.
            ulbparam = RMGlobalState.serialize(reallyPointObj);
            queParamsAdapter.insertParamBlob(queIdToInsert,
                    "REALLY_POINTS_OBJECT", ulbparam);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Uses thisObj for resources, so it must already hold a live instance when this runs.
        String message = thisObj.getResources().getString(R.string.SilverEarned)
                + " " + pointValue + " bonus ReallyPoints!";
        // Started only after both database writes, so the rows for this purchase already exist
        // when the task begins.
        new CloudSyncTask(message).execute();

    }

    /**
     * Binds every control of the wheel screen. Most targets are static fields, so each call
     * overwrites the references left by any earlier instance.
     */
    @SuppressLint("WrongViewCast")
    protected void setupIcons() {

        buttonView = (Button) findViewById(R.id.view);
        buttonShape = (Button) findViewById(R.id.shape);
        buttonDesign = (Button) findViewById(R.id.design);
        buttonPattern = (Button) findViewById(R.id.pattern);
        buttonStamp = (Button) findViewById(R.id.stamp);
        buttonRotationGroup = (Button) findViewById(R.id.rotation_group);
        buttonSave = (Button) findViewById(R.id.save);
        buttonEditGroup = (Button) findViewById(R.id.edit_group);
        buttonLip = (Button) findViewById(R.id.lip);
        helpButton = (ImageButton)findViewById(R.id.help);
        potteryBackground = (Button) findViewById(R.id.pottery_background);
        fastBUtton = (Button) findViewById(R.id.fast);
        slowButton = (Button) findViewById(R.id.slow);
        startNStop = (Button) findViewById(R.id.start_n_stop);
        resetButton = (Button) findViewById(R.id.reset);
        undoButton = (Button) findViewById(R.id.undo);
        rotationInputLayout = (TableLayout) findViewById(R.id.rotation_input_layout);
        editInputLayout = (TableLayout) findViewById(R.id.edit_input_layout);

        textViewShape = (TextView) findViewById(R.id.text_view_shape);
        textViewlip = (TextView) findViewById(R.id.text_view_lip);
        tvStartNStop = (TextView) findViewById(R.id.tv_start_n_stop);
        tvFast = (TextView) findViewById(R.id.tv_fast);
        tvSlow = (TextView) findViewById(R.id.tv_slow);
        // All these controls share this activity as listener, so the click handler has to tell
        // them apart by view.
        buttonView.setOnClickListener(this);
        buttonShape.setOnClickListener(this);
        buttonDesign.setOnClickListener(this);
        buttonPattern.setOnClickListener(this);
        buttonStamp.setOnClickListener(this);
        buttonSave.setOnClickListener(this);
        buttonRotationGroup.setOnClickListener(this);
        buttonEditGroup.setOnClickListener(this);
        buttonLip.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        fastBUtton.setOnClickListener(this);
        slowButton.setOnClickListener(this);
        startNStop.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        potteryBackground.setOnClickListener(this);
        paint1 = (ImageView) findViewById(R.id.paint1);
        pattern1 = findViewById(R.id.pattern1);
        stamp1 = findViewById(R.id.stamp1);
        paintLayout = (RelativeLayout) findViewById(R.id.paint_layout);
        viewIv = findViewById(R.id.view_icon);
        shapeIv = findViewById(R.id.shape1);
        menuIv = findViewById(R.id.ico_menu);


        brush1 = findViewById(R.id.brush1);
        spray1 = findViewById(R.id.spray1);
        stencil1 = findViewById(R.id.stencil1);
        eraser1 = findViewById(R.id.eraser1);

        brushText = findViewById(R.id.brushy);
        sprayText = findViewById(R.id.spray_text);
        stencilText = findViewById(R.id.stencil_text);
        eraserText = findViewById(R.id.eraser_text);


        paintPalletRv = (RecyclerView)findViewById(R.id.paint_pallet_rv);
        patternPalletRv = (RecyclerView)findViewById(R.id.pattern_pallet_rv);
        stampPalletRv = (RecyclerView)findViewById(R.id.stamp_pallet_rv);

        addColor = findViewById(R.id.add_color);
        addPattern = findViewById(R.id.add_pattern);
        addStamp = findViewById(R.id.add_stamp);
        brushLayout = findViewById(R.id.brush_layout);
        spraySeekBarLayout = findViewById(R.id.spray_seek_bar_layout);
        // Only the scroll views for the current orientation are looked up. The other set is not
        // touched, so as static fields they keep whatever they held before, which is null if never
        // assigned.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            colorScrollView = (HorizontalScrollView) findViewById(R.id.color_scroll_view);
            patternScrollView = (HorizontalScrollView) findViewById(R.id.pattern_scroll_view);
            stampScrollView = (HorizontalScrollView) findViewById(R.id.stamp_scroll_view);
        }else {
            colorVerticalScrollView = (ScrollView) findViewById(R.id.color_veritcal_scroll_view);
            patternVerticalScrollView = (ScrollView) findViewById(R.id.patter_scroll_view1);
            stampVerticalScrollView = (ScrollView) findViewById(R.id.stamp_vertical_scroll_view);

        }



        patternSeekBarLayout = findViewById(R.id.pattern_seek_bar_layout);
        stampSeekBatLayout = findViewById(R.id.stamp_seek_bat_layout);
        menuLayout = findViewById(R.id.menu);
        lipLayout = findViewById(R.id.lip_layout);
        fastLayout = findViewById(R.id.fast_layout);
        slowLayout = findViewById(R.id.slow_layout);
        stopLayout = findViewById(R.id.stop_layout);
        sceneLayout = findViewById(R.id.scene_layout);

        startNStopText = findViewById(R.id.start_n_stop_text);
        startNStopIv = findViewById(R.id.start_n_stop_iv);

        paintText = findViewById(R.id.paint_text);
        patternText = findViewById(R.id.pattern_text);
        stampText = findViewById(R.id.stamp_text);



        reseText = findViewById(R.id.reset_text);
        saveText = findViewById(R.id.save_text);
        viewText = findViewById(R.id.view_text);
        shapeText = findViewById(R.id.shape_text);
        undoText = findViewById(R.id.undo_text);

        undoIv = findViewById(R.id.undo_icon);
        resetIv = findViewById(R.id.reset_icon);
        saveIv = findViewById(R.id.save_icon);
        sprayTypesLayout = findViewById(R.id.spray_types_layout);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);

        normalSpray = findViewById(R.id.normal_spray);
        multiSpray = findViewById(R.id.multi_spray);
        sprayHeart = findViewById(R.id.spray_heart);
        sprayStar = findViewById(R.id.spray_star);
        multiColorHeartSpray = findViewById(R.id.multi_color_heart_spray);
        multiColorStarSpray = findViewById(R.id.multi_color_star_spray);

        highLightView(shapeIv, shapeText);

        paint1.setOnClickListener(this);
        pattern1.setOnClickListener(this);
        stamp1.setOnClickListener(this);
        paintText.setOnClickListener(this);
        patternText.setOnClickListener(this);
        stampText.setOnClickListener(this);
        reseText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        viewText.setOnClickListener(this);
        shapeText.setOnClickListener(this);
        undoText.setOnClickListener(this);

        brush1.setOnClickListener(this);
        spray1.setOnClickListener(this);
        stencil1.setOnClickListener(this);
        eraser1.setOnClickListener(this);
        brushText.setOnClickListener(this);
        sprayText.setOnClickListener(this);
        stencilText.setOnClickListener(this);
        eraserText.setOnClickListener(this);

        undoIv.setOnClickListener(this);
        resetIv.setOnClickListener(this);
        saveIv.setOnClickListener(this);
        viewIv.setOnClickListener(this);
        shapeIv.setOnClickListener(this);
        menuIv.setOnClickListener(this);

        lipLayout.setOnClickListener(this);
        fastLayout.setOnClickListener(this);
        slowLayout.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
        sceneLayout.setOnClickListener(this);

        addColor.setOnClickListener(this);
        addPattern.setOnClickListener(this);
        addStamp.setOnClickListener(this);

        normalSpray.setOnClickListener(this);
        multiSpray.setOnClickListener(this);
        sprayHeart.setOnClickListener(this);
        sprayStar.setOnClickListener(this);
        multiColorHeartSpray.setOnClickListener(this);
        multiColorStarSpray.setOnClickListener(this);


        // Runs last, after the undo icon and text are bound, so the initial undo state can be
        // applied to them.
        setUndoState(rmGlobal.isUndoEnabled());
    }

    /**
     * The dialog is dismissed before the home screen is started. The extras tell HomeActivity
     * which fragment to open and that the user came from the wheel.
     */
    private void navigateToStore(Dialog dialog, String pageName) {
        DialogHelper.dismissDialog(dialog);
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.putExtra("NEXT_FRAGMENT", "PALLET_FRAGMENT");
        homeIntent.putExtra("userfrom", pageName);
        homeIntent.putExtra("FromPotteryWheel", true);
        startActivity(homeIntent);
    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener; touch start needs no action here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener; touch end needs no action here.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Toggles between stopped and running. The button argument is not used; only isStop and state
     * decide the outcome.
     */
    public void stopStateView(Button button, int state) {
        // leaving the stop state
        if (isStop) {

            // The chosen state is applied before isStop is cleared, then the shape icon and label
            // are hidden.
            setStateToRender(state);

            isStop = false;
            shapeIv.setVisibility(View.GONE);
            shapeText.setVisibility(View.GONE);

        } else {
            // entering the stop state
            isStop = true;
            // Stopping also clears the fast flag, so the wheel is not treated as fast after a
            // stop.
            isFast = false;

            buttonShape.setVisibility(View.GONE);
            textViewShape.setVisibility(View.GONE);

            // States 0 and 1 send the renderer an all-zero, false state click instead of going
            // through setStateToRender.
            if (state == 0 || state == 1) {

                RMSurfaceView.renderer.onStateClick(0,0,0,0,false);
            }else {
                setStateToRender(state);
            }

        }
    }

    /**
     * Maps palette codes 1 to 15 to drawables. Any other value, including 0 and negatives, falls
     * back to colorRed.
     */
    public int getColorResource(int color) {
        switch (color) {
            case 1:
                return R.drawable.red;
            case 2:
                return R.drawable.yellow;
            case 3:
                return R.drawable.green;
            case 4:
                return R.drawable.lightblue;
            case 5:
                return R.drawable.pink_color;
            case 6:
                return R.drawable.orange;
            case 7:
                return R.drawable.purple;
            case 8:
                return R.drawable.colorLightGreen;
            case 9:
                return R.drawable.white;
            case 10:
                return R.drawable.black;
            case 11:
                return R.drawable.maroon;
            case 12:
                return R.drawable.bavarian_blue;
            case 13:
                return R.drawable.lavender;
            case 14:
                return R.drawable.wenge;
            case 15:
                return R.drawable.white_smoke;
        }

        return R.drawable.colorRed;
    }

    /**
     * Backs a palette list from a cursor. The cursor must be non-null and open for as long as the
     * adapter is in use.
     */
    private class PalletsAdapter extends RecyclerView.Adapter<PalletsAdapter.MyViewHolder> {

        String palletType;
        Cursor cursor;

        public PalletsAdapter(Cursor cursor, String palletType) {
            this.cursor = cursor;
            this.palletType = palletType;
        }

        @Override
        public int getItemCount() {

            // One list row per cursor row, so an empty cursor shows an empty palette.
            return cursor.getCount();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageButton ib_btn1;
            ImageButton ib_btn2;
            ImageButton ib_btn3;
            ImageButton ib_btn4;
            ImageButton ib_btn5;
            ImageButton ib_btn6;
            ImageButton ib_btn7;
            ImageButton ib_btn8;

            /**
             * Each row binds the same eight button ids whatever the palette type.
             */
            public MyViewHolder(View view) {
                super(view);

                ib_btn1 = view.findViewById(R.id.paint_imagebtn1);
                ib_btn2 = view.findViewById(R.id.paint_imagebtn2);
                ib_btn3 = view.findViewById(R.id.paint_imagebtn3);
                ib_btn4 = view.findViewById(R.id.paint_imagebtn4);
                ib_btn5 = view.findViewById(R.id.paint_imagebtn5);
                ib_btn6 = view.findViewById(R.id.paint_imagebtn6);
                ib_btn7 = view.findViewById(R.id.paint_imagebtn7);
                ib_btn8 =  view.findViewById(R.id.paint_imagebtn8);

            }
        }

    }
}
