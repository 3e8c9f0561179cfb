/*
 * Builds a left-side menu under a GL camera view and slides the GL view, plus optional companion
 * views, to the right to reveal it. Touches passed to handleTouch go through a GestureDetector
 * whose listener drags, flings, double-taps or taps the views; on an unconsumed release, the GL
 * view's X position decides between opening and closing. The menu width, which is also the slide
 * distance, becomes known only on the first global layout, when it is handed to the listener and
 * to MenuAnimator. Callers add items with addItem and then call buildMenu to place them; host and
 * activity are held only weakly.
 */
package com.sylanex.android.pottery.AR.controller;

import android.app.Activity;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.AR.menu.MenuAnimator;
import com.sylanex.android.pottery.AR.menu.MenuHost;
import com.sylanex.android.pottery.AR.menu.MenuItem2;
import com.sylanex.android.pottery.AR.menu.SampleAppMenuView;
import com.vuforia.Vuforia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Controls the behaviour of the sliding menu, including opening and closing on slide,
 * double tap, fling, event filtering when menu is open.
 */
public class SlidingMenuController
{
    private final SlideGestureListener gestureListener;
    private final GestureDetector gestureDetector;
    private final MenuAnimator animator;
    private final GLSurfaceView glView;
    private final SampleAppMenuView menuView;
    private final LinearLayout menuContainer;
    private final ArrayList<View> viewsToSlide;
    private final int screenWidth;
    /**
     * Stays 0 until the first layout pass sets it.
     */
    private int menuWidth = 0;
    /**
     * Parallel to viewsToSlide, holding each view's X when the menu is closed; slid positions are
     * this baseline plus the offset.
     */
    private float[] initialViewX;

    private final WeakReference<MenuHost> callbackRef;
    private final WeakReference<Activity> activityRef;
    private final ArrayList<MenuItem2> menuItems = new ArrayList<>();

    /**
     * True from the first horizontal move over 10 px until an unconsumed ACTION_UP in handleTouch.
     */
    private boolean scrolling = false;
    /**
     * Mirrors the last argument to setMenuInteractive, not where the views actually are.
     */
    private boolean menuOpen = false;
    private boolean scrollEnabled = true;

    /**
     * Creates the menu view and prepares the views that slide together with it.
     */
    public SlidingMenuController(MenuHost callback, Activity activity, String menuTitle, 
        GLSurfaceView theGlView, RelativeLayout mainLayout, ArrayList<View> viewsToSlide) {
        
        this.callbackRef = new WeakReference<>(callback);
        this.activityRef = new WeakReference<>(activity);
        this.glView = theGlView;
        this.viewsToSlide = viewsToSlide;

        // Add the menu to the main layout:
        this.menuView = (SampleAppMenuView) View.inflate(activityRef.get(), R.layout.sliding_menu_layout, null);
        mainLayout.addView(this.menuView);

        menuContainer = menuView.findViewById(R.id.buttonContainer);
        menuContainer.setBackgroundColor(Color.WHITE);

        // Set the menu title:
        TextView vTitle = menuView.findViewById(R.id.app_title_text);
        vTitle.setText(menuTitle);

        // Make sure that the GL view we are animating is VISIBLE.
        this.glView.setVisibility(View.VISIBLE);

        // Get the initial X positions of the views to slide:
        if (this.viewsToSlide != null && this.viewsToSlide.size() > 0) {
            // Left null for a null or empty list; every loop runs over viewsToSlide.size(), so an
            // empty list never reads the null array.
            initialViewX = new float[this.viewsToSlide.size()];
            saveViewPositions();
        }

        gestureListener = new SlideGestureListener();
        gestureDetector = new GestureDetector(activityRef.get(), gestureListener);

        animator = new MenuAnimator(this);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Read once, in pixels; the release thresholds in handleTouch keep using this value.
        screenWidth = metrics.widthPixels;

        // Make sure we get required view measurements after initial layout:
        this.glView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Calculate the menu width (and the distance to slide) as being 80%
                // of the smaller screen dimension:
                int smallestScreenDim = Math.min(glView.getWidth(), glView.getHeight());
                // For a 1080 by 1920 view the smaller side is 1080, so menuWidth is 864 px.
                menuWidth = (int) (0.8f * smallestScreenDim);
                RelativeLayout.LayoutParams mvLp = new RelativeLayout.LayoutParams(menuWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                mvLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mvLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                menuView.setLayoutParams(mvLp);

                // The menu starts closed and non-interactive.
                setMenuInteractive(false);

                // The listener keeps this as its full slide distance and passes it to the animator
                // as its maximum.
                gestureListener.setOffset(menuWidth);

                LinearLayout.LayoutParams initial = new LinearLayout.LayoutParams(menuWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

                for (MenuItem2 item : menuItems) {
                    // Only items added before this first layout get the menu width here.
                    item.getMenuLayout().setLayoutParams(initial);
                }

                // Removed right away so the sizing runs on the first layout only.
                glView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void saveViewPositions() {

        if (this.viewsToSlide == null)
            return;

        for (int i = 0; i < viewsToSlide.size(); i++)
        {
            // Records the current X as the closed-menu baseline that slide offsets are added to.
            initialViewX[i] = getViewX(viewsToSlide.get(i));
        }

    }

    private void addInfoItems() {

        // Built from string resources plus the Vuforia library version and the SDK level.
        String versionString = activityRef.get().getString(R.string.menu_version) + Vuforia.getLibraryVersion();
        String androidString = activityRef.get().getString(R.string.menu_android) + " " + android.os.Build.VERSION.SDK_INT;

        MenuItem2 aboutItem = addItem(activityRef.get().getString(R.string.menu_about), true);

        // The info lines are set not clickable, so only the about item's own row reacts.
        aboutItem.addTextItem(versionString, -999).setClickable(false);
        aboutItem.addTextItem(androidString, -999).setClickable(false);

    }

    private void setMenuInteractive(boolean touch) {

        this.menuView.setFocusable(touch);
        this.menuView.setFocusableInTouchMode(touch);
        this.menuView.setClickable(touch);
        this.menuView.setEnabled(touch);

        // menuOpen is changed only here; openMenu and animateMenu leave it as it was.
        menuOpen = touch;
    }

    private void setViewX(View v, float x) {

        v.setX(x);

    }

    private void openMenu() {

        animateMenu(true);

    }

    private void animateMenu(boolean open) {
        // Closing slides back to X 0; opening goes to the full width stored in the listener.
        float offset = 0.0f;

        if (open) {
            offset = gestureListener.getOffset();
        }

        // The animator starts from the GL view's current X, while the companion views below are
        // placed at their end position at once.
        animator.setStartEndX(getViewX(glView), offset);
        animator.start();

        if (this.viewsToSlide != null) {
            for (int i = 0; i < viewsToSlide.size(); i++) {
                setViewX(viewsToSlide.get(i), initialViewX[i] + offset);
            }
        }
    }

    private float getViewX(View v) {

        return v.getX();

    }

    private boolean isMenuOpen() {
        return menuOpen;
    }

    public boolean handleTouch(MotionEvent event) {
        boolean result = gestureDetector.onTouchEvent(event);

        // Only an ACTION_UP the detector did not consume is handled; a tap on an open menu returns
        // true from onSingleTapUp and skips this.
        if (event.getAction() == MotionEvent.ACTION_UP && !result) {
            scrolling = false;
            // With screenWidth 1080 the thresholds are 108 and 864: a closed menu dragged to 300
            // opens, one at 50 snaps closed; an open menu at 500 closes, and one at 900 is left
            // alone.
            if (!isMenuOpen() || getViewX(glView) < 0.8f * screenWidth) {
                if (!isMenuOpen() && !(getViewX(glView) < 0.1f * screenWidth)) {
                    openMenu();
                } else {
                    closeMenu();
                }
            }
        }
        return result;
    }

    /**
     * Updates the position of the slide, camera and menu.
     */
    public void setSlideOffset(float offset) {
        // Shown before moving so the menu is visible behind the sliding view; its clipping width
        // follows the offset in pixels.
        menuView.setVisibility(View.VISIBLE);
        setViewX(glView, offset);
        menuView.setHorizontalClipping((int) offset);

        if (this.viewsToSlide != null) {
            for (int i = 0; i < viewsToSlide.size(); i++) {
                setViewX(viewsToSlide.get(i), initialViewX[i] + offset);
            }
        }
    }

    public void setMenuActive(boolean active) {
        // Read before setMenuInteractive changes the enabled state, so closeMenu runs only when
        // the menu goes from enabled to inactive.
        boolean wasEnabled = menuView.isEnabled();
        setMenuInteractive(active);

        if (!active && wasEnabled) {
            closeMenu();
        }
    }

    public MenuItem2 addItem(String title, boolean closeOnClick) {
        MenuItem2 item = new MenuItem2(callbackRef.get(), activityRef.get(), this, closeOnClick, title, 700);
        menuItems.add(item);
        // Returns the item that was just appended.
        return menuItems.get(menuItems.size() - 1);
    }

    public void buildMenu() {
        // The about item is appended after the caller's items, so it comes last.
        addInfoItems();

        for (MenuItem2 item : menuItems) {
            menuContainer.addView(item.getMenuLayout());
        }

        // A black filler view that takes the rest of the container below the items.
        View tv = new View(activityRef.get());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setBackgroundColor(Color.parseColor("#000000"));

        menuContainer.addView(tv);

        // Leaves the built menu hidden with all views back at their baseline.
        resetMenu();
        setMenuInteractive(false);

    }

    public void resetMenu() {
        setViewX(glView, 0);

        menuView.setHorizontalClipping(0);
        menuView.setVisibility(View.GONE);

        if (this.viewsToSlide != null) {
            for (int i = 0; i < viewsToSlide.size(); i++) {
                setViewX(viewsToSlide.get(i), initialViewX[i]);
            }
        }

    }

    public void closeMenu() {
        // Ignored while the animator runs, so a running animation is not restarted and menuOpen
        // keeps its value.
        if (!animator.isRunning()) {
            animateMenu(false);
            setMenuInteractive(false);
        }
    }

    /**
     * Detects slide and double tap gestures on the whole screen.
     */
    private class SlideGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Equals menuWidth after the first layout and 0 before it.
         */
        float offset;

        private void setOffset(float offset) {
            this.offset = offset;
            animator.setMaxX(offset);
            animator.setStartEndX( 0, offset);
        }

        float getOffset() {
            return offset;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            if (!isMenuOpen()) {
                animateMenu(true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // If menu scroll is disabled, do nothing
            if (!scrollEnabled)
                return false;

            // Ignore scrolls of less than 10 pixels
            if (Math.abs(distanceX) > 10) {
                // Only the first move that passes the threshold starts a drag; the setup below
                // runs once per drag.
                if (!scrolling) {
                    scrolling = true;

                    menuView.setVisibility(View.VISIBLE);

                    // If menu is not open, save initial view positions
                    if (!menuOpen)
                        saveViewPositions();
                }
            }

            if (scrolling && glView != null) {
                // distanceX is the previous X minus the current X, so a rightward drag is
                // negative: at X 200 with distanceX -30 the view moves to 230, capped at offset.
                // Moves that would take X to 0 or below are dropped, so the view never goes left
                // of its start.
                if (getViewX(glView) - distanceX > 0) {
                    float newOffset = Math.min(offset, getViewX(glView) - distanceX);

                    setViewX(glView, newOffset);
                    menuView.setHorizontalClipping((int) newOffset);

                    if (viewsToSlide != null) {
                        for (int i = 0; i < viewsToSlide.size(); i++) {
                            View view = viewsToSlide.get(i);
                            setViewX(view, initialViewX[i] + newOffset);
                        }
                    }
                }

            }

            // Once the GL view reaches the full offset, openMenu runs after 100 ms; each scroll
            // event at that position posts another one.
            if (glView != null && offset <= getViewX(glView)) {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        openMenu();
                    }
                }, 100);
            }

            // Returning false leaves the release decision to handleTouch.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY)
        {
            // velocityX is in pixels per second and positive to the right, so only a fast
            // rightward fling opens the menu; flings never close it.
            if (velocityX > 2000 && !isMenuOpen()) {
                openMenu();
            }

            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event)
        {
            // Read the state before closing, closing resets it.
            boolean menuOpen = isMenuOpen();
            closeMenu();
            // Returning true for an open menu marks the ACTION_UP consumed, so handleTouch does
            // not act on the same release again.
            return menuOpen;
        }
    }

}
