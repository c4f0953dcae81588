/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters.
 */
package ru.ellanex.helper;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public final static String calculateHash(final @NonNull String string) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset.
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff". The loop
                // then pads single digits, so 0x0a becomes "0a".
                String s = Integer.toHexString(0xFF & aMessageDigest);
                while (s.length() < 2)
                    s = "0" + s;
                hexString.append(s);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, in which case callers get an empty string.
        return "";
    }
}
