/*
 * Holds the nested Permission annotation, whose SOURCE retention means it is dropped during
 * compilation and never seen at runtime.
 */
package com.jaldezo.crossnet;

import android.annotation.SuppressLint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressLint("InlinedApi")
public final class PermissionConstants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Permission {}

}
