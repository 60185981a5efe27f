/*
 * Builds accent colors, tints and drawables for the screens from accent_mode in SharedPrefsHolder.
 * The setting is read on every call, so a change applies to the next view styled. accentColor and
 * accentContainerColor are the two bases that the drawables and tints build on, and application
 * returns the process Application from AppContext.
 */
package com.bumptech.glide

import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.jaldezo.crossnet.R
import core.AppContext
import storage.SharedPrefsHolder

/**
 * Accent helpers shared by the screens (the app's members of the merged class kept in
 * src/excluded/java). accent_mode: 0 primary, 1 ocean, 2 cyber.
 */
abstract class c_2 {
    companion object {
        @JvmStatic
        fun onAccentColor(context: Context): Int {
            val mode = SharedPrefsHolder.getInstance().preferences.getInt("accent_mode", 0)
            val colorRes = if (mode != 1 && mode != 2) R.color.ms_on_primary else android.R.color.white
            return ContextCompat.getColor(context, colorRes)
        }

        @JvmStatic
        fun accentColor(context: Context): Int {
            val colorRes = when (SharedPrefsHolder.getInstance().preferences.getInt("accent_mode", 0)) {
                1 -> R.color.ms_accent_ocean
                2 -> R.color.ms_accent_cyber
                else -> R.color.ms_primary
            }
            return ContextCompat.getColor(context, colorRes)
        }

        @JvmStatic
        fun accentRing(context: Context): GradientDrawable {
            val density = context.resources.displayMetrics.density
            return GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.TRANSPARENT)
                val strokeWidth = (3 * density).toInt()
                setStroke(if (strokeWidth >= 1) strokeWidth else 1, accentColor(context))
            }
        }

        @JvmStatic
        fun tintCheckBox(checkBox: CompoundButton?) {
            if (checkBox == null) return
            val context = checkBox.context
            val colors = intArrayOf(accentColor(context), ContextCompat.getColor(context, R.color.ms_outline_variant))
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            checkBox.buttonTintList = ColorStateList(states, colors)
        }

        @JvmStatic
        fun tintSwitch(switchView: SwitchCompat?) {
            if (switchView == null) return

            val context = switchView.context
            val thumbColors = intArrayOf(onAccentColor(context), ContextCompat.getColor(context, R.color.ms_on_surface_variant))
            // Same order as in tintCheckBox: the checked state first, the empty fallback last.
            val thumbStates = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            switchView.thumbTintList = ColorStateList(thumbStates, thumbColors)

            val trackColors = intArrayOf(accentColor(context), ContextCompat.getColor(context, R.color.ms_outline_variant))
            val trackStates = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            switchView.trackTintList = ColorStateList(trackStates, trackColors)
        }

        @JvmStatic
        fun accentPill(context: Context): GradientDrawable {
            val density = context.resources.displayMetrics.density
            return GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 999.0f * density
                setColor(accentColor(context))
            }
        }

        @JvmStatic
        fun accentContainerColor(context: Context): Int = when (SharedPrefsHolder.getInstance().preferences.getInt("accent_mode", 0)) {
            1 -> Color.parseColor("#2563EB")
            2 -> Color.parseColor("#9333EA")
            else -> ContextCompat.getColor(context, R.color.ms_primary_container)
        }

        @JvmStatic
        fun ambientGlow(context: Context): GradientDrawable {
            val accentColor = accentContainerColor(context)
            return GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // The radial fill fades the accent from alpha 85 at the centre to 34, then to
                // transparent at the 400dp radius.
                setColors(intArrayOf(ColorUtils.setAlphaComponent(accentColor, e_2.coerceIn(85, 0, 255)), ColorUtils.setAlphaComponent(accentColor, e_2.coerceIn(34, 0, 255)), Color.TRANSPARENT))
                gradientType = GradientDrawable.RADIAL_GRADIENT
                gradientRadius = 400.0f * context.resources.displayMetrics.density
            }
        }

        @JvmStatic
        fun accentCircle(context: Context): GradientDrawable {
            val primaryColor = accentContainerColor(context)
            val strokeColor = accentColor(context)
            val density = context.resources.displayMetrics.density
            return GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(primaryColor)
                val strokeWidth = (4.0f * density).toInt()
                setStroke(if (strokeWidth >= 1) strokeWidth else 1, strokeColor)
            }
        }

        @JvmStatic
        fun application(): Application = AppContext.application()
    }
}
