/*
 * Two int constants assigned in the static block, so they are not compile-time constants and
 * callers read them at run time instead of inlining them.
 */
package com.github.kr328.clash.service;

public abstract class AttrIds {

    public static final int bypass_private_route;

    public static final int bypass_private_route6;

    static {
        bypass_private_route = 2130903041;
        bypass_private_route6 = 2130903042;
    }
}
