// Stand-in for the SlideBottomOut effect the app asks niftydialogeffects for: the view slides down and fades out.
package com.gitonway.lee.niftymodaldialogeffects.lib.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideBottomOut extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        float to = view.getHeight() > 0 ? view.getHeight() : 300;
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, to).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(mDuration * 2 / 3));
    }
}
