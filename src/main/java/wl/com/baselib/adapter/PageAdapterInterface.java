/*
 * Editing contract shared by the BaseAdapter and RecyclerView adapters, so callers can replace,
 * append, insert, remove or clear items whatever widget shows them.
 */
package wl.com.baselib.adapter;

import java.util.List;

public interface PageAdapterInterface<T> {

  /** 传入创建好的数据集合 **/
  public void setDatas(List<T> ts);

  /** 添加数据集合 **/
  public void addItems(List<T> ts);

  /** 清除 **/
  public void clear();

  /** 添加集合中的某个元素 **/
  public void addItem(T t);

  /** 添加集合中元素到某处到某个位置 **/
  public void addIndexItem(int index, T t);

  /** 删除集合中的某个元素 **/
  public void deleteItem(T t);

  /** 删除集合中位置的某个元素 **/
  public void deleteItem(int position);
}
