package com.landalin.darkwallpapers.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class Animations {

    private static final long DURATION = 300;

    /**
     * Shows the view and slides it up from below its own height.
     */
    public static void slideFromBottom(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide(1f, 0f));
    }

    /**
     * Slides the view down out of its place and hides it. The parent keeps drawing a view while it
     * animates, so hiding it at once still shows the slide, and isShown() is false right away.
     */
    public static void slideToBottom(View view) {
        view.startAnimation(slide(0f, 1f));
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * A vertical slide between the two offsets, in multiples of the view's height.
     */
    private static TranslateAnimation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
