/*
 * Checks which RecyclerView notifications SuperRecyclerAdapter sends as its data changes. It also
 * checks that the list and pager adapters keep their rows when a caller refills its own list and
 * passes it in again. Rows and Items return null from their view methods, because only data
 * handling is tested and no view is built.
 */
package wl.com.baselib.adapter;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    static class Rows extends SuperRecyclerAdapter<String, RecyclerView.ViewHolder> {
        Rows(List<String> datas) {
            super(datas);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    static class Items extends SuperAdapter<String, SuperAdapter.Holder> {
        @Override
        public Holder bindView(int position, ViewGroup parent) {
            return null;
        }

        @Override
        public void bindData(Holder holder, int position) {
        }
    }

    @Test
    public void recyclerAdapterReportsNewRowsAsInsertedAndKeepsARefilledCallerList() {
        List<String> rows = new ArrayList<>(Arrays.asList("a", "b", "c"));
        Rows adapter = new Rows(rows);
        final List<String> events = new ArrayList<>();
        // Each notification becomes one string, so the whole sequence is checked by one
        // assertEquals.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("removed " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                events.add("changed " + start + "+" + count);
            }
        });
        adapter.setDatas(Arrays.asList("x", "y"));
        adapter.addItem("z");
        adapter.addItems(Arrays.asList("p", "q"));
        adapter.setDatas("one");
        // Traced: replacing 3 rows with 2 gives removed 0+3, then inserted 0+2. z lands at 2
        // (2+1). p and q land at 3 and 4 (3+2). The single row then replaces all 5 rows (removed
        // 0+5, inserted 0+1).
        assertEquals(Arrays.asList("removed 0+3", "inserted 0+2", "inserted 2+1", "inserted 3+2",
                "removed 0+5", "inserted 0+1"), events);

        // The caller's own list, refilled and passed again, keeps its rows.
        List<String> own = new ArrayList<>(Arrays.asList("a", "b"));
        Rows ownAdapter = new Rows(own);
        own.add("c");
        // setDatas gets the very list that was given to the constructor, which now holds 3 rows,
        // and all 3 must be kept.
        ownAdapter.setDatas(own);
        assertEquals(3, ownAdapter.getItemCount());
    }

    @Test
    public void listAndPagerAdaptersKeepACallerListRefilledAndPassedAgain() {
        Items adapter = new Items();
        List<String> rows = new ArrayList<>(Arrays.asList("a"));
        adapter.setDatas(rows);
        // rows is cleared and refilled in place, so the second setDatas gets the same list object
        // as the first.
        rows.clear();
        rows.addAll(Arrays.asList("b", "c"));
        adapter.setDatas(rows);
        assertEquals(2, adapter.getCount());
        assertEquals("c", adapter.getItem(1));

        BasePagerAdapter<String> pages = new BasePagerAdapter<String>(null, rows) {
        };
        // rows now holds b, c and d.
        rows.add("d");
        pages.setDatas(rows);
        assertEquals(3, pages.getCount());
    }
}
