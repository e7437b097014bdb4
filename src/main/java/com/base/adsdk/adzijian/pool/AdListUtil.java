/*
 * Splits a list into consecutive subList views, and falls back to a single part holding the whole
 * list when input is small or when splitting throws.
 */
package com.base.adsdk.adzijian.pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdListUtil {

    /**
     * interval sets the chunk size as size/interval, which can yield more parts than interval.
     * Example: size 10 with interval 3 gives chunk size 3 and four parts, covering indices 0-3,
     * 3-6, 6-9 and 9-10.
     */
    public static <T> List<List<T>> splitList(List<T> list, int interval) {
        try {
            if (list == null || list.isEmpty()) {
                return Collections.emptyList();
            }
            // In this case the result is one part, which is the original list itself.
            if (interval <= 1 || list.size() <= interval) {
                List<List<T>> result = new ArrayList<>();
                result.add(list);
                return result;
            }
            int number = list.size() / interval;//每份的数量
            List<List<T>> result = new ArrayList<>();
            int size = list.size();
            int splitNum = (size + number - 1) / number;//拆分份数，向上取整
            for (int i = 0; i < splitNum; i++) {
                int start = i * number;
                int end = (i + 1) * number;
                //最后一份不足时取到末尾
                if (end > size) {
                    end = size;
                }
                result.add(list.subList(start, end));
            }
            return result;
        }catch(Exception e){
            List<List<T>> result = new ArrayList<>();
            result.add(list);
            return result;
        }
    }
}
