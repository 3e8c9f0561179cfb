package com.sylanex.wheel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.util.DialogHelper;

import java.io.File;

/**
 * The static fields are shared by the static task classes below, which reach the activity only
 * through thisObj. These fields must be set before any task is executed.
 */
public class PaintWheelActivity extends Activity implements View.OnClickListener,
SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {
    private static Context context;
    private static int modelId;
    static Dialog progressDialog;
    static RMGlobalState rmGlobal;
    private static TableLayout rotationInputLayout;
    private static int selected3dModelId;
    static PaintWheelActivity thisObj;
    Dialog chooseDialog;
    RMSurfaceView rmSurfaceView;
    View view1;
    View view2;

    class GalleryAdapter extends BaseAdapter {

        @Override
        public long getItemId(final int position) {
            return position;
        }
    }

    /**
     * Hides the rotation input panel from the task's background method, and only when the panel
     * exists and is visible.
     */
    static class CloseTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(final Void... arg0) {
            if ((PaintWheelActivity.rotationInputLayout != null)
                    && (PaintWheelActivity.rotationInputLayout.getVisibility() == View.VISIBLE)) {
                PaintWheelActivity.rotationInputLayout.setVisibility(View.GONE);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Saves in three stages. The database row is written on the UI thread, then the renderer
     * writes its files in the background, then the result of checkFiles picks the next step.
     */
    static class SaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Volumes and widths are copied from the selected 3D model's row. They stay null when
            // that row is missing or empty.
            final LocalModelAdapter wheelAdapter = new LocalModelAdapter(PaintWheelActivity.rmGlobal);

            String volumesText = null, widthText = null;

            Cursor dataStringCursor = null;

            final PaintPreviewModelDao modelDao = new PaintPreviewModelDao(
                    PaintWheelActivity.rmGlobal.getDatabase());

            dataStringCursor = modelDao.getModelById(PaintWheelActivity.selected3dModelId);

            if ((dataStringCursor != null) && (dataStringCursor.getCount() > 0)) {
                dataStringCursor.moveToFirst();
                volumesText = dataStringCursor.getString(dataStringCursor
                        .getColumnIndex("volumes"));
                widthText = dataStringCursor
                        .getString(dataStringCursor.getColumnIndex("widths"));
            }

            // Integer.parseInt throws NumberFormatException if the selected model id is not
            // numeric.
            wheelAdapter.saveModel(Integer.parseInt(PaintWheelActivity.rmGlobal.getSelectedModelId()),
                    PaintWheelActivity.modelId, 0.0, "Testing", "3dpaint",
                    RMGlobalState.currentScreen, "FINISHED", 1.0, "Model_3D", RMGlobalState.lastSearchTerm,
                    volumesText, widthText, "pending");
        }

        @Override
        protected Void doInBackground(final Void... arg0) {
            // Runs after the row above is saved, so the files are written for a model that is
            // already recorded.
            PaintWheelActivity.thisObj.rmSurfaceView.renderer.saveFiles();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // Status 0 ends the save and deletes the model data. Status 1 hands the open dialog on
            // to doFurtherForModel.
            final int fileStatus = PaintWheelActivity.checkFiles();
            switch (fileStatus) {
                case 0:
                    PaintWheelActivity.progressDialog.dismiss();
                    PaintWheelActivity.deleteModelDataInDb();
                    break;
                case 1:
                    PaintWheelActivity.doFurtherForModel(PaintWheelActivity.progressDialog);
                    break;
                case 2:
                    // Screenshot is missing: generate it before going on
                    PaintWheelActivity.progressDialog.dismiss();
                    new ScreenShtGeneration().execute();
                    break;
            }
        }
    }

    static class ScreenShtGeneration extends AsyncTask<Void, Void, Integer> {
        int tryCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PaintWheelActivity.progressDialog = DialogHelper.showProgressDialog(
                    PaintWheelActivity.thisObj,
                    PaintWheelActivity.thisObj.getResources().getString(R.string.message_generating_snapshot));
        }

        @Override
        protected Integer doInBackground(final Void... arg0) {
            // The loop does not run if file 1 already exists, and the task then returns 0.
            while ((tryCount == 1) || (PaintWheelActivity.isFileCreated(1) == false)) {
                PaintWheelActivity.takeScreenShot();
                tryCount++;
            }
            return tryCount;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                DialogHelper.dismissDialog(PaintWheelActivity.progressDialog);
                PaintWheelActivity.deleteModelDataInDb();
            } else {
                PaintWheelActivity.doFurtherForModel(PaintWheelActivity.progressDialog);
            }
        }
    }

    /**
     * Each pltIds entry is a scene id, and 0 means the default scene. Item ids are positions, not
     * scene ids.
     */
    public class SceneDialogAdapter extends BaseAdapter {
        Context context;
        int[] pltIds;

        SceneDialogAdapter(final Context context, final int[] pltIds) {
            this.context = context;
            this.pltIds = pltIds;
        }

        @Override
        public int getCount() {
            return this.pltIds.length;
        }

        @Override
        public Object getItem(final int position) {
            return this.pltIds[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View arg1, final ViewGroup parent) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.screen_dialog_layout, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.img_preview);
            if (pltIds[position] == 0) {
                // Default scene uses a bundled drawable
                Glide.with(PaintWheelActivity.this).load(Integer.valueOf(2131230985)).
                        signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).
                        into(imageView);
            } else {
                // Scene 7, for example, loads filesDir/store/scene/scene_7_7.png.
                final String filePath = PaintWheelActivity.rmGlobal.getFilesDir() + File.separator + "store"
                        + File.separator + "scene" + File.separator + "scene_" + pltIds[position] + "_"
                        + pltIds[position] + ".png";
                Glide.with(PaintWheelActivity.this).load(filePath).
                        signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).
                        into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The dialog closes whether or not the scene can be applied.
                    PaintWheelActivity.this.chooseDialog.dismiss();
                    if ((SceneDialogAdapter.this.pltIds[position] == 0)) {
                        PaintWheelActivity.this.rmSurfaceView.renderer.setScreenScene(SceneDialogAdapter.this.pltIds[position]);
                    } else {
                        final String objPath = PaintWheelActivity.rmGlobal.getFilesDir() + File.separator + "store"
                                + File.separator + "scene" + File.separator + "scene_"
                                + SceneDialogAdapter.this.pltIds[position] + "_"
                                + SceneDialogAdapter.this.pltIds[position] + ".obj";
                        final String mtlPath = PaintWheelActivity.rmGlobal.getFilesDir() + File.separator + "store"
                                + File.separator + "scene" + File.separator + "scene_"
                                + SceneDialogAdapter.this.pltIds[position] + "_"
                                + SceneDialogAdapter.this.pltIds[position] + ".mtl";
                        final File objFile = new File(objPath);
                        final File mtlFile = new File(mtlPath);
                        // A stored scene is applied only when both its .obj and .mtl files exist.
                        // Otherwise the current scene stays and a toast is shown.
                        if (objFile.exists() && mtlFile.exists()) {
                            Log.d("Check", "Files Exsists");
                            PaintWheelActivity.this.rmSurfaceView.renderer
                                    .setScreenScene(SceneDialogAdapter.this.pltIds[position]);
                        } else {
                            Toast.makeText(PaintWheelActivity.this.getApplicationContext(),
                                    "Please try again later", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
            return view;
        }
    }

}
