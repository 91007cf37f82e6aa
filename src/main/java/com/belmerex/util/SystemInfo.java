package com.belmerex.util;

/**
 * Facts about the running Java, read once.
 */
public final class SystemInfo
{
    public static final String JAVA_VERSION = System.getProperty(PropertyKeys.JAVA_VERSION);
    public static final String JAVA_VENDOR = System.getProperty(PropertyKeys.JAVA_VENDOR);

    private SystemInfo()
    {
    }
}
