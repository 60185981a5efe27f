/*
 * Subclasses override only the hooks they need, since every hook is empty here. Each
 * setContentView overload calls super first and init after, so the hooks always see an inflated
 * layout. Every later setContentView call runs all the hooks again.
 */
package base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Base of the app's screens. setContentView runs the screen's hooks, so a screen can use its
 * views as soon as setContentView returns: views first, then what builds on them, then listeners,
 * then the data, and the theme last.
 */
open class BaseActivity : AppCompatActivity() {
    lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mContext is this activity itself. Reading it before onCreate throws
        // UninitializedPropertyAccessException.
        mContext = this
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        init()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        init()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        init()
    }

    private fun init() {
        initViews()
        bindViews()
        setupPresenter()
        setupRecyclerView()
        setupSwitch()
        registerReceivers()
        bindListeners()
        loadNodes()
        loadData()
        refreshTheme()
    }

    open fun initViews() {}

    open fun bindViews() {}

    open fun setupPresenter() {}

    open fun setupRecyclerView() {}

    open fun setupSwitch() {}

    open fun registerReceivers() {}

    open fun bindListeners() {}

    open fun loadNodes() {}

    open fun loadData() {}

    open fun refreshTheme() {}

    /**
     * Only installs the toolbar as the action bar. The title and navigation are left to the
     * caller.
     */
    fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
    }
}
