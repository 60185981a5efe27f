/*
 * Extends r7.b_2 and adds nothing; when the class loads it creates one zero-capacity
 * SparseIntArray.
 */
package com.github.kr328.clash.service;

import android.util.SparseIntArray;

public class DataBinderMapperImpl extends r7.b_2 {

    static {
        new SparseIntArray(0);
    }
}
