package cn.dratavik.common.util;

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
            if (com.a.a.a.a_2.a(c)) {  //是否为汉字
                String pinyin;
                if (com.a.a.a.a_2.a(c)) {
                    // '〇' is read as LING
                    if (c == '\u3007') {
                        pinyin = "LING";
                    } else {
                        pinyin = com.a.a.a.e.b[com.a.a.a.a_2.b(c)];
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
