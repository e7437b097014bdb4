/*
 * Checks AdListUtil.splitList, which cuts a list into chunks whose size is the list size divided
 * by the interval and puts any leftover items in one last chunk.
 */
package com.base.adsdk.adzijian.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The split the ad queue loads its positions in. */
public class AdListUtilTest {

    @Test
    public void splitMakesChunksOfSizeOverIntervalWithTheRemainderLast() {
        // 10 items over 3 gives a chunk size of 10/3 = 3: three full chunks and then [10].
        assertEquals(List.of(List.of(1, 2, 3), List.of(4, 5, 6), List.of(7, 8, 9), List.of(10)),
                AdListUtil.splitList(numbers(10), 3));
        // 12 items over 5 gives a chunk size of 12/5 = 2, so there are six chunks ending in [11,
        // 12].
        List<List<Integer>> twelve = AdListUtil.splitList(numbers(12), 5);
        assertEquals(6, twelve.size());
        assertEquals(List.of(11, 12), twelve.get(5));

        List<Integer> few = numbers(5);
        // When the size does not exceed the interval, the single chunk is the input list itself
        // and not a copy; empty and null input both give an empty result.
        assertEquals(1, AdListUtil.splitList(few, 5).size());
        assertSame(few, AdListUtil.splitList(few, 5).get(0));
        assertTrue(AdListUtil.splitList(new ArrayList<Integer>(), 5).isEmpty());
        assertTrue(AdListUtil.splitList(null, 5).isEmpty());
    }

    private static List<Integer> numbers(int n) {
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            list.add(i);
        }
        return list;
    }
}
