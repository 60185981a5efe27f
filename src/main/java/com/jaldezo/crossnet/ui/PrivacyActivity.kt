/*
 * Shows a web page with a themed header: initViews logs a screen_open event, tints the back button
 * and title with an accent picked from accent_mode, optionally replaces the title from
 * extra_title, and loads extra_url in a WebView with JavaScript and DOM storage on. A progress bar
 * follows page loading, and the back button finishes the activity.
 */
package com.jaldezo.crossnet.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.core.os.bundleOf

import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R

import base.BaseActivity

import androidx.core.content.ContextCompat as ColorCompat

import runtime.AppGlobals

import storage.SharedPrefsHolder

import app.core.util.LocaleUtils
import app.core.util.SnackbarUtils

class PrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_privacy)
        LocaleUtils.applyLayoutDirection(this)
    }

    override fun initViews() {
        // 触发屏幕打开事件
        FirebaseAnalytics.getInstance(applicationContext)
            .logEvent(
                "screen_open",
                bundleOf("screen" to "privacy"),
            )

        // 主题色初始化
        val mainLayout = findViewById<View>(R.id.privacy_root)
        SnackbarUtils.requestInsets(mainLayout)

        // accent_mode falls back to DEFAULT_ACCENT_MODE, 0, when never saved.
        val mode = (AppGlobals.get().prefs as SharedPrefsHolder).preferences
            .getInt("accent_mode", DEFAULT_ACCENT_MODE)
        // Example: 1 gives ms_accent_ocean, 2 gives ms_accent_cyber, and 0 or any other value
        // gives ms_primary.
        val accent = when (mode) {
            1 -> ColorCompat.getColor(
                this,
                R.color.ms_accent_ocean,
            )

            2 -> ColorCompat.getColor(
                this,
                R.color.ms_accent_cyber,
            )

            else -> ColorCompat.getColor(
                this,
                R.color.ms_primary,
            )
        }

        // Both lookups use ?. so a layout without these views skips tinting.
        findViewById<ImageView?>(R.id.btn_privacy_back)
            ?.setColorFilter(accent)
        findViewById<TextView?>(R.id.tv_privacy_title)
            ?.setTextColor(accent)

        // 动态替换标题文字
        val title = intent.getStringExtra("extra_title")
        // A missing or blank extra keeps the title from the layout.
        if (!title.isNullOrBlank()) {
            findViewById<TextView?>(R.id.tv_privacy_title)
                ?.text = title
        }

        // 返回按钮
        findViewById<View>(R.id.btn_privacy_back)
            .setOnClickListener { finish() }

        val bar = findViewById<ProgressBar>(R.id.privacy_progress)
        val webView = findViewById<WebView>(R.id.privacy_webview)

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }

        // The progress bar shows while a page loads.
        webView.webViewClient = object : WebViewClient() {
            // The bar shows from each page start until that page finishes.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) { bar.visibility = View.VISIBLE }
            override fun onPageFinished(view: WebView?, url: String?) { bar.visibility = View.GONE }
        }
        // A plain WebChromeClient with no overrides.
        webView.webChromeClient = WebChromeClient()

        val url = intent.getStringExtra("extra_url")
        // Without extra_url the view loads about:blank, an empty page, instead of passing null.
        webView.loadUrl(url ?: "about:blank")
    }

    companion object {
        const val DEFAULT_ACCENT_MODE = 0
    }
}
