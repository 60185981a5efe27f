/*
 * Property for Integer values whose set unboxes and forwards to setIntValue, which takes the value
 * before the target object.
 */
package com.jaldezo.loadingview.animation;

import android.util.Property;

public abstract class IntProperty<T> extends Property<T, Integer> {

  public IntProperty(String name) {
    super(Integer.class, name);
  }

  public abstract void setIntValue(int value, T object);

  @Override final public void set(T object, Integer value) {
    setIntValue(value, object);
  }
}
