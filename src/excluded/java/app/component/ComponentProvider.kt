package app.component

import android.adservices.topics.TopicsManager
import android.content.pm.ApkChecksum
import android.graphics.ColorSpace
import android.media.AudioDeviceInfo
import android.media.MediaCodecInfo
import android.media.metrics.LogSessionId
import android.view.WindowManager
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.google.firebase.sessions.SessionEvents
import com.google.firebase.sessions.j0_2
import com.google.gson.internal.n_2
import com.google.gson.internal.o_2
import container.ComponentLookup
import factory.ComponentCreator
import `j$`.util.stream.IntStream
import `j$`.util.stream.`IntStream$VivifiedWrapper`
import transform.PayloadTransform
import useragent.AgentPublisher
import useragent.VersionEntry
import useragent.VersionRegistry

class ComponentProvider(@JvmField val kind: Int) : PayloadTransform, ComponentCreator, o_2 {
    override fun apply(value: Any?): Any {
        return SessionEvents.SESSION_EVENT_ENCODER.encode(value as j0_2?)
            .toByteArray()
    }

    override fun d(): Any {
        return n_2(true)
    }

    override fun create(container: ComponentLookup?): Any {
        return when (kind) {
            0 + 23 -> FirebaseSessionsRegistrar.f(container)
            0 + 24 -> FirebaseSessionsRegistrar.e(container)
            0 + 25 -> FirebaseSessionsRegistrar.d(container)
            0 + 26 -> FirebaseSessionsRegistrar.c(container)
            0 + 27 -> FirebaseSessionsRegistrar.a(container)
            0 + 12 -> {
                val versions = container!!.getAll(VersionEntry::class.java)
                // Lazily created shared registry, double-checked under the class lock
                var registry = VersionRegistry.instance
                if (registry == null) {
                    synchronized(VersionRegistry::class.java) {
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            registry = VersionRegistry(0)
                            VersionRegistry.instance = registry
                        }
                    }
                }
                AgentPublisher(versions, registry)
            }
            else -> FirebaseSessionsRegistrar.b(container)
        }
    }

    constructor(registry: VersionRegistry?) : this(21)

    companion object {
        @JvmStatic
        fun getNoneLogSessionId(): LogSessionId = LogSessionId.LOG_SESSION_ID_NONE

        @JvmStatic
        fun setLayoutInDisplayCutoutMode(params: WindowManager.LayoutParams, mode: Int) {
            params.layoutInDisplayCutoutMode = mode
        }

        @JvmStatic
        fun getTopicsManagerClass(): Class<*> = TopicsManager::class.java

        @JvmStatic
        fun toTopicsManager(manager: Any?) = manager as TopicsManager

        @JvmStatic
        fun toApkChecksum(manager: Any?) = manager as ApkChecksum

        @JvmStatic
        fun getSrgbColorSpace(): ColorSpace.Named = ColorSpace.Named.SRGB

        @JvmStatic
        fun getDisplayP3ColorSpace(): ColorSpace.Named = ColorSpace.Named.DISPLAY_P3

        @JvmStatic
        fun charStream(cs: CharSequence): IntStream = `IntStream$VivifiedWrapper`.convert(cs.chars())

        @JvmStatic
        fun codePointStream(cs: CharSequence): IntStream = `IntStream$VivifiedWrapper`.convert(cs.codePoints())

        @JvmStatic
        fun toAudioDeviceInfo(deviceInfo: Any?) = deviceInfo as AudioDeviceInfo


        @JvmStatic
        fun toPerformancePoint(p: Any?): MediaCodecInfo.VideoCapabilities.PerformancePoint = p as MediaCodecInfo.VideoCapabilities.PerformancePoint

    }
}
