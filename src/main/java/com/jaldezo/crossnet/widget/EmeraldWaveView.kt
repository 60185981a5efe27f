/*
 * Draws three filled sine waves along the bottom of the view and, while waving, redraws them as an
 * animator drives wavePhase. setWaving starts or stops that animator, and detaching from the
 * window stops it.
 */
package com.jaldezo.crossnet.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.graphics.ColorUtils
import ui.wave.WaveAnimatorListener
import kotlin.math.PI
import kotlin.math.sin

/** The home tab's background: three soft waves in the accent colour that move while connected. */
class EmeraldWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** Advanced by the animator on every frame while waving. */
    var wavePhase = 0f

    private var waveColor = 0xFF10B981.toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val path = Path()
    private var animator: ValueAnimator? = null

    fun setWaveColor(color: Int) {
        waveColor = color
        invalidate()
    }

    fun setWaving(waving: Boolean) {
        // Nothing changes when the requested state is already the current one, so repeated calls
        // never start a second animator.
        if (waving == (animator != null)) return
        if (waving) {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 1000L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener(WaveAnimatorListener(1, this@EmeraldWaveView))
                start()
            }
        } else {
            animator?.cancel()
            animator = null
        }
    }

    override fun onDetachedFromWindow() {
        setWaving(false)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        if (w <= 0f || h <= 0f) return
        for (i in 0 until 3) {
            // The waves based at 72%, 80% and 88% of the height get alpha 40, 30 and 20 of 255,
            // and setAlphaComponent keeps the colour's RGB.
            paint.color = ColorUtils.setAlphaComponent(waveColor, 40 - i * 10)
            val base = h * (0.72f + i * 0.08f)
            val amplitude = h * 0.04f
            path.reset()
            path.moveTo(0f, h)
            var x = 0f
            while (x <= w) {
                // One full sine period spans the width. wavePhase going from 0 to 1 shifts the
                // wave by one period, and i offsets each wave by i radians. With h = 1000, the
                // first wave runs between 680 and 760.
                val y = base + amplitude * sin(2 * PI * (x / w) + wavePhase * 2 * PI + i).toFloat()
                path.lineTo(x, y)
                x += 8f
            }
            // The 8-pixel steps may stop short of the right edge; this corner and close fill the
            // area under the wave down to the bottom.
            path.lineTo(w, h)
            path.close()
            canvas.drawPath(path, paint)
        }
    }
}
