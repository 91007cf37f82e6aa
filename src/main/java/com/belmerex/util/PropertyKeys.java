package com.belmerex.util;

/**
 * Names of the system properties read by the clients.
 */
public interface PropertyKeys
{
    public static final String JAVA_VERSION = "java.version";
    public static final String JAVA_VENDOR = "java.vendor";
}
