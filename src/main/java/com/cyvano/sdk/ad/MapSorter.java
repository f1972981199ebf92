/*
 * Copies a map into a TreeMap ordered by String.compareTo on its keys, so iteration runs in key
 * order. A null or empty input, or any exception such as one from a null key, yields null.
 */
package com.cyvano.sdk.ad;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Map 排序。
 */
public class MapSorter {
    /**
     * key 字典序排序。
     */
    public static Map<String, Object> sortByKey(Map<String, Object> map) {
        try {
            if (map == null || map.isEmpty()) {
                return null;
            }

            Map<String, Object> sortedMap = new TreeMap<>(new KeyComparator());
            sortedMap.putAll(map);

            return sortedMap;
        } catch (Exception e) {
            Logger.error("sortMapByKey ERR. errMsg:"+e.getMessage());
            return null;
        }
    }

    static class KeyComparator implements Comparator<String> {

        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }
}
