/*
 * Declares no members and holds no behaviour.
 */
package com.jaldezo.loadingview.animation.interpolator;

public class Ease {
}
