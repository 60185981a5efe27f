/*
 * View contract that adds callbacks for an empty result and for an untyped list of items.
 */
package com.jaldezo.crossnet.view;

import java.util.List;

public interface OoView extends WlView {
    void showEmpty();

    void showItems(List items);
}
