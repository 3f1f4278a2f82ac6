package com.baidu.navi.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Holds the center view of a SlidingMenu and slides it in from the right edge (by the width of
 * the right view) when shown. Taps count only once the menu rows have been measured and no slide
 * is running.
 */
public class SlidingView extends FrameLayout {
    private static final long SLIDE_MILLIS = 300L;

    private View rightView;
    private boolean measured;
    private boolean sliding;

    public SlidingView(Context context, SlidingMenu menu) {
        super(context);
    }

    public void setView(View view) {
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRightView(View view) {
        rightView = view;
    }

    public void onItemsMeasured() {
        measured = true;
    }

    public boolean isReady() {
        return measured && !sliding;
    }

    public void showView() {
        setVisibility(VISIBLE);
        int distance = rightView != null && rightView.getWidth() > 0 ? rightView.getWidth() : getWidth();
        Animation slide = new TranslateAnimation(distance, 0, 0, 0);
        slide.setDuration(SLIDE_MILLIS);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                sliding = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sliding = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(slide);
    }

    public void hideView() {
        clearAnimation();
        sliding = false;
        setVisibility(GONE);
    }
}
