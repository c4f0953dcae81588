/*
 * True only in builds whose product flavour is exactly "rtk", case-sensitive.
 */
package ru.ellanex.core.utils;

import ru.ellanex.BuildConfig;

public class FlavorUtils {

    private static final String RTK_FLAVOR = "rtk";

    public static boolean isRtkFlavor() {
        return RTK_FLAVOR.equals(BuildConfig.FLAVOR);
    }
}
