/*
 * Starts the privacy screen under Robolectric with a URL and a title in its intent extras, then
 * checks that the web view was asked to load exactly that URL and that the title view shows
 * exactly that title.
 */
package com.jaldezo.crossnet.ui

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.jaldezo.crossnet.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyActivityTest {
    @Test
    fun loadsTheGivenUrlUnderTheGivenTitle() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PrivacyActivity::class.java)
            .putExtra("extra_url", "http://127.0.0.1:8080/privacy.html")
            .putExtra("extra_title", "Terms")
        // setup() carries the activity through create, start and resume, so the URL is already
        // loaded when the views are read.
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.privacy_webview)
        // The shadow only records the last URL passed to loadUrl, so nothing is fetched from the
        // local address.
        assertEquals("http://127.0.0.1:8080/privacy.html", shadowOf(webView).lastLoadedUrl)
        assertEquals("Terms", activity.findViewById<TextView>(R.id.tv_privacy_title).text.toString())
    }
}
