/*
 * Declares no methods of its own, so implementers get only the loading and message callbacks of
 * WlView.
 */
package com.jaldezo.crossnet.view;

public interface AdStateView extends WlView {
}
