/*
 * One process-wide transliterator, built on first use and then reused; getSelling is synchronized
 * because that one instance is shared.
 */
package com.renvivex.swstclient.module.base.util;

import android.icu.text.Transliterator;

/**
 * Spells a name in Latin letters (Chinese names in pinyin) for the A-Z index.
 */
public class NameIndexHelper {
    private static final NameIndexHelper INSTANCE = new NameIndexHelper();
    private Transliterator transliterator;

    public static NameIndexHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getSelling(String name) {
        if (transliterator == null) {
            // Han-Latin gives pinyin with tone marks, and Latin-ASCII then strips marks from all
            // Latin letters, accented names included.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(name);
    }
}
