/*
 * Lists app entries with a search box, an "intelligent" checkbox saved in shared preferences and
 * two buttons wired to ButtonClickListener. allApps holds the full list; filter rebuilds
 * filteredApps from it and hands the adapter a fresh list. loadData shows the progress bar, hides
 * the list and runs AppListUpdater in lifecycleScope. onCreate reads toolbar after super.onCreate,
 * so initViews must have assigned the views by then.
 */
package com.jaldezo.crossnet.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.os.bundleOf
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.c_2
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R

import app.appslist.AppListAdapter

import base.BaseActivity

import runtime.AppGlobals

import kotlinx.coroutines.launch

import model.AppEntry

import storage.SharedPrefsHolder

import app.core.util.LocaleUtils
import app.core.util.SnackbarUtils

class AppActivity : BaseActivity() {

    lateinit var rvApp: RecyclerView
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var adapter: AppListAdapter

    var pendingUpdate: Boolean = false

    /**
     * allApps is the unfiltered source; filteredApps holds what the list shows and is refilled by
     * filter, never reassigned.
     */
    val allApps = ArrayList<AppEntry>()
    val filteredApps = ArrayList<AppEntry>()
    var selectedPackages = HashSet<String>()

    lateinit var checkBox: AppCompatCheckBox
    lateinit var toolbar: MaterialToolbar
    lateinit var btnCloseAll: TextView
    lateinit var etSearch: EditText
    var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.app)

        LocaleUtils.applyLayoutDirection(this)

        SnackbarUtils.requestInsets(findViewById<View>(R.id.main))

        setSupportActionBar(toolbar)
    }

    override fun onResume() {
        super.onResume()
        // onResume can run before views or the adapter are assigned; these checks skip theming and
        // refreshing until then.
        if (::checkBox.isInitialized) {
            applyTheme()
        }
        if (::adapter.isInitialized) {
            // A copy is passed, so the adapter's list stays apart from filteredApps, which filter
            // clears and refills.
            adapter.replaceItems(ArrayList(filteredApps))
        }
    }

    override fun setupRecyclerView() {
        adapter = AppListAdapter(filteredApps)

        rvApp.layoutManager = linearLayoutManager
        rvApp.adapter = adapter

        // Reads false when the key has never been saved; the listener in bindListeners writes the
        // same key.
        checkBox.isChecked =
            (AppGlobals.get().prefs as SharedPrefsHolder).preferences.getBoolean("intelligent", false)
    }

    override fun bindListeners() {
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            (AppGlobals.get().prefs as SharedPrefsHolder).preferences.edit()
                .putBoolean("intelligent", isChecked)
                .apply()
        }

        btnCloseAll.setOnClickListener(ButtonClickListener(this, 1))

        // Each edit re-filters; null text becomes an empty query, which shows every entry.
        etSearch.addTextChangedListener { text ->
            filter(text?.toString().orEmpty())
        }
    }

    override fun initViews() {
        // Track app-filter screen open
        FirebaseAnalytics.getInstance(applicationContext)
            .logEvent(
                "screen_open",
                bundleOf("screen" to "app_filter"),
            )

        rvApp = findViewById(R.id.rv_app)
        linearLayoutManager = LinearLayoutManager(this)

        checkBox = findViewById(R.id.check_intelli)
        toolbar = findViewById(R.id.toolbar)
        btnCloseAll = findViewById(R.id.btn_close_all)
        etSearch = findViewById(R.id.et_app_search)
        progressBar = findViewById(R.id.app_list_progress)

        findViewById<View?>(R.id.btn_app_menu)
            ?.setOnClickListener(ButtonClickListener(this, 0))

        applyTheme()
    }

    override fun loadData() {
        progressBar?.visibility = View.VISIBLE
        // INVISIBLE keeps the list's layout space while loading.
        rvApp.visibility = View.INVISIBLE

        lifecycleScope.launch {
            // Launched in lifecycleScope, so the update is cancelled if the activity is destroyed.
            AppListUpdater(this@AppActivity).update()
        }
    }

    fun applyTheme() {
        val accent = c_2.accentColor(this)
        findViewById<ImageView?>(R.id.btn_app_menu)
            ?.setColorFilter(accent)
        findViewById<TextView?>(R.id.tv_app_bar_title)
            ?.setTextColor(accent)
        btnCloseAll.setTextColor(accent)

        c_2.tintCheckBox(checkBox)
    }

    fun filter(query: String) {
        val newList = ArrayList<AppEntry>()
        val searchQuery = query.trim()
            .lowercase()

        // Example: "  Maps " becomes "maps", matching a label "City Maps" or any package name
        // containing "maps"; a blank query keeps all entries.
        if (searchQuery.isEmpty()) {
            newList.addAll(allApps)
        } else {
            val matched = ArrayList<AppEntry>()
            for (app in allApps) {
                // orEmpty lets a null label or package match nothing instead of throwing.
                val appName = app.label
                    .orEmpty()
                    .lowercase()
                val appPackage = app.packageName
                    .orEmpty()
                    .lowercase()

                if (
                    appName.contains(searchQuery) ||
                    appPackage.contains(searchQuery)
                ) {
                    matched.add(app)
                }
            }
            newList.addAll(matched)
        }

        filteredApps.clear()
        filteredApps.addAll(newList)
        // The adapter gets newList itself while filteredApps holds a separate copy.
        adapter.replaceItems(newList)
    }

    fun setAllChecked(checked: Boolean) {
        for (app in allApps) {
            // Changes every entry, including those hidden by the current search.
            app.isEnabled = checked
        }
        // Re-applying the current query rebuilds the visible list with the new checked states.
        val currentQuery = etSearch.text?.toString().orEmpty()
        filter(currentQuery)
        // The rows hold the same entries, so the diff sees no change: the visible rows are rebound.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    companion object {
        const val DEFAULT_FILTER = 0
    }
}
