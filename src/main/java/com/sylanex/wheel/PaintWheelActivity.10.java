package com.sylanex.wheel;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class PaintWheelActivity extends Activity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {

    /** Orientation flag that decides how each palette row is laid out. */
    private static int orientation;

    private class PalletsAdapter extends
            RecyclerView.Adapter<PalletsAdapter.MyViewHolder> {

        @Override
        public PalletsAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // The parent is passed so the row's layout params apply, but attachToRoot stays false
            // because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item_row, viewGroup, false);
            LinearLayout llParentGalleryItem = (LinearLayout) view.findViewById(R.id.llParentGalleryItem);
            // Value 1 lays rows out horizontally; any other value, including the default 0, lays
            // them out vertically. The flag is read only when a holder is created, so recycled
            // rows keep the orientation they were inflated with.
            if (orientation == 1) {
                llParentGalleryItem.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                llParentGalleryItem.setOrientation(LinearLayout.VERTICAL);
            }

            Log.d("Position", "1:");
            return new PalletsAdapter.MyViewHolder(view);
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

            public MyViewHolder(View view) {
                super(view);
                // findViewById returns null if gallery_item_row lacks one of these ids.
                ib_btn1 = (ImageButton) view.findViewById(R.id.ib_btn1);
                ib_btn2 = (ImageButton) view.findViewById(R.id.ib_btn2);
                ib_btn3 = (ImageButton) view.findViewById(R.id.ib_btn3);
                ib_btn4 = (ImageButton) view.findViewById(R.id.ib_btn4);
                ib_btn5 = (ImageButton) view.findViewById(R.id.ib_btn5);
                ib_btn6 = (ImageButton) view.findViewById(R.id.ib_btn6);
                ib_btn7 = (ImageButton) view.findViewById(R.id.ib_btn7);
                ib_btn8 = (ImageButton) view.findViewById(R.id.ib_btn8);
            }
        }
    }

    /**
     * Caches the eight buttons of one row so they are looked up once per view.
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

        public ViewHolder(View view) {
            ib_btn1 = (ImageButton) view.findViewById(R.id.ib_btn1);
            ib_btn2 = (ImageButton) view.findViewById(R.id.ib_btn2);
            ib_btn3 = (ImageButton) view.findViewById(R.id.ib_btn3);
            ib_btn4 = (ImageButton) view.findViewById(R.id.ib_btn4);
            ib_btn5 = (ImageButton) view.findViewById(R.id.ib_btn5);
            ib_btn6 = (ImageButton) view.findViewById(R.id.ib_btn6);
            ib_btn7 = (ImageButton) view.findViewById(R.id.ib_btn7);
            ib_btn8 = (ImageButton) view.findViewById(R.id.ib_btn8);
        }
    }

    class GalleryAdapter extends BaseAdapter {

        private ViewHolder holder;
        private Cursor cursor;
        private String paletteType;

        GalleryAdapter(Cursor c, String pType) {
            cursor = c;
            paletteType = pType;
        }

        @Override
        public int getCount() {
            // The item count follows the cursor's rows, so the cursor must be non-null before the
            // adapter is queried.
            return (cursor.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself, not cursor data.
            return (position);
        }

    }
}
