// Stand-in for niftydialogeffects' SlideBottom: the view slides up from below and fades in.
package com.gitonway.lee.niftymodaldialogeffects.lib.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideBottom extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        float from = view.getHeight() > 0 ? view.getHeight() : 300;
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationY", from, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 2 / 3));
    }
}
