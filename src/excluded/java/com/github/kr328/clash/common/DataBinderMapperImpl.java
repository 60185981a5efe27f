/*
 * Extends r7.b_2 and adds no members; loading the class only constructs a zero-capacity
 * SparseIntArray.
 */
package com.github.kr328.clash.common;

import android.util.SparseIntArray;

import r7.b_2;

public class DataBinderMapperImpl extends b_2 {

    static {
        new SparseIntArray(0);
    }
}
