// Stand-in for TinyPinyin (com.github.promeg:tinypinyin, renamed com.a.a.a by ProGuard), which is not served from
// any registry here. Only the member the app reads, under its obfuscated name (PinyinData).
package com.a.a.a;

/**
 * PINYIN_TABLE: the pinyin syllables (upper case, no tones, ü written V) that {@link a_2#b(char)} indexes. The
 * pinyin come from pinyin4j; a syllable gets its slot the first time a character with it is looked up, so every
 * index a_2.b returns is already filled.
 */
public class e {
    /** Room for every Mandarin syllable (about 410) with plenty to spare. */
    static final int CAPACITY = 1024;

    /** PINYIN_TABLE */
    public static final String[] b = new String[CAPACITY];

    private e() {
    }
}
