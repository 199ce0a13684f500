package cn.dratavik.common.util;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.pinyinhelper.PinyinData;

/** 拼音帮助类 */
public final class PinyinUtils {

    /**
     * 获取 首字母
     * @return the first letter of the pinyin of the first character if it is Chinese,
     *         otherwise '0'.
     */
    public static char getInitial(String lname) {
        char name = '0';
        if (StringUtils.isNotEmpty(lname)) {
            char c = lname.charAt(0);  //只取首字母
            if (Pinyin.isChinese(c)) {  //是否为汉字
                String pinyin;
                if (Pinyin.isChinese(c)) {
                    // '〇' is read as LING
                    if (c == '\u3007') {
                        pinyin = "LING";
                    } else {
                        pinyin = PinyinData.PINYIN_TABLE[Pinyin.getPinyinCode(c)];
                    }
                } else {
                    pinyin = String.valueOf(c);
                }
                if (pinyin != null) {
                    name = pinyin.charAt(0);
                }
            }
        }
        return name;
    }
}
