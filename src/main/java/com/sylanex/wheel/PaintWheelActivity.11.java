package com.sylanex.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylanex.android.pottery.util.DialogHelper;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class PaintWheelActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, DialogInterface.OnDismissListener {
    
	/**
	 * Eight comma-separated six-digit hex values, one per swatch button. Stamp and pattern picks
	 * push this set to the renderer instead of a row's own codes.
	 */
	private static String defaultColours ="2b2d80,402218,f1efe2,151712,f1a31b,f5ed4d,e14b33,38893d";
	    
	/**
	 * Binds one palette row: eight buttons that show either colour swatches or texture images. A
	 * tap selects the colour or texture for the current tool.
	 */
	class GalleryAdapter extends BaseAdapter {
		
		private Cursor cursor;
		/**
		 * Shared by all rows and reread from the view tag on every bind, so it is valid only
		 * within a single getView call.
		 */
		private ViewHolder holder;
		/**
		 * Decides how rows are drawn. "paint" rows decode their codes as colours, and any other
		 * value is used as both folder name and file prefix for textures.
		 */
		private String paletteType;
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			// Inflated once per new view. The holder keeps the eight button lookups on the view's
			// tag, so rebinding a recycled view skips findViewById.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.galleryadapter, null);
				holder = new ViewHolder(view);			
				view.setTag(holder);
			}
			// With a null or empty cursor the view is returned unbound, so a recycled view keeps
			// the images and listeners of the row it showed last.
			if(cursor != null && cursor.getCount()>0) {
				cursor.moveToPosition(position);
				holder = (ViewHolder) view.getTag();
				// Both values are captured as finals for the click listeners below; every bind
				// replaces all eight listeners, so a recycled view always acts on its current row.
				final int palette_id = cursor.getInt(cursor.getColumnIndex("palette_id"));
				final String code = cursor.getString(cursor.getColumnIndex("codes"));

				if(paletteType == "paint") {
					Gson gson = new Gson();
					// codes must decode to at least eight strings. Entries 0 to 7 fill buttons 1
					// to 8, and a shorter array throws.
					String[] colors = gson.fromJson(code, new TypeToken<String[]>() {}.getType());			
					setDynamicBackground(colors[0], holder.ib_btn1);
					setDynamicBackground(colors[1], holder.ib_btn2);
					setDynamicBackground(colors[2], holder.ib_btn3);
					setDynamicBackground(colors[3], holder.ib_btn4);
					setDynamicBackground(colors[4], holder.ib_btn5);
					setDynamicBackground(colors[5], holder.ib_btn6);
					setDynamicBackground(colors[6], holder.ib_btn7);
					setDynamicBackground(colors[7], holder.ib_btn8);
				} else {
					// Button n loads file suffix n, the same 1-based number later stored in
					// stampTex or patternTex. With paletteType "x" and palette_id 12, button 3
					// loads <filesDir>/store/x/x_12_3.png.
					String tex1 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+1+".png";
					String tex2 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+2+".png";
					String tex3 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+3+".png";
					String tex4 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+4+".png";
					String tex5 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+5+".png";
					String tex6 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+6+".png";
					String tex7 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+7+".png";
					String tex8 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+8+".png";
					// A timestamp signature gives every bind a fresh cache key, so Glide rereads
					// the file from disk and shows its current contents even when the path is
					// unchanged; cached copies are never reused.
					Glide.with(PaintWheelActivity.this).load(tex1).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn1);
					Glide.with(PaintWheelActivity.this).load(tex2).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn2);
					Glide.with(PaintWheelActivity.this).load(tex3).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn3);
					Glide.with(PaintWheelActivity.this).load(tex4).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn4);
					Glide.with(PaintWheelActivity.this).load(tex5).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn5);
					Glide.with(PaintWheelActivity.this).load(tex6).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn6);
					Glide.with(PaintWheelActivity.this).load(tex7).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn7);
					Glide.with(PaintWheelActivity.this).load(tex8).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn8);
				}
								
				holder.ib_btn1.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {							
						// Modes not listed here change no tool state, but the tap still runs the
						// dialog dismissal below.
						switch(currentMode) {
						case 2: // paint
							if(StringUtils.d(code)) {
								// Drops the first and last characters, the brackets of the JSON
								// array text, leaving the comma-separated entries: ["a1","b2"]
								// becomes "a1","b2". Needs at least two characters. When the check
								// fails, codeLib keeps the value from an earlier pick.
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							// Colour indices are 0-based (button 1 is 0), unlike the 1-based
							// texture numbers used by stamp and pattern.
							paintColor=0;
						break;
						case 30: // bucket
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=0;
						break;
						case 4: // stamp
							// Stamp and pattern picks put the renderer back on the fixed default
							// colours, not the row's codes.
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							// The texture set is reloaded only when the row differs from the last
							// stamp pick; further taps in the same row only switch the selected
							// texture.
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);															
								stampPaletteId=palette_id;
							}
							stampTex=1;
						break;
						case 3: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=1;
						break;
						case 28: // spray
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=0;
						break;
						}	
						// Every pick, whatever the mode, ends by closing the palette dialogs.
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}

						// chooseDialog is dismissed whenever paintDialog is null, even if
						// chooseDialog is also null.
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn2.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						switch(currentMode) {
						case 2: // paint
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=1;
						break;
						case 30: // bucket
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=1;
						break;
						case 4: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=2;
						break;
						case 3: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=2;
						break;
						case 28: // spray
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=1;
						break;
						}		
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn3.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						switch(currentMode) {
						case 2: // paint
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=2;
						break;
						case 30: // bucket
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=2;
						break;
						case 4: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=3;
						break;
						case 3: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=3;
						break;
						case 28: // spray
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=2;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn4.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						switch(currentMode) {
						case 2: // paint
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=3;
						break;
						case 30: // bucket
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=3;
						break;
						case 4: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=4;
						break;
						case 3: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode, palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=4;
						break;
						case 28: // spray
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=3;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn5.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						switch(currentMode) {
						case 2: // paint
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=4;
						break;
						case 30: // bucket
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=4;
						break;
						case 4: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {		
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=5;
						break;
						case 3: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=5;
						break;
						case 28: // spray
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=4;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn6.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						switch(currentMode) {
						case 2: // paint
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=5;
						break;
						case 30: // bucket
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=5;
						break;
						case 4: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=6;
						break;
						case 3: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=6;
						break;
						case 28: // spray
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=5;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn7.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						switch(currentMode) {
						case 2: // paint
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=6;
						break;
						case 30: // bucket
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=6;
						break;
						case 4: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=7;
						break;
						case 3: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=7;
						break;
						case 28: // spray
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=6;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn8.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {							
						switch(currentMode) {
						case 2: // paint
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=7;
						break;
						case 30: // bucket
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=7;
						break;
						case 4: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=8;
						break;
						case 3: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=8;
						break;
						case 28: // spray
							if(StringUtils.d(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=7;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
			}
			return view;
		}
		
	}

	/**
	 * Holds the eight buttons of one galleryadapter row. Each id must exist in that layout, or
	 * binding fails on a null button.
	 */
	class ViewHolder {
		ImageButton ib_btn1;
		ImageButton ib_btn2;
		ImageButton ib_btn3;
		ImageButton ib_btn4;
		ImageButton ib_btn5;
		ImageButton ib_btn6;
		ImageButton ib_btn7;
		ImageButton ib_btn8;
		
		public ViewHolder(View v) {
        	this.ib_btn1 = (ImageButton) v.findViewById(R.id.ib_btn1);
        	this.ib_btn2 = (ImageButton) v.findViewById(R.id.ib_btn2);
        	this.ib_btn3 = (ImageButton) v.findViewById(R.id.ib_btn3);
        	this.ib_btn4 = (ImageButton) v.findViewById(R.id.ib_btn4);
        	this.ib_btn5 = (ImageButton) v.findViewById(R.id.ib_btn5);
        	this.ib_btn6 = (ImageButton) v.findViewById(R.id.ib_btn6);
        	this.ib_btn7 = (ImageButton) v.findViewById(R.id.ib_btn7);
        	this.ib_btn8 = (ImageButton) v.findViewById(R.id.ib_btn8);
        }
	}

	
	/**
	 * Starts in paint mode (2). These numbers are the same ones the button listeners switch on.
	 */
	private int currentMode = 2;
	/**
	 * 0 until a palette has been loaded. Taps compare against these ids to skip reloading, so a
	 * row whose palette_id is 0 is not loaded while the stored id is still 0.
	 */
	private int patternPaletteId = 0;
	private int stampPaletteId = 0;
	/**
	 * Selected swatch per tool, 0 to 7.
	 */
	private int paintColor = 0;
	private int bucketColor = 0;
	private int sprayColor = 0;
	/**
	 * Selected texture per tool, 1 to 8, matching the _n.png file suffix.
	 */
	private int patternTex = 1;
	private int stampTex = 1;
	/**
	 * Bracket-stripped codes from the last paint, bucket or spray pick. Null until one is made.
	 */
	private String codeLib= null;
	private Dialog paintDialog;
	
	RMSurfaceView rmSurfaceView;
	
	Dialog chooseDialog;
	
}
