/*
 * BaseAdapter base that keeps items in a list and recycles row views through a holder. getView
 * asks the subclass for a new holder only when no recycled view is given, stores it as the view's
 * tag, and reads it back on reuse before calling bindData. Each edit method changes the list and
 * then calls notifyDataSetChanged to redraw the whole list.
 */
package wl.com.baselib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器父类
 */
public abstract class SuperAdapter<T, E extends SuperAdapter.Holder> extends BaseAdapter implements PageAdapterInterface<T> {

  public static final int INVALID_POSITION = -1;
  protected Context context;
  protected List<T> datas = new ArrayList<>();


  public SuperAdapter() {
  }

  public SuperAdapter(Context context) {
    this.context = context;
  }

  public SuperAdapter(Context context, List<T> datas) {
    this.context = context;
    this.datas = datas;
  }

  public SuperAdapter( List<T> datas) {
    this.datas = datas;
  }

  @Override
  public int getCount() {
    return datas == null ? 0 : datas.size();
  }

  @Override
  public T getItem(int position) {
    // Returns null for a missing or empty list instead of throwing; on a non-empty list an
    // out-of-range position goes straight to List.get.
    if (datas == null || datas.size() == 0) {
      return null;
    }
    return datas.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are plain positions, so an item's id shifts when rows are inserted or removed before it.
    return position;
  }

  @Override
  public View getView(int position , View view, ViewGroup parent) {
    E holder;
    if (view == null) {
      holder = bindView(position,parent);
      view = holder.itemView;
      view.setTag(holder);
    } else {
      // A recycled view carries the holder that bindView made when the view was first created.
      holder = (E) view.getTag();
    }
    bindData(holder, position);
    return view;
  }

  /**
   * Minimal holder for the row root view; subclasses add their child-view fields, and getView
   * returns itemView as the row.
   */
  public static class Holder {
    public View itemView;

    public Holder(View view) {
      itemView = view;
    }
  }
  /** 获取view **/
  public abstract E bindView(int position,ViewGroup parent);

  /** 绑定数据 **/
  public abstract void bindData(E holder, int position);


  @Override
  public void setDatas(List<T> datas) {
    // When the current list is null, empty or the caller's list itself, the caller's list is kept
    // by reference, so later edits to it show up here; otherwise its items are copied.
    if (this.datas != null && this.datas.size() > 0 && this.datas != datas) {
      this.datas.clear();
      if (datas != null) {
        this.datas.addAll(datas);
      }
    } else {
      this.datas = datas;
    }
    notifyDataSetChanged();
  }

  @Override
  public void clear() {
    if (datas != null) {
      datas.clear();
      notifyDataSetChanged();
    }
  }

  @Override
  public void addItem(T t) {
    if (datas == null) {
      datas = new ArrayList<>();
    }
    // Null items are ignored and trigger no refresh.
    if (t != null) {
      datas.add(t);
      notifyDataSetChanged();
    }
  }

  public void addIndexItem(int index, T t) {

    if (datas == null) {
      datas = new ArrayList<>();
    }
    if (t != null) {
      // index must lie in 0..size, as List.add(int, E) requires; with 3 items, index 3 appends and
      // index 4 throws.
      datas.add(index, t);
      notifyDataSetChanged();
    }
  }

  @Override
  public void addItems(List<T> ts) {
    if (datas == null) {
      datas = new ArrayList<>();
    }
    if (ts != null) {
      datas.addAll(ts);
      notifyDataSetChanged();
    }
  }
  public List<T> getDatas() {
    return datas;
  }

  @Override
  public void deleteItem(int position) {
    if (datas == null) {
      datas = new ArrayList<>();
    }
    // An out-of-range position is ignored: position 5 on a 5-item list changes nothing and
    // triggers no refresh.
    if (position>=0&&position<datas.size()){
      datas.remove(position);
      notifyDataSetChanged();
    }
  }
  @Override
  public void deleteItem(T t) {
    if (datas == null) {
      datas = new ArrayList<>();
    }
    if (t != null) {
      // Only the first element equal to t is removed, and the refresh runs even when nothing
      // matched.
      datas.remove(t);
      notifyDataSetChanged();
    }
  }
}
