/*
 * Shows the theme screen: dark and light mode cards, three accent swatches with radio icons, and a
 * preview, all restyled from the stored "theme_mode" and "accent_mode" preferences. bindViews
 * looks up the views and logs a screen_open event. bindListeners attaches ThemeOptionClickListener
 * to each option. refreshTheme redraws everything through applyTheme. The lateinit view fields are
 * assigned only in bindViews, so running bindListeners or applyTheme before it throws
 * UninitializedPropertyAccessException.
 */
package com.jaldezo.crossnet.ui

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import app.core.util.LocaleUtils
import app.core.util.SnackbarUtils
import storage.SharedPrefsHolder as ServerViewHolder
import base.BaseActivity
import androidx.core.content.ContextCompat as ColorResources
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.ui.ThemeOptionClickListener as ThemeClickListener
import storage.SharedPrefsHolder

class ThemeSettingsActivity : BaseActivity() {

    lateinit var rootView: View
    lateinit var cardDark: View
    lateinit var cardLight: View
    lateinit var accentEmerald: View
    lateinit var accentOcean: View
    lateinit var accentCyber: View
    lateinit var radioEmerald: ImageView
    lateinit var radioOcean: ImageView
    lateinit var radioCyber: ImageView
    lateinit var previewCore: View
    lateinit var previewBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_theme_settings)
        LocaleUtils.applyLayoutDirection(this)
    }

    override fun refreshTheme() = applyTheme()

    override fun bindListeners() {
        // Listener indices map as 0 dark card, 1 light card, 2 emerald, 3 ocean, 4 cyber; the back
        // button uses 5.
        cardDark.setOnClickListener(ThemeClickListener(this, 0))
        cardLight.setOnClickListener(ThemeClickListener(this, 1))
        accentEmerald.setOnClickListener(ThemeClickListener(this, 2))
        accentOcean.setOnClickListener(ThemeClickListener(this, 3))
        accentCyber.setOnClickListener(ThemeClickListener(this, 4))
    }

    override fun bindViews() {
        val screenBundle = bundleOf("screen" to "theme")
        FirebaseAnalytics.getInstance(applicationContext).logEvent("screen_open", screenBundle)
        rootView = findViewById(android.R.id.content)
        SnackbarUtils.requestInsets(findViewById(R.id.theme_scroll))
        cardDark = findViewById(R.id.card_mode_dark)
        cardLight = findViewById(R.id.card_mode_light)
        accentEmerald = findViewById(R.id.accent_emerald)
        accentOcean = findViewById(R.id.accent_ocean)
        accentCyber = findViewById(R.id.accent_cyber)
        radioEmerald = findViewById(R.id.radio_emerald)
        radioOcean = findViewById(R.id.radio_ocean)
        radioCyber = findViewById(R.id.radio_cyber)
        previewCore = findViewById(R.id.preview_core)
        previewBar = findViewById(R.id.preview_bar)
        findViewById<View>(R.id.btn_theme_back).setOnClickListener(ThemeClickListener(this, 5))
    }

    /**
     * A selected radio gets the filled icon tinted with the given color; an unselected one gets
     * the outlined icon tinted with ms_outline, and color is ignored.
     */
    fun setRadio(iv: ImageView, selected: Boolean, color: Int) {
        if (selected) {
            iv.setImageResource(R.drawable.ic_ms_radio_on)
            iv.setColorFilter(color)
        } else {
            iv.setImageResource(R.drawable.ic_ms_radio_off)
            iv.setColorFilter(ColorResources.getColor(this, R.color.ms_outline))
        }
    }

    /**
     * Recomputes every themed color from the preferences each time it is called. For example, a
     * stored MODE_NIGHT_FOLLOW_SYSTEM with the system in night mode gives isDark true, so the dark
     * card gets the accent stroke.
     */
    fun applyTheme() {
        // With no stored value the default MODE_NIGHT_YES shows dark mode.
        val mode = (ServerViewHolder.getInstance().prefsHolder as SharedPrefsHolder).prefs.getInt("theme_mode", AppCompatDelegate.MODE_NIGHT_YES)
        // MODE_NIGHT_NO forces light, MODE_NIGHT_YES forces dark, anything else follows the system
        // night mode.
        val isDark = mode != AppCompatDelegate.MODE_NIGHT_NO &&
            (mode == AppCompatDelegate.MODE_NIGHT_YES || (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES)

        // accent_mode 1 selects ocean and 2 selects cyber; 0 or any other value falls back to
        // ms_primary. A stored 5, for instance, gets the primary color and leaves all three radios
        // unselected below.
        val accentRes = when ((ServerViewHolder.getInstance().prefsHolder as SharedPrefsHolder).prefs.getInt("accent_mode", 0)) {
            1 -> R.color.ms_accent_ocean
            2 -> R.color.ms_accent_cyber
            else -> R.color.ms_primary
        }
        val accentColor = ColorResources.getColor(this, accentRes)
        // The light card is passed !isDark, so exactly one card is drawn as selected.
        styleCard(accentColor, cardDark, isDark)
        styleCard(accentColor, cardLight, !isDark)

        val accent = (ServerViewHolder.getInstance().prefsHolder as SharedPrefsHolder).prefs.getInt("accent_mode", 0)
        setRadio(radioEmerald, accent == 0, accentColor)
        setRadio(radioOcean, accent == 1, accentColor)
        setRadio(radioCyber, accent == 2, accentColor)

        // Safe calls are used, so if either view is missing from the layout, that tint is skipped
        // without failing.
        findViewById<ImageView>(R.id.btn_theme_back)?.setColorFilter(accentColor)
        findViewById<TextView>(R.id.tv_theme_brand)?.setTextColor(accentColor)

        // Re-tint preview elements to match the accent chosen.
        val previewAccent = (ServerViewHolder.getInstance().prefsHolder as SharedPrefsHolder).prefs.getInt("accent_mode", 0)
        // The icon inside the core is tinted white for ocean and cyber, and ms_on_primary for
        // emerald or any unknown value.
        val onAccent = ColorResources.getColor(
            this,
            if (previewAccent == 1 || previewAccent == 2) android.R.color.white
            else R.color.ms_on_primary
        )
        previewCore.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(accentColor)
        }
        previewBar.background = GradientDrawable().apply {
            // 4 dp is converted to pixels; at density 2.0 the radius is 8 px.
            cornerRadius = 4 * resources.displayMetrics.density
            setColor(accentColor)
        }
        // View.foreground exists only from API 23 (M), so older devices show the preview without
        // the translucent ring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            previewCore.foreground = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // The ring is 3 dp wide, in the accent color with alpha 0x5A, which is 90 of 255.
                setStroke((3 * resources.displayMetrics.density).toInt(), ColorUtils.setAlphaComponent(accentColor, 0x5A))
            }
        }
        ((previewCore as? FrameLayout)?.getChildAt(0) as? ImageView)?.setColorFilter(onAccent)
        findViewById<TextView>(R.id.tv_preview_secured)?.setTextColor(accentColor)
        findViewById<TextView>(R.id.tv_preview_active)?.setTextColor(accentColor)
    }

    /**
     * A selected card gets a 2 dp stroke in the accent color, others a 1 dp stroke in
     * ms_outline_variant. Widths are truncated to whole pixels: at density 1.5 that is 3 px
     * against 1 px.
     */
    fun styleCard(accentColor: Int, card: View, selected: Boolean) {
        val dp = resources.displayMetrics.density
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 8 * dp
            setColor(ColorResources.getColor(this@ThemeSettingsActivity, R.color.ms_surface))
            setStroke(
                ((if (selected) 2 else 1) * dp).toInt(),
                if (selected) accentColor else ColorResources.getColor(this@ThemeSettingsActivity, R.color.ms_outline_variant)
            )
        }
        card.background = bg
    }
}
