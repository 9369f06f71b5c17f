/*
 * Static helpers for converting dp to pixels, animating window dimming, building dialogs and
 * capitalizing words.
 */
package com.teltetia.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class CommonUtil {
  /**
   * It uses the system display density and truncates the result, so 10 dp at a density of 2.75
   * gives 27.5, which becomes 27.
   */
  public static int dpToPx(int dp) {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    int px = (int) (dp * (displayMetrics.density));
    return px;
  }

  /**
   * The same attributes object is changed and reapplied on each frame; brightening takes 600 ms
   * and dimming takes 300 ms.
   */
  public static void changeWndBgAlpha(final Activity activity, float newAlpha) {
    final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
    float oldAlpha = lp.alpha;
    int animMills = newAlpha > oldAlpha ? 600 : 300;
    ValueAnimator animator = ValueAnimator.ofFloat(oldAlpha, newAlpha);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        lp.alpha = value;
        activity.getWindow().setAttributes(lp);
      }
    });
    animator.setDuration(animMills).start();
  }

  /**
   * The builder is returned without being shown, so the caller must call show().
   */
  public static AlertDialog.Builder showNoticeDialog(Activity activity, int titleId, int messageId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(titleId).setMessage(messageId);
    return builder;
  }

  /**
   * The first character is upper-cased and the rest lower-cased, so "hELLO" becomes "Hello"; an
   * empty input returns an empty string.
   */
  public static String toUpperCaseFL(String input) {
    char[] arr = input.toCharArray();

    for (int i = 0; i < arr.length; i++) {
      if (i == 0) {
        arr[0] = Character.toUpperCase(arr[0]);
      } else {
        arr[i] = Character.toLowerCase(arr[i]);
      }
    }

    return new StringBuffer().append(arr).toString();
  }
}
