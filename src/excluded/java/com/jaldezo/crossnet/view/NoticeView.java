/*
 * View contract that adds a callback receiving an UpdateBean to the inherited loading and message
 * callbacks.
 */
package com.jaldezo.crossnet.view;

import com.jaldezo.crossnet.bean.UpdateBean;

public interface NoticeView extends WlView {
        void showUpdate(UpdateBean detailBean);
}
