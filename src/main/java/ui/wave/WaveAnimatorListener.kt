package ui.wave

import android.animation.ValueAnimator
import com.jaldezo.crossnet.widget.EmeraldWaveView

// Shared update listener: `kind` picks the animation and `target` is the object it drives.
class WaveAnimatorListener(val kind: Int, val target: Any?) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            else -> {
                val view = target as EmeraldWaveView
                // Each update advances the phase by a fixed 0.016, however much time has passed.
                // invalidate() then redraws with the new phase.
                view.wavePhase += 0.016f
                view.invalidate()
            }
        }
    }
}
