/*
 * Orders BootstrapNoticeItem objects by their priority. The raw Comparator casts both arguments,
 * so any other element type throws ClassCastException.
 */
package app.core.util;

import com.jaldezo.crossnet.bean.BootstrapData;

import java.util.Comparator;

public final class NoticePriorityComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        // b's priority is passed first, so the result is that of comparing b with a, the reverse
        // of the argument order compare receives.
        return com.bumptech.glide.e_2.compareValues(((BootstrapData.BootstrapNoticeItem) b).getPriority(),
                ((BootstrapData.BootstrapNoticeItem) a).getPriority());
    }
}
