package com.jaldezo.crossnet.ui

import com.jaldezo.crossnet.coroutine.ApplyLogSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Re-applies the core log settings on the IO dispatcher. */
suspend fun settingsLogCoroutine(activity: SettingsActivity) {
    // The function resumes its caller only after execute has returned on the IO dispatcher.
    withContext(Dispatchers.IO) { ApplyLogSettings.execute(activity) }
}
