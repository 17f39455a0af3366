// Stand-in for niftydialogeffects' BaseEffects, on nineoldandroids: an effect's animator set, played on a view.
package com.gitonway.lee.niftymodaldialogeffects.lib.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

public abstract class BaseEffects {
    private static final int DURATION = 700;

    protected long mDuration = DURATION;
    private final AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        // Unlike the library, this does not first reset the view's pivot and transforms.
        setupAnimation(view);
        mAnimatorSet.start();
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public BaseEffects setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }
}
