/*
 * Drives the process-wide ad manager through consent, SDK start, the banner and interstitial flows
 * on the Robolectric main looper. Outcomes are checked through views, manager fields and counts of
 * analytics events logged under one tag. Each test first resets the manager's flags, queue and
 * cached ad. The after hook clears the load failure the last test sets, so later tests load again.
 * Time moves only when the main looper is idled, so queued tasks and delayed retries run without
 * real waiting.
 */
package app.ads

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.github.kr328.clash.service.ScreenAdsTask
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.jaldezo.crossnet.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Ads: consent and SDK start, the banner, interstitial cooldown and load retries. */
@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    /**
     * One activity per test instance, already taken through its lifecycle to resumed, hosts the
     * banner and the shown interstitials.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    /**
     * Runs everything posted to the main looper that is due now; delayed posts wait until time is
     * advanced.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Matches the name alone or the name followed by a space, so counting interstitial_show would
     * not also count interstitial_show_ok lines.
     */
    private fun events(name: String) =
        ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg.startsWith("$name ") || it.msg == name }

    @Before
    fun freshState() {
        // AdManager is one object for the whole process, as in the app; each test starts it anew.
        AdManager.sdkReady.set(false)
        AdManager.initStarted.set(false)
        AdManager.consentInProgress.set(false)
        synchronized(AdManager.pendingTasks) { AdManager.pendingTasks.clear() }
        AdManager.interstitialAd = null
        AdManager.interstitialLoading.set(false)
        AdManager.interstitialRetryCount = 0
        AdManager.bannerLoaded = false
    }

    @After
    fun loadsSucceedAgain() {
        MobileAds.failLoadsWith = null
    }

    @Test
    fun consentAndSdkStartRunTheQueuedSetupWhoseBannerLands() {
        val bar = FrameLayout(activity).apply { id = R.id.ln_tips_ads; visibility = View.GONE }
        activity.setContentView(bar)
        // What the Wi-Fi share screen does while the SDK is not ready yet.
        synchronized(AdManager.pendingTasks) { AdManager.pendingTasks.add(ScreenAdsTask(1, activity)) }
        AdManager.requestConsent(activity)
        // Nothing is added before the looper runs, so consent and SDK start finish asynchronously.
        assertEquals(0, bar.childCount)

        idle()
        assertTrue(AdManager.sdkReady.get())
        // The queued screen task ran only once the SDK was ready: it added the banner as the bar's
        // first child and made the hidden bar visible.
        val banner = bar.getChildAt(0) as AdView
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("Ad", (banner.getChildAt(0) as TextView).text.toString())
        // Starting the SDK also preloads an interstitial.
        assertNotNull(AdManager.interstitialAd)
    }

    @Test
    fun interstitialIsNotShownTwiceWithinTheCooldown() {
        AdManager.initMobileAds(activity)
        AdManager.loadInterstitial(activity)
        idle()
        AdManager.showInterstitial(activity, "wifi_share")
        idle()
        assertEquals(1, events("interstitial_show_ok"))

        // A new ad is loaded after the first one closed, but the cooldown holds it back.
        assertNotNull(AdManager.interstitialAd)
        AdManager.showInterstitial(activity, "wifi_share")
        idle()
        assertEquals(1, events("interstitial_show_ok"))
        assertEquals(1, events("interstitial_cooldown_skip"))

        val prefs = activity.getSharedPreferences("ad_prefs", 0)
        // Setting the saved show time 60,001 ms in the past is enough to end the cooldown, so the
        // third call shows a second ad.
        prefs.edit().putLong("last_ad_time", System.currentTimeMillis() - 60_001L).commit()
        AdManager.showInterstitial(activity, "wifi_share")
        idle()
        assertEquals(2, events("interstitial_show_ok"))
    }

    @Test
    fun connectFollowUpRunsWhenTheInterstitialIsDismissed() {
        AdManager.initMobileAds(activity)
        AdManager.loadInterstitial(activity)
        idle()
        var done = 0
        AdManager.showInterstitial(activity) { done++ }
        // The follow-up waits for the dismissal, which happens only when the looper runs.
        assertEquals(0, done)
        idle()
        assertEquals(1, events("interstitial_show_ok"))
        assertEquals(1, done)
        // Within the cooldown none is shown: the follow-up runs at once.
        AdManager.showInterstitial(activity) { done++ }
        assertEquals(2, done)
    }

    @Test
    fun failedInterstitialLoadIsRetriedAfter5_15_45And120Seconds() {
        // Every load now fails, with the code 3.
        MobileAds.failLoadsWith = 3
        AdManager.initMobileAds(activity)
        AdManager.loadInterstitial(activity)
        idle()
        assertEquals(1, events("ad_load_fail"))

        val looper = shadowOf(Looper.getMainLooper())
        // Each delay is counted from the previous failure, because idleFor adds up. One
        // millisecond early the count is unchanged, and at the delay it rises by one: 1 becomes 2
        // at 5 s, 3 at 15 s more, 4 at 45 s more, and 5 at 120 s more.
        for ((i, delay) in listOf(5_000L, 15_000L, 45_000L, 120_000L).withIndex()) {
            looper.idleFor(Duration.ofMillis(delay - 1))
            assertEquals(i + 1, events("ad_load_fail"))
            looper.idleFor(Duration.ofMillis(1))
            assertEquals(i + 2, events("ad_load_fail"))
        }
        // Ten more minutes bring no sixth attempt, so the retries end after four.
        looper.idleFor(Duration.ofMinutes(10))
        assertEquals(5, events("ad_load_fail"))
    }
}
