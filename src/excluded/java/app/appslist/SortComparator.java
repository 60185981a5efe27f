/*
 * One Comparator class gives three orderings, picked by kind. Kind 0 ranks Servers by an Integer
 * looked up in a HashMap keyed by latency. Kind 1 wraps another SortComparator and breaks its ties
 * by latency. Other kinds order MaterialButtons by their J flag, then pressed state, then child
 * index in a toggle group. The source field holds whatever the chosen branch casts it to.
 */
package app.appslist;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;
import java.util.HashMap;

import model.Server;

public final class SortComparator implements Comparator {
    public final int kind;
    public final Object source;
    public SortComparator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }
    @Override
    public final int compare(Object o1, Object o2) {
        switch (kind) {
            case 0:
                HashMap hashMap = (HashMap) source;
                Server server = (Server) o1;
                Integer num1  = (Integer) hashMap.get(server.getLatency());
                // Servers with no entry for their latency get Integer.MAX_VALUE instead of null,
                // so both sides of the comparison are always non-null.
                Integer num = (num1 == null) ? Integer.MAX_VALUE : num1;
                Server server2 = (Server) o2;
                Integer num2 = (Integer) hashMap.get(server2.getLatency());
                return com.bumptech.glide.e_2.f(num,  (num2 == null) ? Integer.MAX_VALUE : num2);

            case 1:
                // Here source is itself a SortComparator; latencies are boxed and compared only
                // when it reports a tie.
                int byOrder = ((SortComparator) source).compare(o1, o2);
                if (byOrder == 0) {
                    long firstKey = ((Server) o1).getLatency();
                    return com.bumptech.glide.e_2.f(Long.valueOf(firstKey),  Long.valueOf(((Server) o2).getLatency()));
                }
                return byOrder;
            default:
                MaterialButton materialButton1 = (MaterialButton) o1;
                MaterialButton materialButton2 = (MaterialButton) o2;
                MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) source;
                // Boolean.compareTo puts false before true, so buttons with J unset come first,
                // then unpressed ones; the index in the group decides the rest.
                int result = Boolean.valueOf(materialButton1.J).compareTo(Boolean.valueOf(materialButton2.J));
                if (result == 0) {
                    result = Boolean.valueOf(materialButton1.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()));
                    if (result == 0) {
                        result = Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton1)).compareTo(Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton2)));
                    }
                }
                return result;
        }
    }
}
