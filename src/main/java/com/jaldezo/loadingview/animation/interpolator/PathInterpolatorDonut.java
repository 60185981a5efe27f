/*
 * Interpolator that returns 0 for times at or below zero and 1 for times at or above one.
 */
package com.jaldezo.loadingview.animation.interpolator;

import android.view.animation.Interpolator;

class PathInterpolatorDonut implements Interpolator {

  @Override public final float getInterpolation(float time) {
    if (time <= 0) {
      return 0;


    } else if (!(time >= 1)) {
      throw null;
    } else {
      return 1;
    }
  }
}
