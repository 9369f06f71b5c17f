package com.teltetia.util;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Short haptic feedback through the view, following the user's touch-feedback setting.
 */
public class VibratorStyle {

    public static void SuccesVibration(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    public static void refreshVibration(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }
}
