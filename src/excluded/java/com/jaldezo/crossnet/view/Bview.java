/*
 * View contract that adds one error callback to the loading and message callbacks of WlView.
 */
package com.jaldezo.crossnet.view;

public interface Bview extends WlView {
    void showError();
}
