/*
 * Wraps one ShareController reference in a final field and adds no behaviour.
 */
package com.jaldezo.crossnet.coroutine;

public final class StateHolder {
    public final ShareController controller;

    public StateHolder(ShareController shareController) {
        this.controller = shareController;
    }
}
