// Stand-in for TinyPinyin (com.github.promeg:tinypinyin), which is not served from any registry here. Only the
// members the app calls; the pinyin come from pinyin4j 2.5.1.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

public class Pinyin {
    private static final char FIRST = '\u4E00';
    private static final char LAST = '\u9FA5';
    private static final char LING = '\u3007';
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    private static final Map<String, Integer> CODES = new HashMap<>();
    private static int used;

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    /** '〇', or a CJK character (U+4E00..U+9FA5) that has a pinyin. */
    public static boolean isChinese(char c) {
        return c == LING || (c >= FIRST && c <= LAST && pinyin(c) != null);
    }

    /**
     * The index in {@link PinyinData#PINYIN_TABLE} of the character's (first, most common) pinyin. A character with no
     * pinyin indexes itself as text.
     */
    public static synchronized int getPinyinCode(char c) {
        String syllable = pinyin(c);
        if (syllable == null) {
            syllable = String.valueOf(c);
        }
        Integer code = CODES.get(syllable);
        if (code == null) {
            if (used == PinyinData.CAPACITY) {
                throw new IllegalStateException("pinyin table is full");
            }
            code = used++;
            PinyinData.PINYIN_TABLE[code] = syllable;
            CODES.put(syllable, code);
        }
        return code;
    }

    private static synchronized String pinyin(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return all == null || all.length == 0 ? null : all[0];
        } catch (BadHanyuPinyinOutputFormatCombination ex) {
            throw new IllegalStateException(ex);
        }
    }
}
