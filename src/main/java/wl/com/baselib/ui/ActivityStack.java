/*
 * Keeps a process-wide record of activities as weak references in push order, with the newest on
 * top. BaseActivity pushes on create and removes on destroy. Limit flags record a start index;
 * once there are more than five flags, every entry from that index up is finished except the
 * newest three.
 */
package wl.com.baselib.ui;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {

    /**
     * Number of flags allowed before trimming starts; the sixth flag triggers it.
     */
    private static int CRITICAL_LIMIT = 5;//临界值,定义界限

    private static int LIMIT_RECYCLE_COUNT = 3;//达到临界值后,回收的数量

    /**
     * Stack index recorded at the first flag; -1 means no flag is open.
     */
    private int startIndex = -1;//起始索引

    private int flagCount = 0;//退栈校验次数

    private Stack<WeakReference<Activity>> activityStack = new Stack<>();

    private ActivityStack() {

    }

    public static class Holder {
        private final static ActivityStack Instance = new ActivityStack();

        private Holder() {
        }
    }

    public static ActivityStack getInstance() {
        return Holder.Instance;
    }

    private void addActivityToStack(Activity activity) {
        WeakReference<Activity> w = new WeakReference<>(activity);
        activityStack.push(w);
    }

    private void finishActivity(Activity activity) {
        if (activity != null) {
            try {
                activity.finish();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打点
     */
    public void addLimitFlag() {
        if (startIndex < 0) {//首次打点
            // The first flag marks the current top, which is normally the activity that is
            // flagging.
            startIndex = activityStack.size() - 1;
        }
        flagCount++;
        if (flagCount > CRITICAL_LIMIT) {//判断是否触及临界状态
            int t = startIndex;
            // Example: with startIndex 2 and 9 entries, index 2 is removed four times until 5
            // entries remain (entries 0 and 1 plus the newest three). Trimming repeats on every
            // further flag while the count stays above the limit.
            while (t < activityStack.size() - LIMIT_RECYCLE_COUNT) {//回收打点之后的页面,保留栈顶的LIMIT_RECYCLE_COUNT个页面
                finishActivity(activityStack.get(t).get());//移除后该角标处一直是需要退出的栈元素
                activityStack.remove(t);//同时出栈
            }
        }
    }

    /**
     * finish掉所有页面,退出app时
     */
    public void finishAllActivities() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            finishActivity(activityStack.get(i).get());
        }

        finishActivity(ActivityStack.getInstance().getCurrentActivity());
        activityStack.clear();
    }

    /**
     * finish掉 中间页面 ,保留栈顶与栈底
     */
    public void finishStackInerActivities() {
        // Finishes entries from the bottom until only one is left, so only the newest activity
        // stays.
        while ((activityStack.size() - 1) > 0) {//注意:是剩下0之前的,而不是剩下一个
            finishActivity(activityStack.get(0).get());
            activityStack.remove(0);
        }
    }

    /**
     * 获取当前Activity(堆栈中最后一个压入的)
     */
    public Activity getCurrentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // Returns null when the stack is empty or when the newest reference has been cleared.
        Activity activity = activityStack.peek().get();
        return activity;
    }

    public boolean isActivityStackEmpty() {
        return activityStack.isEmpty();

    }

    /**
     * 出打点
     */
    public void minusLimitFlag() {
        flagCount--;
        // Once every flag has been released, the next addLimitFlag records a new start index.
        if (flagCount == 0) {
            startIndex = -1;//退成了0次,就释放掉首索引
        }
    }

    /**
     * 结束当前打到Activity(堆栈中最后一个压入的)
     */
    public void popActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            // pop removes the entry here, so a later removeActivityFromStack for the same activity
            // has nothing left to remove.
            Activity activity = activityStack.pop().get();
            finishActivity(activity);
        }
    }

    /**
     * 将当前Activity推入栈中
     */
    public void pushActivity(Activity activity) {
        if (activity != null) {
            WeakReference<Activity> w = new WeakReference<>(activity);
            activityStack.push(w);
        }
    }


    /**
     * 将指定的Activity从栈中移除
     */
    public void removeActivityFromStack(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            // Cleared references are pruned in the same pass.
            Activity a = iterator.next().get();
            if (a == null) {
                iterator.remove();
            }
            if (activity != null && a != null && (a.equals(activity))) {
                iterator.remove();
            }
        }
    }
}
