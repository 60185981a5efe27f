/*
 * A predicate that keeps a notice only while the given time lies between its start and end, usable
 * directly as a filter function.
 */
package app.core.util

import com.jaldezo.crossnet.bean.BootstrapData

/**
 * NoticeActiveFilter - 通告有效期过滤器。
 */
class NoticeActiveFilter(val now: Long) : (BootstrapData.BootstrapNoticeItem) -> Boolean {
    override fun invoke(item: BootstrapData.BootstrapNoticeItem): Boolean {
        val notice = item
        val beginAt = ParseUtils.parseDate(notice.startAt)
        val endAt = ParseUtils.parseDate(notice.endAt)
        // Both bounds are inclusive and a null parsed date leaves that side open: with start 100
        // and end 200, now 200 is kept and now 201 dropped.
        if (beginAt != null && now < beginAt) return false
        if (endAt != null && now > endAt) return false
        return true
    }
}
