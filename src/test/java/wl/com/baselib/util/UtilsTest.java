/*
 * Checks DateTimeUtil against the JVM clock and default time zone, and checks that FileUtil copies
 * a file URI. The tests change the default zone, so the zone is kept in a field when the instance
 * is built and restored after each test.
 */
package wl.com.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void currentTimeAndDayBeginFollowTheClockAndTheZone() throws Exception {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        DateTimeUtil.getCurrentTime();
        // The checked call comes more than a second after the first call, so its time must come
        // from that later moment.
        Thread.sleep(1100);
        String before = time.format(new Date());
        String now = DateTimeUtil.getCurrentTime();
        String after = time.format(new Date());
        // Two clock readings bracket the call, so its HH:mm:ss must equal one of them. With
        // 10:00:05 before and 10:00:06 after, either value passes.
        assertTrue(now + " not in " + before + ".." + after, now.equals(before) || now.equals(after));

        // Far east and far west of UTC, so at any hour one of them has a local date other than UTC's.
        for (String zone : new String[] {"Pacific/Kiritimati", "Etc/GMT+12"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String midnight = day.format(new Date()).substring(0, 10) + " 00:00:00";
            // The returned millis, formatted in the same zone, must give that zone's own midnight,
            // so a day begin taken in UTC fails in at least one zone.
            assertEquals(zone, midnight, day.format(new Date(DateTimeUtil.getDayBeginTimestamp())));
        }
    }

    @Test
    public void copyOfAUriGivesThePathOnlyWhenTheCopyIsMade() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = new File(context.getCacheDir(), "photo.png");
        Files.write(source.toPath(), "png".getBytes(StandardCharsets.UTF_8));
        String copy = new FileUtil().getFilePathFromUriWithSuffix(context, Uri.fromFile(source), "png");
        assertEquals("png", new String(Files.readAllBytes(new File(copy).toPath()), StandardCharsets.UTF_8));

        File missing = new File(context.getCacheDir(), "gone.png");
        // The file was never written, so no copy can be made and null is expected instead of a
        // path.
        assertNull(new FileUtil().getFilePathFromUriWithSuffix(context, Uri.fromFile(missing), "png"));
    }
}
