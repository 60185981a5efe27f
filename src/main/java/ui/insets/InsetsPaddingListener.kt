package ui.insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class InsetsPaddingListener(val topView: Any?, val extraBottomPadding: Int, val bottomView: Any?) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val top = topView as View
        val bottom = bottomView as View
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // The top view takes the left, top and right insets and keeps its own bottom padding.
        top.setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, top.paddingBottom)

        // The bottom view takes only the bottom inset plus extraBottomPadding pixels. For example, an
        // inset of 48 with extraBottomPadding 16 gives a bottom padding of 64.
        bottom.setPadding(
            bottom.paddingLeft,
            bottom.paddingTop,
            bottom.paddingRight,
            systemBarInsets.bottom + extraBottomPadding
        )

        return insets
    }
}
