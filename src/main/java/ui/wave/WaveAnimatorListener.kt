package ui.wave

import android.animation.ValueAnimator
import com.jaldezo.crossnet.widget.EmeraldWaveView
import ui.wave.l_2
import ui.wave.q_2

// Shared update listener: `kind` picks the animation and `target` is the object it drives.
class WaveAnimatorListener(val kind: Int, val target: Any?) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                // Kind 0 needs an l_2 target whose d takes the animated Float as its alpha.
                val q: q_2 = target as l_2
                q.d.setAlpha((animation.animatedValue as Float))
            }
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
