package com.sylanex.android.pottery.AR.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.android.pottery.AR.controller.SlidingMenuController;

/**
 * One titled group of the sliding menu. Each text entry carries a command that a tap hands to the
 * menu's host; the menu then closes if the group says so.
 */
public class MenuItem2
{
    private final MenuHost menuHost;
    private final Activity activity;
    private final SlidingMenuController menuController;
    private final boolean closeOnClick;
    private final LinearLayout menuLayout;

    /**
     * The width holds until the menu's first layout, when the controller sets every group to the
     * menu's width.
     */
    public MenuItem2(MenuHost menuHost, Activity activity, SlidingMenuController menuController,
        boolean closeOnClick, String title, int width)
    {
        this.menuHost = menuHost;
        this.activity = activity;
        this.menuController = menuController;
        this.closeOnClick = closeOnClick;

        menuLayout = new LinearLayout(activity);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView titleView = newTextView(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        menuLayout.addView(titleView);
    }

    private TextView newTextView(String text)
    {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(24, 16, 24, 16);
        return textView;
    }

    public View getMenuLayout()
    {
        return menuLayout;
    }

    public View addTextItem(String text, final int command)
    {
        TextView item = newTextView(text);
        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                menuHost.menuProcess(command);
                if (closeOnClick) {
                    menuController.closeMenu();
                }
            }
        });
        menuLayout.addView(item);
        return item;
    }
}
