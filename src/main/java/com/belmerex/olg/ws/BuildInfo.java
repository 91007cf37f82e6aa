package com.belmerex.olg.ws;

/**
 * Version and build identifiers fixed at compile time. debugEnabled is the only field that can
 * change at run time.
 */
public class BuildInfo
{
    public final static short MAJOR_VERSION = 8;
    public final static short MINOR_VERSION = 1;
    public final static short PATCH_VERSION = 1;

    public final static String PRODUCT_ID = "13884-1";
    public final static String BUILD = "0729202601";

    public final static String COPYRIGHT = "© 1997-2026 Acme Games Ltd.";

    public static boolean debugEnabled = false;
}
