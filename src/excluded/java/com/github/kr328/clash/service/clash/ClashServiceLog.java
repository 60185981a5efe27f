/*
 * Holds one static field, log, set once at class load from xa.d_2.a().
 */
package com.github.kr328.clash.service.clash;

public abstract class ClashServiceLog {

    public static final xa.c_2 log = xa.d_2.a();

}
