/*
 * Callback that receives one LogMessage per call, registered through ClashService.subscribeLogs.
 */
package com.github.kr328.clash.service.remote;

import com.github.kr328.clash.core.model.LogMessage;

public interface LogListener {
    void onLogMessage(LogMessage logMessage);
}
