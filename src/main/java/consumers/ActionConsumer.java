/*
 * Runs one of two unrelated side effects, chosen by kind, using the consumed object and two
 * captured values.
 */
package consumers;

import com.cylenia.vpn.action.reponse.action.InitAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.debounce.FragmentDebouncer;


import java.util.Map;
import java.util.function.Consumer;

public final class ActionConsumer
    implements Consumer
{

    public final int kind;
    public final Object left;
    public final Object right;

    public ActionConsumer(int i, Object obj, Object obj1)
    {
        kind = i;
        left = obj;
        right = obj1;
    }

    public final void accept(Object obj)
    {
        int i = kind;
        Object obj1 = right;
        Object obj2 = left;
        // Any kind other than 0 or 1 does nothing.
        switch (i)
        {
        case 0:
        {
            Integer key = (Integer)obj2;
            Integer value = (Integer)obj1;
            Map map = ((FragmentDebouncer)obj).debounceMap;
            // The entry is stored only when the key is absent, so the first value for a key is
            // kept and a later value for the same key is ignored.
            if (!map.containsKey(key))
            {
                map.put(key, value);
            }
            return;
        }

        case 1:
        {
            // The consumed object is not used here; the timestamp comes from the InitAction
            // captured as right and is stored under the "tsv1" preference key.
            InitAction initaction = (InitAction)obj1;
            long timestamp = initaction.getTimestamp();
            Preferences.putLong(timestamp, "tsv1");
            return;
        }
        }
    }

    public final Consumer andThen(Consumer consumer)
    {
        int i = kind;
        return Consumer.super.andThen(consumer);
    }
}
