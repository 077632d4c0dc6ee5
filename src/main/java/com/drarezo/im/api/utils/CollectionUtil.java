/*
 * Compares two collections as multisets. getCardinalityMap counts how often each element occurs,
 * and isEqualCollection builds one count map per side and matches them key by key, so element
 * order is ignored but repeats are not.
 */
package com.drarezo.im.api.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CollectionUtil {

    private static final Integer INTEGER_ONE = Integer.valueOf(1);

    /**
     * Counts occurrences using the elements' equals and hashCode, so [a, b, a] gives {a=2, b=1};
     * an empty collection gives an empty map.
     */
    public static Map getCardinalityMap(final Collection coll) {
        final Map count = new HashMap();
        Iterator it = coll.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            Integer c = (Integer) count.get(obj);
            if (c == null) {
                count.put(obj, INTEGER_ONE);
            } else {
                count.put(obj, new Integer(c.intValue() + 1));
            }
        }
        return count;
    }

    private static final int getFreq(final Object obj, final Map freqMap) {
        Integer count = (Integer) freqMap.get(obj);
        return count != null ? count.intValue() : 0;
    }

    public static boolean isEqualCollection(Collection a,Collection b) {
        if (a.size() != b.size()) {
            return false;
        }
        Map mapA = getCardinalityMap(a);
        Map mapB = getCardinalityMap(b);
        if (mapA.size() != mapB.size()) {
            return false;
        }
        Iterator it = mapA.keySet().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (getFreq(obj, mapA) != getFreq(obj, mapB)) {
                return false;
            }
        }
        return true;
    }
}
