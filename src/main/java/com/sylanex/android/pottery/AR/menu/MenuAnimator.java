package com.sylanex.android.pottery.AR.menu;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.sylanex.android.pottery.AR.controller.SlidingMenuController;

/**
 * Slides the menu open or shut: each step moves the slide to the animated X. At the end the menu is
 * made active when it stands open, and reset when it is shut.
 */
public class MenuAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener
{
    /**
     * The time for the full way, from shut to open.
     */
    private static final long FULL_DURATION = 300;

    private final SlidingMenuController menuController;
    private float maxX = 0;
    private float endX = 0;

    public MenuAnimator(SlidingMenuController menuController)
    {
        this.menuController = menuController;
        setDuration(FULL_DURATION);
        addUpdateListener(this);
        addListener(this);
    }

    /**
     * A shorter way takes its share of the full time.
     */
    public void setStartEndX(float startX, float endX)
    {
        this.endX = endX;
        setFloatValues(startX, endX);
        if (maxX > 0) {
            setDuration((long) (FULL_DURATION * Math.abs(endX - startX) / maxX));
        }
    }

    public void setMaxX(float maxX)
    {
        this.maxX = maxX;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        menuController.setSlideOffset((Float) animation.getAnimatedValue());
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        if (endX > 0) {
            menuController.setMenuActive(true);
        } else {
            menuController.resetMenu();
        }
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }
}
