/*
 * Package-private class that declares no members and holds no behaviour.
 */
package com.jaldezo.loadingview.animation.interpolator;

class PathInterpolatorCompatApi21  {
}
