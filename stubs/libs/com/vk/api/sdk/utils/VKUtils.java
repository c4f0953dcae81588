// Stand-in for the VK Android SDK's VKUtils: SHA-1 fingerprints of an installed package's signing certificates.
package com.vk.api.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Locale;

public final class VKUtils {

    private VKUtils() {
    }

    @SuppressWarnings("deprecation")
    public static String[] getCertificateFingerprint(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return null;
            }
            String[] fingerprints = new String[info.signatures.length];
            for (int i = 0; i < info.signatures.length; i++) {
                fingerprints[i] = toHex(sha1(info.signatures[i]));
            }
            return fingerprints;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] sha1(Signature signature) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format(Locale.US, "%02X", b));
        }
        return hex.toString();
    }
}
