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

public class PotteryWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener{
    /**
     * This is static, so every instance of the activity shares it and adapters read it without an
     * activity reference.
     */
    private static int orientation;

    private class PalletsAdapter extends RecyclerView.Adapter<PalletsAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
              // Passing the parent with attachToRoot false applies its layout params but leaves
              // attaching to the RecyclerView.
              v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pallets_gallery_layout, parent, false);
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.linear_main_pallets);
            // The orientation is read only when a holder is created, so recycled rows keep the old
            // one. A value of 1 gives a horizontal row, and any other value gives a vertical one.
            if(orientation == 1){
                ll.setOrientation(LinearLayout.HORIZONTAL);
            }else{
                ll.setOrientation(LinearLayout.VERTICAL);
            }
            Log.d("Position", "1:");
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageButton ib_btn1 ;
            ImageButton ib_btn2 ;
            ImageButton ib_btn3 ;
            ImageButton ib_btn4 ;
            ImageButton ib_btn5 ;
            ImageButton ib_btn6 ;
            ImageButton ib_btn7 ;
            ImageButton ib_btn8 ;

            /**
             * The eight buttons are looked up once per holder, so binding skips repeated view
             * searches. If the layout lacks an id, that field is null.
             */
            public MyViewHolder(View v) {
                super(v);
                ib_btn1 = (ImageButton) v.findViewById(R.id.ib_btn1);
                ib_btn2 = (ImageButton) v.findViewById(R.id.ib_btn2);
                ib_btn3 = (ImageButton) v.findViewById(R.id.ib_btn3);
                ib_btn4 = (ImageButton) v.findViewById(R.id.ib_btn4);
                ib_btn5 = (ImageButton) v.findViewById(R.id.ib_btn5);
                ib_btn6 = (ImageButton) v.findViewById(R.id.ib_btn6);
                ib_btn7 = (ImageButton) v.findViewById(R.id.ib_btn7);
                ib_btn8 = (ImageButton) v.findViewById(R.id.ib_btn8);
            }
        }
    }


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
        private Cursor cursor;
        private ViewHolder holder;
        private String paletteType;

        GalleryAdapter(Cursor cursor, String paletteType) {
            super();
            this.cursor = cursor;
            this.paletteType = paletteType;
        }

        @Override
        public int getCount() {
                // The count follows the cursor directly, so the cursor must stay open while the
                // adapter is in use.
                return this.cursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            // This returns the position itself, not data from the cursor row.
            return Integer.valueOf(position);
        }

       }
}
