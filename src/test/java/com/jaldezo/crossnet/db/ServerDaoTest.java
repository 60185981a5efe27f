/*
 * Checks the Room server table against an in-memory database: insert, read back and delete through
 * the DAO. Main-thread queries are allowed because the test calls the DAO directly. node() builds
 * rows that differ only in id and country.
 */
package com.jaldezo.crossnet.db;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.jaldezo.crossnet.bean.ServerBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerDaoTest {
    /**
     * All fields but id and country are fixed, in the order of ServerBean's constructor.
     */
    private static ServerBean node(long id, String country) {
        return new ServerBean(id, "", null, "jp.png", country, null, 2, "Tokyo", "东京", 2);
    }

    @Test
    public void insertReadAndDeleteOnTheServerTable() {
        CrossDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CrossDatabase.class)
                .allowMainThreadQueries().build();
        ServerDao dao = db.serverDao();
        dao.insertAll(Arrays.asList(node(1, "日本 Japan"), node(2, "美国 United States")));
        // An id already stored keeps its row.
        dao.insertAll(Collections.singletonList(node(1, "changed")));
        // Two rows, not three: the repeated id neither replaced the row nor added one.
        List<ServerBean> all = dao.loadAll();
        assertEquals(2, all.size());
        // The first row still holds the first insert's country, so the second insert was ignored.
        assertEquals("日本 Japan", all.get(0).getCountry());
        // The Chinese city name survives the round trip.
        assertEquals("东京", all.get(0).getCityCn());
        dao.deleteAll();
        assertEquals(0, dao.loadAll().size());
        db.close();
    }
}
