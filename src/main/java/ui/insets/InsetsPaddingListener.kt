package ui.insets

import android.view.View
import com.google.android.gms.internal.ads.bg
import p0.q_2
import p0.v1
import p4.b_2
import task.holder.DataHolder

class InsetsPaddingListener(val topView: Any?, val kind: Int, val bottomView: Any?) : b_2, q_2 {
    override fun B(view: View, insets: v1): v1 {
        val top = topView as View
        val bottom = bottomView as View
        val systemBarInsets = insets.a.f(7)

        // The top view takes the left, top and right insets and keeps its own bottom padding.
        top.setPadding(systemBarInsets.a, systemBarInsets.b, systemBarInsets.c, top.paddingBottom)

        // The bottom view takes only the bottom inset plus kind pixels. For example, an inset of
        // 48 with kind 16 gives a bottom padding of 64.
        bottom.setPadding(
            bottom.paddingLeft,
            bottom.paddingTop,
            bottom.paddingRight,
            systemBarInsets.d + kind
        )

        return insets
    }

    override fun b(): Any? {
        val holder = topView as bg
        val uri = bottomView as h4.i

        (holder.c as DataHolder).scheduleUpload(uri, kind + 1, false)
        return null
    }
}
