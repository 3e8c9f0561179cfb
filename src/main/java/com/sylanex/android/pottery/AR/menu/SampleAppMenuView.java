package com.sylanex.android.pottery.AR.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The sliding menu's root view. It shows only its left part, as wide as the horizontal clipping: the
 * part that the sliding GL view has uncovered.
 */
public class SampleAppMenuView extends LinearLayout
{
    private int horizontalClipping = 0;

    public SampleAppMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setHorizontalClipping(int horizontalClipping)
    {
        this.horizontalClipping = horizontalClipping;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.save();
        canvas.clipRect(0, 0, horizontalClipping, getHeight());
        super.draw(canvas);
        canvas.restore();
    }
}
