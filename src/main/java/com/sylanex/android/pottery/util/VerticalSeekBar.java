/*
 * Turns the platform SeekBar on its side: it swaps width and height in measuring and sizing,
 * rotates the canvas when drawing, and maps touches to progress from the bottom edge.
 */
package com.sylanex.android.pottery.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged bottom to top, for the landscape tool panels. It reports to the same
 * OnSeekBarChangeListener as a plain SeekBar.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After the translate and then the rotate, the base class's left end is drawn at the
        // bottom, so progress grows upward.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Running the size pass again with the current size lets the base class place the thumb
        // for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                if (height > 0) {
                    // For example, take a 220-pixel view with 10-pixel padding and max 100,
                    // touched at y 60: 150 of 200 pixels gives progress 75. Touches past the ends
                    // are left to setProgress to keep within 0..max.
                    float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                    setProgress(Math.round(getMax() * fromBottom / height));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
