// Stand-in for TinyPinyin (com.github.promeg:tinypinyin), which is not served from any registry here. Only the
// member the app reads.
package com.github.promeg.pinyinhelper;

/**
 * The pinyin syllables (upper case, no tones, ü written V) that {@link Pinyin#getPinyinCode(char)} indexes. The
 * pinyin come from pinyin4j; a syllable gets its slot the first time a character with it is looked up, so every
 * index getPinyinCode returns is already filled.
 */
public class PinyinData {
    /** Room for every Mandarin syllable (about 410) with plenty to spare. */
    static final int CAPACITY = 1024;

    public static final String[] PINYIN_TABLE = new String[CAPACITY];

    private PinyinData() {
    }
}
