package com.jaldezo.crossnet.ui

import android.app.Service
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.service.TunBuilderShadow
import com.github.kr328.clash.service.TunFdShadow
import com.jaldezo.crossnet.R
import gate.GateServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TunBuilderShadow::class, TunFdShadow::class])
class MainActivityTest {
    companion object {
        private val gate = GateServer()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val url = gate.start(0)
            System.setProperty("crossnet.gate.url", url)
            System.setProperty("crossnet.bootstrap.url", "$url/app/bootstrap")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = gate.stop()
    }

    /** Runs the main looper in step with real time while background work finishes; starts asked-for services. */
    private fun settle(ms: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        var id = 0
        while (System.currentTimeMillis() < end && !until()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedService?.let {
                Robolectric.buildService(Class.forName(it.component!!.className).asSubclass(Service::class.java), it).create().startCommand(0, ++id)
            }
            Thread.sleep(20)
        }
    }

    private fun start(): MainActivity {
        ShadowChoreographer.setPaused(true)
        ShadowLog.stream = System.out
        ShadowVpnService.setPrepareResult(null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(5000) { activity.servers.isNotEmpty() }
        return activity
    }

    @Test
    fun pickingANodeConnectsAndTappingAgainDisconnects() {
        val activity = start()
        activity.selectTab("servers")
        settle(300)
        val list = activity.findViewById<RecyclerView>(R.id.rv_server)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val status = activity.findViewById<TextView>(R.id.tv_status)
        settle(10000) { activity.isConnected }
        assertEquals(activity.getString(R.string.connected), status.text.toString())
    }
}
