/*
 * Abstract holder with an empty nested LayoutGravity class and no other members.
 */
package com.jaldezo.crossnet.widget;

/**
 * 通用弹框
 *
 */
public abstract class CommonPupUpWindow {

    public static class LayoutGravity {
    }
}
