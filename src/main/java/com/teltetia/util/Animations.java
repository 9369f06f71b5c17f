/*
 * Loads an animation resource and attaches the listener in one step. The animation is returned
 * unstarted, for the caller to run.
 */
package com.teltetia.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Animations {

    public static Animation buildAnimation(Context context, int animationRes, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, animationRes);
        animation.setAnimationListener(listener);
        return animation;
    }
}
