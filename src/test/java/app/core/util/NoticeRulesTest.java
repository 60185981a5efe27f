/*
 * Builds notice items from JSON with Gson and checks the active-window filter at a fixed instant
 * and the priority comparator's order. The bounds accept ISO text with a zone or offset, as well
 * as epoch milliseconds written as strings. Both ends of the window are inclusive.
 */
package app.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jaldezo.crossnet.bean.BootstrapData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The notice bar's rules: the time window and the priority order. */
public class NoticeRulesTest {
    private static BootstrapData.BootstrapNoticeItem item(String json) {
        return new Gson().fromJson(json, BootstrapData.BootstrapNoticeItem.class);
    }

    @Test
    public void timeWindowTakesIsoAndEpochBoundsInclusively() {
        // A fixed instant keeps the window checks independent of the clock.
        long now = ParseUtils.parseDate("2026-12-15T12:00:00Z");
        NoticeActiveFilter filter = new NoticeActiveFilter(now);
        // An item with no bounds is always active.
        assertTrue(filter.invoke(item("{\"id\":\"open\"}")));
        // A start equal to now in ISO text and an end equal to now in epoch milliseconds both
        // count as inside.
        assertTrue(filter.invoke(item("{\"start_at\":\"2026-12-15T12:00:00Z\",\"end_at\":\"" + now + "\"}")));
        // The +08:00 end falls four hours after now and the millisecond start one hour before it,
        // so offsets are honoured.
        assertTrue(filter.invoke(item("{\"start_at\":\"2026-12-15T11:00:00.000+00:00\",\"end_at\":\"2026-12-16T00:00:00+08:00\"}")));
        // A start one second late excludes the item, as does an end 1 ms early below.
        assertFalse(filter.invoke(item("{\"start_at\":\"2026-12-15T12:00:01Z\"}")));
        assertFalse(filter.invoke(item("{\"end_at\":\"" + (now - 1) + "\"}")));
        // Blank or unparsable text gives null rather than an exception.
        assertEquals(null, ParseUtils.parseDate("  "));
        assertEquals(null, ParseUtils.parseDate("yesterday"));
    }

    @Test
    public void higherPriorityComesFirst() {
        List<BootstrapData.BootstrapNoticeItem> items = new ArrayList<>(Arrays.asList(
                item("{\"id\":\"low\",\"priority\":1}"), item("{\"id\":\"high\",\"priority\":9}"), item("{\"id\":\"mid\",\"priority\":5}")));
        // Sorts by descending priority: 9, then 5, then 1.
        items.sort(new NoticePriorityComparator());
        assertEquals("high", items.get(0).getId());
        assertEquals("mid", items.get(1).getId());
        assertEquals("low", items.get(2).getId());
    }
}
