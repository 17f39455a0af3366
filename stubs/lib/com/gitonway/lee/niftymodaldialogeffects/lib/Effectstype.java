// Stand-in for niftydialogeffects' Effectstype (the served 1.0.0 lacks SlideBottomOut): the effects the app plays.
package com.gitonway.lee.niftymodaldialogeffects.lib;

import com.gitonway.lee.niftymodaldialogeffects.lib.effects.BaseEffects;
import com.gitonway.lee.niftymodaldialogeffects.lib.effects.SlideBottom;
import com.gitonway.lee.niftymodaldialogeffects.lib.effects.SlideBottomOut;

public enum Effectstype {
    SlideBottom(SlideBottom.class),
    SlideBottomOut(SlideBottomOut.class);

    private final Class<? extends BaseEffects> effect;

    Effectstype(Class<? extends BaseEffects> effect) {
        this.effect = effect;
    }

    /** A fresh animator for this effect. */
    public BaseEffects getAnimator() {
        try {
            return effect.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
