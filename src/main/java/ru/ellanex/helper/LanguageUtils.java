/*
 * Stores and resolves the chosen UI language in the default SharedPreferences under one key. Two
 * mirrored enums pair lowercase locale codes with uppercase display names, and both store
 * overloads write the uppercase name. Loading prefers the stored name, then the system language
 * read at construction, then EN. getPriorityIfExistsLanguage uses that choice to pick text from a
 * map keyed by lowercase code, following a fixed fallback order.
 */
package ru.ellanex.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

public class LanguageUtils {

    private static final String LANGUAGE_PREFS_KEY = "language_prefs_key";

    private String mSystemLanguage;
    private SharedPreferences mSharedPreferences;

    public LanguageUtils(final @NonNull Context context) {
        // Uppercased so it can match LanguageShow constant names, so "ru" becomes "RU".
        mSystemLanguage = context.getResources().getConfiguration().locale.getLanguage().toUpperCase();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The constant names are the lowercase codes used as keys in the text maps. Each constant maps
     * to its LanguageShow twin.
     */
    public enum LanguageLocale {
        en {
            @Override
            public LanguageShow getLanguageShow() {
                return LanguageShow.EN;
            }
        },
        ru {
            @Override
            public LanguageShow getLanguageShow() {
                return LanguageShow.RU;
            }
        },
        de {
            @Override
            public LanguageShow getLanguageShow() {
                return LanguageShow.DE;
            }
        },
        fr {
            @Override
            public LanguageShow getLanguageShow() {
                return LanguageShow.FR;
            }
        },
        es {
            @Override
            public LanguageShow getLanguageShow() {
                return LanguageShow.ES;
            }
        },
        ar {
            @Override
            public LanguageShow getLanguageShow() {
                return LanguageShow.AR;
            }
        };


        public abstract LanguageShow getLanguageShow();
    }

    /**
     * These uppercase names are what storeLanguage writes and what valueOf reads back.
     */
    public enum LanguageShow {
        EN {
            @Override
            public LanguageLocale getLanguageLocale() {
                return LanguageLocale.en;
            }
        },
        RU {
            @Override
            public LanguageLocale getLanguageLocale() {
                return LanguageLocale.ru;
            }
        },
        DE {
            @Override
            public LanguageLocale getLanguageLocale() {
                return LanguageLocale.de;
            }
        },
        FR {
            @Override
            public LanguageLocale getLanguageLocale() {
                return LanguageLocale.fr;
            }
        },
        ES {
            @Override
            public LanguageLocale getLanguageLocale() {
                return LanguageLocale.es;
            }
        },
        AR {
            @Override
            public LanguageLocale getLanguageLocale() {
                return LanguageLocale.ar;
            }
        };

        public abstract LanguageLocale getLanguageLocale();
    }

    public void storeLanguage(final LanguageShow language) {
        // commit() writes synchronously on the calling thread.
        this.mSharedPreferences.edit().putString(LANGUAGE_PREFS_KEY, language.toString()).commit();
    }

    public void storeLanguage(final LanguageLocale language) {
        // Converts to the uppercase twin first, so both overloads store the same string for the
        // same language: ru stores "RU".
        this.mSharedPreferences.edit().putString(LANGUAGE_PREFS_KEY, language.getLanguageShow().toString()).commit();
    }

    public LanguageLocale loadLanguageLocale() {
        return loadLanguageShow().getLanguageLocale();
    }
    /**
     * With nothing stored, this falls back to the system language, and to EN when that is not one
     * of the six constants, for example "IT".
     */
    public LanguageShow loadLanguageShow() {
        String rawLanguage = this.mSharedPreferences.getString(LANGUAGE_PREFS_KEY, null);
        String language = rawLanguage == null ? mSystemLanguage : rawLanguage;
        try {
            // valueOf is case-sensitive, so a lowercase or unknown value throws and falls back.
            return LanguageShow.valueOf(language);
        } catch (IllegalArgumentException e) {
            return LanguageShow.EN;
        }
    }

    public String getPriorityIfExistsLanguage(final @NonNull Map<String, String> texts) {
        // Turns the chosen language into its lowercase code, so RU becomes "ru", to match the
        // map's keys.
        String lang = loadLanguageShow().getLanguageLocale().toString();
        // Null and empty strings both count as missing, so an empty translation falls through to
        // the next language.
        if (!TextUtils.isEmpty(texts.get(lang))) {
            return texts.get(lang);
        }

        // After the chosen language, the fallback order is en, ru, de, fr, es, and finally ar.
        if (!TextUtils.isEmpty(texts.get(LanguageLocale.en.toString()))) {
            return texts.get(LanguageLocale.en.toString());
        }

        if (!TextUtils.isEmpty(texts.get(LanguageLocale.ru.toString()))) {
            return texts.get(LanguageLocale.ru.toString());
        }

        if (!TextUtils.isEmpty(texts.get(LanguageLocale.de.toString()))) {
            return texts.get(LanguageLocale.de.toString());
        }

        if (!TextUtils.isEmpty(texts.get(LanguageLocale.fr.toString()))) {
            return texts.get(LanguageLocale.fr.toString());
        }

        if (!TextUtils.isEmpty(texts.get(LanguageLocale.es.toString()))) {
            return texts.get(LanguageLocale.es.toString());
        }

        // ar is returned without a check, so the result is null or empty when no language has
        // text.
        return texts.get(LanguageLocale.ar.toString());
    }

    /**
     * True once either storeLanguage overload has written the key, whatever its value.
     */
    public boolean isLanguageAlreadyStored() {
        return mSharedPreferences.contains(LANGUAGE_PREFS_KEY);
    }

}
