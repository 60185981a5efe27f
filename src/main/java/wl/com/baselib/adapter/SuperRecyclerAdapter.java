/*
 * RecyclerView.Adapter base that keeps items in a list and leaves creating and binding view
 * holders to subclasses. Unlike the BaseAdapter variant, most edits report exact changes, namely
 * removed or inserted ranges or single positions, so RecyclerView can animate them. clear and
 * deleteItem(T) use notifyDataSetChanged instead. Each notification follows the list change, so
 * its positions match the updated list.
 */
package wl.com.baselib.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperRecyclerAdapter<T, E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> implements PageAdapterInterface<T> {
  public static final int INVALID_POSITION = -1;

  protected Context context;
  protected List<T> datas = new ArrayList<>();

  public SuperRecyclerAdapter() {
  }

  public SuperRecyclerAdapter(Context context) {
    this.context = context;
  }

  public SuperRecyclerAdapter(Context context, List<T> datas) {
    this.context = context;
    this.datas = datas;
  }

  public SuperRecyclerAdapter(List<T> datas) {
    this.datas = datas;
  }

  @Override
  public int getItemCount() {
    return (datas == null ? 0 : datas.size());
  }

  public T getItem(int index) {
    // Null for a missing or empty list; other out-of-range indexes go straight to List.get.
    return (datas != null && datas.size() > 0 ? datas.get(index) : null);
  }

  @Override
  public void setDatas(List<T> datas) {

    // The items are copied into this adapter's own list, and the removal of the old rows is
    // reported before the inserted range. The caller's list may be this very list, so it is
    // copied before the clear.
    if (datas != null && datas == this.datas) datas = new ArrayList<>(datas);
    if (this.datas != null) {
      int itemCount = this.datas.size();
      this.datas.clear();
      // itemCount is read before clear because the removed range must describe the old size: 4 old
      // rows give notifyItemRangeRemoved(0, 4).
      notifyItemRangeRemoved(0, itemCount);
    } else {
      this.datas = new ArrayList<>();
    }
    if (datas != null) {
      this.datas.addAll(datas);
      notifyItemRangeInserted(0, datas.size());
    }

  }

  @Override
  public void clear() {
    if (datas == null) {
      datas = new ArrayList<>();
    }
    datas.clear();
    notifyDataSetChanged();
  }

  @Override
  public void addItem(T t) {
    if (t == null)
      return;
    datas.add(t);
    // The new item sits at the last index: a 2-item list grows to 3 and position 2 is reported.
    notifyItemInserted(datas.size() - 1);
  }

  @Override
  public void addIndexItem(int index, T t) {
    if (t == null) {
      return;
    }
    datas.add(index, t);
    notifyItemInserted(index);
  }

  @Override
  public void addItems(List<T> ts) {
    if (datas == null) {
      datas = new ArrayList<>();
    }
    if (ts != null) {
      // The inserted range starts at the old size: 5 existing items plus 3 new ones report
      // insertion at 5 for 3 items.
      int itemCount = datas.size();
      datas.addAll(ts);
      notifyItemRangeInserted(itemCount, ts.size());
    }
  }

  /**
   * ts is appended at the end of the list, while the reported range starts at the old size plus
   * index: with 5 items, index 1 and 2 new items, notifyItemRangeInserted(6, 2) is sent.
   */
  public void addItems(List<T> ts, int index) {
    if (ts != null) {
      int itemCount = datas.size();
      datas.addAll(ts);
      notifyItemRangeInserted(itemCount + index, ts.size());
    }
  }

  @Override
  public void deleteItem(int index) {
    if (datas == null) {
      datas = new ArrayList<>();
    }
    if (index >= 0 && index < datas.size()) {
      datas.remove(index);
      notifyItemRemoved(index);
    }

  }

  /**
   * Unlike deleteItem(int), there is no range check, so List.remove throws for an out-of-range
   * position.
   */
  public void removeItem(int position) {
    if (datas == null)
      return;
    datas.remove(position);
    notifyItemRemoved(position);
  }

  @Override
  public void deleteItem(T t) {
    if (datas == null) {
      datas = new ArrayList<>();
    }
    if (t != null) {
      datas.remove(t);
      notifyDataSetChanged();
    }
  }

  /**
   * Replaces the contents like setDatas(List), but both the removed and the inserted range start
   * at adapter position netStart.
   */
  public void setDatas(List<T> datas, int netStart) {
    if (datas != null && datas == this.datas) datas = new ArrayList<>(datas);
    if (this.datas != null) {
      int itemCount = this.datas.size();
      this.datas.clear();
      notifyItemRangeRemoved(netStart, itemCount);
    } else {
      this.datas = new ArrayList<>();
    }
    if (datas != null) {
      this.datas.addAll(datas);
      notifyItemRangeInserted(netStart, datas.size());
    }

  }

  /**
   * Replaces the contents with one item; a null item leaves the list empty once the removal has
   * been reported.
   */
  public void setDatas(T datas) {
    if (this.datas != null) {
      int itemCount = this.datas.size();
      this.datas.clear();
      notifyItemRangeRemoved(0, itemCount);
    } else {
      this.datas = new ArrayList<>();
    }
    if (datas != null) {
      this.datas.add(datas);
      notifyItemRangeInserted(0, this.datas.size());
    }

  }

}
