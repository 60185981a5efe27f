/*
 * Base for ViewPager adapters whose pages are plain Views. Subclasses create and add each page.
 * This class counts pages from the data list, removes a page view on destroy, and matches views to
 * page keys. getItemPosition always answers POSITION_NONE, so after setDatas calls
 * notifyDataSetChanged the pager rebuilds every page.
 */
package wl.com.baselib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的父适配器 ，请继承后重写instantiateItem方法 根据刷新保持的关系，请重写getItemPosition
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter
{
  public static final int INVALID_POSITION = -1;
  protected Context context;
  protected List<T> datas;// 数据

  public BasePagerAdapter(Context context) {
    this.context = context;
  }

  public BasePagerAdapter(Context context, List<T> datas) {
    this.context = context;
    this.datas = datas;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return datas == null ? 0 : datas.size();
  }

  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // The identity match, like the cast in destroyItem, needs instantiateItem to return the page
    // View itself as its key.
    return view == object;
  }

  /** 传入创建好的数据集合 **/
  public void setDatas(List<T> ts) {
    // The caller's list may be this very list, so it is copied before the clear.
    if (ts != null && ts == this.datas) ts = new ArrayList<T>(ts);
    // The list is created only when the one-argument constructor left it null; otherwise a list
    // passed to the constructor is cleared and refilled in place.
    if (this.datas == null) {
      this.datas = new ArrayList<T>();
    } else {
      this.datas.clear();
    }
    if (ts != null) {
      this.datas.addAll(ts);
    }
    notifyDataSetChanged();
  }

}
