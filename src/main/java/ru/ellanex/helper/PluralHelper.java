/*
 * Picks one of three endings for a count: endings[0] for one, endings[1] for two to four, and
 * endings[2] for the rest, including the teens.
 */
package ru.ellanex.helper;

import androidx.annotation.NonNull;

public class PluralHelper {
    public static String getNumEnding(int number, final @NonNull String[] endings) {
        // Example: 112 becomes 12, which falls in 11..20, so endings[2]. 121 becomes 21, whose
        // last digit is 1, so endings[0]. Negative input keeps its sign and gets endings[2].
        number %= 100;

        if (number >= 11 && number <= 20) {
            return endings[2];
        }

        switch (number %= 10) {
            case 1:
                return endings[0];
            case 2:
            case 3:
            case 4:
                return endings[1];
            default:
                return endings[2];
        }
    }
}
