/*
 * Stand-in for the maker's marimba.util.QuickSort, which can't be had:
 * sorts strings in String.compareTo order.
 */
package marimba.util;

import java.util.Arrays;

public class QuickSort {
    /**
     * Sort list[from] up to, not including, list[to].
     */
    public static void sort(String[] list, int from, int to) {
        Arrays.sort(list, from, to);
    }
}
