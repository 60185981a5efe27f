/*
 * Applies an easing curve piece by piece. Inside each span between consecutive key fractions, the
 * wrapped curve is stretched to fit that span, so progress reaches every key fraction exactly on
 * time.
 */
package com.jaldezo.loadingview.animation.interpolator;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class KeyFrameInterpolator implements Interpolator {


  public final TimeInterpolator timeInterpolator;
  public float[] keyFractions;

  public KeyFrameInterpolator(PathInterpolator timeInterpolator, float... keyFractions) {
    this.timeInterpolator = timeInterpolator;
    this.keyFractions = keyFractions;
  }

  @Override public final float getInterpolation(float input) {
    // Uses the first span that contains input, so a value on a shared boundary counts toward the
    // earlier span. With fewer than two fractions, or with input outside every span, the wrapped
    // curve is applied to the raw input.
    if (keyFractions.length > 1) {
      for (int i = 0; i < keyFractions.length - 1; i++) {
        float segmentStart = keyFractions[i];
        float segmentEnd = keyFractions[i+1];
        float range =  segmentEnd- segmentStart;
        if (input>= segmentStart && input <= segmentEnd){
          // Example with fractions {0, 0.5, 1} and input 0.75: the input is normalized to 0.5,
          // eased, then scaled by 0.5 and offset by 0.5 back into the second span.
          input = (input- segmentStart)/range;
          float value = timeInterpolator.getInterpolation(input);
          value = value*range+ segmentStart;
          return value;
        }
      }
    }
    return timeInterpolator.getInterpolation(input);
  }
}
