package com.sylanex.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylanex.android.pottery.util.DialogHelper;

import java.io.File;

import org.apache.commons.lang3.c_2;

/**
 * This activity owns rmSurfaceView and the palette dialogs, and registers itself as the click,
 * seek bar and dialog dismiss listener.
 */
public class PaintWheelActivity extends Activity
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {

	/**
	 * This static reference is what the adapter passes to Glide.with, so it must be assigned
	 * before any non-paint row is bound.
	 */
	static PaintWheelActivity thisObj = null;
	// Colors
	private static String defaultColours = "2b2d80,402218,f1efe2,151712,f1a31b,f5ed4d,e14b33,38893d";
	RMSurfaceView rmSurfaceView;
	Dialog chooseDialog;
	/**
	 * A sticker type of 0 sends the chosen index to the star field; any other value sends it to
	 * the heart field.
	 */
	int sprayStickerColor, sprayStickerType, multiSprayStickerColor, multiSprayStickerType;

	/**
	 * The activity starts in paint mode, 2; the mode numbers are listed above the button
	 * listeners.
	 */
	private int currentMode = 2;
	/**
	 * These hold the palette last loaded for each mode. Because they start at 0, choosing palette
	 * id 0 first never calls updatePallet.
	 */
	private int patternPaletteId = 0;
	private int stampPaletteId = 0;
	/**
	 * The colour fields hold the 0-based index of the clicked button, 0 to 7.
	 */
	private int paintColor = 0, sprayColor = 0;
	private int heartSprayColor = 0, starSprayColor = 0;
	private int multiColorHeartSprayColor = 0, multiColorStarSprayColor = 0, multiColorSprayColor = 0;

	/**
	 * The texture fields hold the 1-based button number, 1 to 8, while the colour fields hold the
	 * 0-based index. For example, the third button sets texture 3 but colour index 2.
	 */
	private int patternTex = 1;
	private int stampTex = 1;

	private Dialog paintDialog;

	/**
	 * This is the colour list handed to the renderer in the colour modes. It is null until the
	 * first click sets it and then carries over between clicks and rows.
	 */
	private String codeLib = null;

	/**
	 * Each row is one palette from cursor, shown as eight buttons. For palletType "paint" the
	 * buttons take colours from the codes column; for any other type they load images from the
	 * files directory.
	 */
	private class PalletsAdapter extends RecyclerView.Adapter<PalletsAdapter.MyViewHolder> {
		Cursor cursor;
		/**
		 * This is either "paint" or a folder name under store that is used to build the image
		 * paths.
		 */
		String palletType;

		/**
		 * The row layout must provide ib_btn1 through ib_btn8.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder {
			ImageButton ib_btn1, ib_btn2, ib_btn3, ib_btn4, ib_btn5, ib_btn6, ib_btn7, ib_btn8;

			public MyViewHolder(View view) {
				super(view);
				ib_btn1 = view.findViewById(R.id.ib_btn1);
				ib_btn2 = view.findViewById(R.id.ib_btn2);
				ib_btn3 = view.findViewById(R.id.ib_btn3);
				ib_btn4 = view.findViewById(R.id.ib_btn4);
				ib_btn5 = view.findViewById(R.id.ib_btn5);
				ib_btn6 = view.findViewById(R.id.ib_btn6);
				ib_btn7 = view.findViewById(R.id.ib_btn7);
				ib_btn8 = view.findViewById(R.id.ib_btn8);

			}
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, int position) {


			Log.d("Position", getItemCount() + "");
			// With a null or empty cursor nothing is bound, so a recycled holder keeps the images
			// and listeners it had before.
			if (cursor != null && cursor.getCount() > 0) {
				// moveToPosition moves shared cursor state, so paletteId and code are copied into
				// finals here; each click listener keeps this row's values even after binding
				// other rows has moved the cursor.
				cursor.moveToPosition(position);
				// The cursor must contain palette_id and codes columns.
				final int paletteId = cursor.getInt(cursor.getColumnIndex("palette_id"));
				final String code = cursor.getString(cursor.getColumnIndex("codes"));

				if ("paint".equals(palletType)) {
					Gson gson = new Gson();
					// The codes column must hold a JSON array of at least eight strings. Only the
					// first eight are read, and a shorter array throws on indexing.
					String[] codesValues = gson.fromJson(code, new TypeToken<String[]>() {
					}.getType());

					setDynamicBackground(codesValues[0], holder.ib_btn1);
					setDynamicBackground(codesValues[1], holder.ib_btn2);
					setDynamicBackground(codesValues[2], holder.ib_btn3);
					setDynamicBackground(codesValues[3], holder.ib_btn4);
					setDynamicBackground(codesValues[4], holder.ib_btn5);
					setDynamicBackground(codesValues[5], holder.ib_btn6);
					setDynamicBackground(codesValues[6], holder.ib_btn7);
					setDynamicBackground(codesValues[7], holder.ib_btn8);


				} else {
					// The path is <filesDir>/store/<type>/<type>_<paletteId>_<n>.png. For type
					// "pattern", palette 12 and button 3, this gives
					// .../store/pattern/pattern_12_3.png.
					String btn1Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_1.png";
					String btn2Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_2.png";
					String btn3Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_3.png";
					String btn4Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_4.png";
					String btn5Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_5.png";
					String btn6Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_6.png";
					String btn7Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_7.png";
					String btn8Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_8.png";

					// Each button loads its file separately; a missing file affects only that
					// button.
					Glide.with(thisObj).load(btn1Url).into(holder.ib_btn1);
					Glide.with(thisObj).load(btn2Url).into(holder.ib_btn2);
					Glide.with(thisObj).load(btn3Url).into(holder.ib_btn3);
					Glide.with(thisObj).load(btn4Url).into(holder.ib_btn4);
					Glide.with(thisObj).load(btn5Url).into(holder.ib_btn5);
					Glide.with(thisObj).load(btn6Url).into(holder.ib_btn6);
					Glide.with(thisObj).load(btn7Url).into(holder.ib_btn7);
					Glide.with(thisObj).load(btn8Url).into(holder.ib_btn8);
				}

				// currentMode: 2 paint, 3 pattern, 4 stamp, 28 spray, 31 multi-colour spray,
				// 32 spray sticker, 33 multi spray sticker
				holder.ib_btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each click sets the renderer colours and records this button for the
						// current mode, then closes the dialogs and the panel. A currentMode not
						// listed matches no case, so only the closing steps run.
						switch (currentMode) {
							case 4:
								// Stamp and pattern modes reset the renderer to defaultColours
								// rather than this palette's codes.
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								// The palette is reloaded only when it differs from the one
								// already loaded, so picking another texture within the same
								// palette skips updatePallet.
								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 1;
								break;
							case 3:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 1;
								break;
							// Colour modes 2, 28, 31, 32 and 33 all take this palette's codes;
							// they differ only in which field stores the index.
							case 2:
								// This drops the first and last character of code, so
								// ["2b2d80","402218"] becomes "2b2d80","402218". When c_2.d(code)
								// is false, codeLib keeps whatever an earlier click left in it.
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 0;
								break;
							case 28:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 0;
								break;
							case 32:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 0;
								// The sticker type decides which field gets the index: 0 means
								// star, and any other value means heart.
								if (sprayStickerType == 0)
									starSprayColor = 0;
								else
									heartSprayColor = 0;

								break;
							case 33:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 0;
								// The same rule applies here: multi sticker type 0 stores into the
								// star field, and any other value stores into the heart field.
								if (multiSprayStickerType == 0)
									multiColorStarSprayColor = 0;
								else
									multiColorHeartSprayColor = 0;

								break;
							case 31:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 0;

								break;
						}
						// paintDialog is dismissed before chooseDialog. The chooseDialog call also
						// runs whenever paintDialog is null, even when chooseDialog is null too.
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						// This runs after every click, whatever the mode.
						closeTotalView();
					}
				});

				// This follows the same steps as button 1, with texture 2 and colour index 1.
				holder.ib_btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (currentMode) {
							case 4:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 2;
								break;
							case 3:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 2;
								break;
							case 2:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 1;

								break;
							case 28:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 1;
								break;
							case 32:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 1;
								if (sprayStickerType == 0)
									starSprayColor = 1;
								else
									heartSprayColor = 1;

								break;
							case 33:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 1;
								if (multiSprayStickerType == 0)
									multiColorStarSprayColor = 1;
								else
									multiColorHeartSprayColor = 1;

								break;
							case 31:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 1;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});

				// This follows the same steps as button 1, with texture 3 and colour index 2.
				holder.ib_btn3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (currentMode) {
							case 4:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 3;
								break;
							case 3:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 3;
								break;
							case 2:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 2;
								break;

							case 28:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 2;
								break;
							case 32:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 2;
								if (sprayStickerType == 0)

									starSprayColor = 2;
								else
									heartSprayColor = 2;
								break;
							case 33:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 2;
								if (multiSprayStickerType == 0)

									multiColorStarSprayColor = 2;
								else
									multiColorHeartSprayColor = 2;
								break;
							case 31:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 2;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});

				// This follows the same steps as button 1, with texture 4 and colour index 3.
				holder.ib_btn4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (currentMode) {
							case 4:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 4;
								break;
							case 3:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 4;
								break;
							case 2:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 3;
								break;
							case 28:

								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 3;
								break;
							case 32:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 3;
								if (sprayStickerType == 0)

									starSprayColor = 3;
								else
									heartSprayColor = 3;

								break;

							case 33:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 3;
								if (multiSprayStickerType == 0)

									multiColorStarSprayColor = 3;
								else
									multiColorHeartSprayColor = 3;

								break;

							case 31:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 3;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});
				// This follows the same steps as button 1, with texture 5 and colour index 4.
				holder.ib_btn5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (currentMode) {
							case 4:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 5;
								break;

							case 3:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 5;
								break;
							case 2:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 4;
								break;
							case 28:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 4;

								break;
							case 32:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 4;
								if (sprayStickerType == 0)
									starSprayColor = 4;
								else
									heartSprayColor = 4;

								break;

							case 33:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 4;
								if (multiSprayStickerType == 0)
									multiColorStarSprayColor = 4;
								else
									multiColorHeartSprayColor = 4;

								break;
							case 31:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 4;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});
				// This follows the same steps as button 1, with texture 6 and colour index 5.
				holder.ib_btn6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (currentMode) {
							case 4:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 6;
								break;
							case 3:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 6;
								break;
							case 2:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 5;
								break;
							case 28:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 5;
								break;
							case 32:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 5;
								if (sprayStickerType == 0)
									starSprayColor = 5;
								else
									heartSprayColor = 5;
								break;
							case 33:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 5;
								if (multiSprayStickerType == 0)
									multiColorStarSprayColor = 5;
								else
									multiColorHeartSprayColor = 5;
								break;
							case 31:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 5;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});
				// This follows the same steps as button 1, with texture 7 and colour index 6.
				holder.ib_btn7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (currentMode) {
							case 4:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 7;
								break;
							case 3:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 7;
								break;
							case 2:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 6;
								break;
							case 28:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 6;
								break;
							case 32:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 6;
								if (sprayStickerType == 0)
									starSprayColor = 6;
								else
									heartSprayColor = 6;
								break;
							case 33:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 6;
								if (multiSprayStickerType == 0)
									multiColorStarSprayColor = 6;
								else
									multiColorHeartSprayColor = 6;
								break;

							case 31:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 6;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});
				// This follows the same steps as button 1, with texture 8 and colour index 7.
				holder.ib_btn8.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (currentMode) {
							case 4:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 8;
								break;
							case 3:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 8;
								break;
							case 2:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 7;
								break;
							case 28:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 7;
								break;
							case 32:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 7;
								if (sprayStickerType == 0)
									starSprayColor = 7;
								else
									heartSprayColor = 7;
								break;
							case 33:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 7;
								if (multiSprayStickerType == 0)
									multiColorStarSprayColor = 7;
								else
									multiColorHeartSprayColor = 7;
								break;

							case 31:
								if (c_2.d(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 7;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});
			}
		}


	}
}
