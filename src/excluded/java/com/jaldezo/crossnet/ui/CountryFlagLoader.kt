package com.jaldezo.crossnet.ui

import android.graphics.drawable.Drawable
import f8.ViewUtils
import u2.DataSource

class CountryFlagLoader(val activity: MainActivity) {
    /**
     * Removes tint and colour filter from imgCountry so the flag shows in its own colours.
     */
    fun resetCountryFlag(resource: Any?, model: Any, dataSource: DataSource) {
        val drawable = resource as Drawable?
        ViewUtils.setImageTint(activity.imgCountry, null)
        activity.imgCountry.clearColorFilter()
    }
}
