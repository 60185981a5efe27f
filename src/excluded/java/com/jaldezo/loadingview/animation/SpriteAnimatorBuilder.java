/*
 * Collects keyframe tracks for properties of a Sprite and turns them into one ObjectAnimator that
 * repeats without end. Callers set duration, an optional key-fraction interpolator and a frame
 * offset, then add one track per property through addFloatKeyFrames or addIntKeyFrames.
 * buildAnimator reads all of that state at once, so it must be called last. Each track keeps
 * parallel fraction and value arrays in a FrameData keyed by property name, and buildAnimator
 * rotates every track by frameOffset before wrapping it in a PropertyValuesHolder.
 */
package com.jaldezo.loadingview.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.jaldezo.loadingview.animation.interpolator.KeyFrameInterpolator;
import com.jaldezo.loadingview.sprite.Sprite;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 动画建造者
 */
public class SpriteAnimatorBuilder {

    public final Sprite sprite;
    /**
     * Animation length in milliseconds handed to setDuration; stays 2000 unless changed before
     * buildAnimator.
     */
    public long duration = 2000;
    /**
     * Stays null until setKeyFractions runs, and whatever it holds is passed to the animator
     * unchanged.
     */
    public Interpolator interpolator;
    /**
     * Index of the keyframe that is played first. It must be below each track's length, because
     * buildAnimator reads the fractions at this index.
     */
    public int frameOffset = 0;
    /**
     * Holds one track per property name, so adding frames for a name that is already present
     * replaces the earlier track.
     */
    public final HashMap<String, SpriteAnimatorBuilder.FrameData<?>> frameDataMap = new HashMap();

    public SpriteAnimatorBuilder(Sprite sprite) {
        this.sprite = sprite;
    }

    /**
     * Wraps an ease-in-out cubic curve in a KeyFrameInterpolator, so the easing runs separately
     * inside each span between the given fractions rather than once across the whole run.
     */
    public final void setKeyFractions(final float... keyFractions) {
        final KeyFrameInterpolator interpolator = new KeyFrameInterpolator(new PathInterpolator(0.42f, 0f, 0.58f, 1f));
        interpolator.keyFractions = keyFractions;
        this.interpolator = interpolator;
    }

    /**
     * Rejects arrays of different lengths before storing them, because buildAnimator pairs
     * fractions and values by index.
     */
    public final void addFloatKeyFrames(float[] fractions, FloatProperty property, Float[] values) {
        if(fractions.length != values.length) {
            throw new IllegalStateException(String.format(Locale.getDefault(), "The fractions.length must equal values.length, fraction.length[%d], values.length[%d]", fractions.length, values.length));
        } else {
            this.frameDataMap.put(property.getName(), new SpriteAnimatorBuilder.FloatFrameData(fractions, property, values));
        }
    }

    /**
     * Integer counterpart of addFloatKeyFrames, with the same length check and the same
     * replacement by property name.
     */
    public final void addIntKeyFrames(float[] fractions, IntProperty property, Integer[] values) {
        if(fractions.length != values.length) {
            throw new IllegalStateException(String.format(Locale.getDefault(), "The fractions.length must equal values.length, fraction.length[%d], values.length[%d]", fractions.length, values.length));
        } else {
            this.frameDataMap.put(property.getName(), new SpriteAnimatorBuilder.IntFrameData(fractions, property, values));
        }
    }

    /**
     * Builds one PropertyValuesHolder per stored track, in the map's iteration order, and aims all
     * of them at the sprite.
     */
    public final ObjectAnimator buildAnimator() {
        PropertyValuesHolder[] propertyValuesHolders = new PropertyValuesHolder[this.frameDataMap.size()];
        int index = 0;

        for (Map.Entry<String, SpriteAnimatorBuilder.FrameData<?>> entry : this.frameDataMap.entrySet()) {
            SpriteAnimatorBuilder.FrameData data = entry.getValue();
            Keyframe[] keyframes = new Keyframe[data.fractions.length];
            int counter = this.frameOffset;
            // Fraction of the keyframe that starts the animation; it is subtracted from every
            // fraction so the rotated track begins at zero.
            float offset = data.fractions[counter];

            // Rotate the key frames so that the one at frameOffset starts the animation
            for(int frame = counter; frame < this.frameOffset + data.values.length; ++frame) {
                // counter is the target slot, running from 0 to n-1, while curIndex wraps around
                // the source arrays. Example: fractions {0, 0.5, 1}, values {a, b, c} and
                // frameOffset 1 give offset 0.5. Frame 1 yields (0, b) and frame 2 yields (0.5,
                // c). Frame 3 wraps to index 0, giving -0.5 plus the last fraction 1, so (0.5, a).
                counter = frame - this.frameOffset;
                int curIndex = frame % data.values.length;
                float fraction = data.fractions[curIndex] - offset;
                // Keyframes from before the offset are pushed forward by the last fraction, so
                // they land after the moved ones.
                if(fraction < 0.0F) {
                    fraction += data.fractions[data.fractions.length - 1];
                }

                // Chooses the Keyframe type from the track's class, so the stored boxed values are
                // unboxed to match it.
                if(data instanceof SpriteAnimatorBuilder.IntFrameData) {
                    keyframes[counter] = Keyframe.ofInt(fraction, ((Integer)data.values[curIndex]).intValue());
                } else if(data instanceof SpriteAnimatorBuilder.FloatFrameData) {
                    keyframes[counter] = Keyframe.ofFloat(fraction, ((Float)data.values[curIndex]).floatValue());
                } else {
                    keyframes[counter] = Keyframe.ofObject(fraction, data.values[curIndex]);
                }
            }

            propertyValuesHolders[index] = PropertyValuesHolder.ofKeyframe(data.property, keyframes);
            ++index;
        }

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this.sprite, propertyValuesHolders);
        animator.setDuration(this.duration);
        // -1 is ObjectAnimator.INFINITE, so the animation loops until it is cancelled.
        animator.setRepeatCount(-1);
        animator.setInterpolator(this.interpolator);
        return animator;
    }

    public class IntFrameData extends SpriteAnimatorBuilder.FrameData<Integer> {
        public IntFrameData(float[] fractions, Property property, Object[] values) {
            super(fractions, property, values);
        }
    }

    public class FloatFrameData extends SpriteAnimatorBuilder.FrameData<Float> {
        public FloatFrameData(float[] fractions, Property property, Object[] values) {
            super(fractions, property, values);
        }
    }

    /**
     * Holds parallel fraction and value arrays for one property, stored as passed in without
     * copying; the subclasses only serve as markers that buildAnimator checks.
     */
    public class FrameData<T> {
        public final float[] fractions;
        public final Property property;
        public final Object[] values;

        public FrameData(float[] fractions, Property property, Object[] values) {
            this.fractions = fractions;
            this.property = property;
            this.values = values;
        }
    }
}
