package com.jaldezo.loadingview.animation;

import android.util.Property;

/**
 * A type-specific variant of {@link Property} for float values.
 *
 * @param <T> The class on which the Property is declared.
 */
public abstract class FloatProperty<T> extends Property<T, Float> {
  public FloatProperty(String name) {
    super(Float.class, name);
  }

  /**
   * A type-specific variant of {@link #set(Object, Object)} taking a primitive <code>float</code>.
   */
  abstract public void setFloatValue(T object, float value);
  /**
   * Final, so subclasses implement only setFloatValue; unboxing a null value throws
   * NullPointerException.
   */
  @Override
  final public void set(T object, Float value) {
    setFloatValue(object, value);
  }
}
