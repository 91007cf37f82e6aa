package com.belmerex.util;

import java.util.Arrays;

public class ArrayUtil
{
    /**
     * Sets every entry to null.
     */
    public static void reset(Object[] array)
    {
        Arrays.fill(array, null);
    }

    /**
     * Sets every entry to value.
     */
    public <T> void fill(T[] array, T value)
    {
        Arrays.fill(array, value);
    }
}
