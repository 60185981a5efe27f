/*
 * Glide callback that strips any tint and colour filter from the country flag image, so the loaded
 * flag shows its own colours.
 */
package com.jaldezo.crossnet.ui

import androidx.core.widget.ImageViewCompat as ViewUtils
import com.bumptech.glide.load.DataSource

class CountryFlagLoader(val activity: MainActivity) {
    fun resetCountryFlag(resource: Any?, model: Any, dataSource: DataSource) {
        ViewUtils.setImageTintList(activity.imgCountry, null)
        activity.imgCountry.clearColorFilter()
    }
}
