/*
 * Forwards text edits to a search filter chosen by mode: mode 0 filters AppActivity's app list,
 * and any other mode sets MainActivity's server list query. Only onTextChanged does work; the
 * before and after hooks do nothing.
 */
package com.jaldezo.crossnet.ui

import android.text.Editable
import android.text.TextWatcher
import base.BaseActivity

class SearchTextWatcher(
    private val target: BaseActivity,
    private val mode: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (mode) {
            0 -> handleBeforeTextChanged(start, count, after, s)
            else -> {}
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> handleTextChangedEvent(start, before, count, s)
            else -> handleServerSearchChanged(s)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (mode) {
            0 -> handleEditableUpdate(s)
            else -> {}
        }
    }

    /**
     * Mode 0 needs target to be an AppActivity, or the cast throws ClassCastException. Null text
     * filters with an empty string.
     */
    private fun handleTextChangedEvent(start: Int, before: Int, count: Int, s: CharSequence?) {
        (target as AppActivity).filter(s?.toString().orEmpty())
    }

    /**
     * Other modes need a MainActivity. The query is trimmed, so " ab " and "ab" give the same
     * query, and rebuild is called after each change.
     */
    private fun handleServerSearchChanged(s: CharSequence?) {
        val adapter = (target as MainActivity).serverListAdapter
        adapter.query = s?.toString().orEmpty().trim()
        adapter.rebuild()
    }

    private fun handleBeforeTextChanged(start: Int, before: Int, count: Int, str: CharSequence?) {
    }

    private fun handleEditableUpdate(s: Editable?) {
    }
}
