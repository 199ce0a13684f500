package cn.dratavik.im.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import cn.dratavik.icard.R;
import cn.dratavik.common.util.AppContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmojiManager {
    private static Pattern numericCodePattern = Pattern.compile("\\[(\\d{3})\\]", Pattern.CASE_INSENSITIVE);
    private static Pattern shortCodePattern = Pattern.compile("\\[(\\S{1,4})\\]", Pattern.CASE_INSENSITIVE);
    private static Pattern singleCharPattern = Pattern.compile("\\[(\\S{1})\\]", Pattern.CASE_INSENSITIVE);
    public static HashMap<String, String> nameMap;
    public static final int[] faceResIds;
    public static final String[] faceTexts;
    public static final int[] extraFaceResIds;
    public static final String[] extraFaceTexts;
    public static int faceGroupLength;
    public static int faceGroupCount;
    public static int extraFaceGroupLength;
    public static int extraFaceGroupCount;
    public static String[] codeNames;
    private static final SparseArray<WeakReference<Bitmap>> bitmapCache;

    public static SpannableString createSpannable(Context context, String str) {
        SpannableString spannable = new SpannableString(str);
        replaceEmojis(context, (Spannable) spannable);
        return spannable;
    }

    public static String buildCode(int faceIndex, int manCode) {
        String faceCode;
        String s = "[";
        if (manCode == 0) {
            if (faceIndex < 10) {
                faceCode = s + "00" + faceIndex + "]";
            } else if (faceIndex < 100) {
                faceCode = s + "0" + faceIndex + "]";
            } else {
                faceCode = s + faceIndex + "]";
            }
        } else if (faceIndex < 10) {
            faceCode = s + "10" + faceIndex + "]";
        } else if (faceIndex < 100) {
            faceCode = s + "1" + faceIndex + "]";
        } else {
            faceCode = s + faceIndex + "]";
        }
        return faceCode;
    }

    public static void insertEmojis(Context context, Editable s) {
        if (s instanceof SpannableStringBuilder) {
            replaceEmojis(context, (SpannableStringBuilder) s);
        }
    }

    private static void replaceEmojis(Context context, Spannable spannable) {
        int position;
        Matcher numericMatcher = numericCodePattern.matcher(spannable);
        while (numericMatcher.find()) {
            Bitmap bitmap;
            int code = Integer.parseInt(numericMatcher.group(1));
            int resourceId;
            // 每页末尾有一个删除按钮，需跳过
            if (code < 100) {
                if (code >= 60) {
                    position = code + 3;
                } else if (code >= 40) {
                    position = code + 2;
                } else if (code >= 20) {
                    position = code + 1;
                } else {
                    position = code;
                }
                if (position >= faceResIds.length - 1) {
                    continue;
                }
                resourceId = faceResIds[position];
            } else {
                code -= 100;
                if (code >= 60) {
                    position = code + 3;
                } else if (code >= 40) {
                    position = code + 2;
                } else if (code >= 20) {
                    position = code + 1;
                } else {
                    position = code;
                }
                if (position >= extraFaceResIds.length - 1) {
                    continue;
                }
                resourceId = extraFaceResIds[position];
            }
            WeakReference<Bitmap> bitmapReference = bitmapCache.get(resourceId);
            if (bitmapReference == null || (bitmap = bitmapReference.get()) == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
                AppContext.getInstance(context);
                int px = AppContext.dpToPx(27.0f);
                bitmap = Bitmap.createScaledBitmap(bitmap, px, px, true);
                if (bitmap == null) {
                    bitmap = null;
                } else {
                    bitmapCache.put(resourceId, new WeakReference<Bitmap>(bitmap));
                }
            }
            spannable.setSpan(new ImageSpan(context, bitmap), numericMatcher.start(), numericMatcher.end(), 33);
        }
    }

    public static boolean containsNumericCode(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return numericCodePattern.matcher(str).find();
    }

    public static boolean containsShortCode(String str) {
        if (TextUtils.isEmpty(str) || !str.endsWith("]")) {
            return false;
        }
        return shortCodePattern.matcher(str).find();
    }

    static {
        nameMap = new HashMap<>();
        faceResIds = new int[]{R.drawable.chat_f000, R.drawable.chat_f001, R.drawable.chat_f002, R.drawable.chat_f003, R.drawable.chat_f004, R.drawable.chat_f005, R.drawable.chat_f006, R.drawable.chat_f007, R.drawable.chat_f008, R.drawable.chat_f009, R.drawable.chat_f010, R.drawable.chat_f011, R.drawable.chat_f012, R.drawable.chat_f013, R.drawable.chat_f014, R.drawable.chat_f015, R.drawable.chat_f016, R.drawable.chat_f017, R.drawable.chat_f018, R.drawable.chat_f019, R.drawable.chat_delete, R.drawable.chat_f020, R.drawable.chat_f021, R.drawable.chat_f022, R.drawable.chat_f023, R.drawable.chat_f024, R.drawable.chat_f025, R.drawable.chat_f026, R.drawable.chat_f027, R.drawable.chat_f028, R.drawable.chat_f029, R.drawable.chat_f030, R.drawable.chat_f031, R.drawable.chat_f032, R.drawable.chat_f033, R.drawable.chat_f034, R.drawable.chat_f035, R.drawable.chat_f036, R.drawable.chat_f037, R.drawable.chat_f038, R.drawable.chat_f039, R.drawable.chat_delete, R.drawable.chat_f040, R.drawable.chat_f041, R.drawable.chat_f042, R.drawable.chat_f043, R.drawable.chat_f044, R.drawable.chat_f045, R.drawable.chat_f046, R.drawable.chat_f047, R.drawable.chat_f048, R.drawable.chat_f049, R.drawable.chat_f050, R.drawable.chat_f051, R.drawable.chat_f052, R.drawable.chat_f053, R.drawable.chat_f054, R.drawable.chat_f055, R.drawable.chat_f056, R.drawable.chat_f057, R.drawable.chat_f058, R.drawable.chat_f059, R.drawable.chat_delete, R.drawable.chat_f060, R.drawable.chat_f061, R.drawable.chat_f062, R.drawable.chat_f063, R.drawable.chat_f064, R.drawable.chat_f065, R.drawable.chat_f066, R.drawable.chat_f067, R.drawable.chat_f068, R.drawable.chat_f069, R.drawable.chat_f070, R.drawable.chat_f071, R.drawable.chat_f072, R.drawable.chat_f073, R.drawable.chat_f074, R.drawable.chat_f075, R.drawable.chat_delete};
        faceTexts = new String[]{"色", "惊恐", "汗", "委屈", "坏笑", "困", "挑逗", "快哭了", "抓狂", "叹气", "吐舌", "舒服", "惊吓", "闭嘴", "发呆", "鄙视", "冷汗", "歇菜", "流泪", "大笑", "囧", "害羞", "哈哈", "发怒", "亲亲", "飞吻", "呲牙", "微笑", "开心", "难过", "生气", "调皮", "TMD", "好棒", "NO", "拳头", "胜利", "STOP", "心碎", "爱心", "玫瑰", "便便", "拜托", "BYE", "鼓掌", "OK", "逊", "不要", "钻戒", "钻石", "啤酒", "猪头", "亲爱的", "礼物", "枪毙", "魔鬼", "幽灵", "鼾声", "给力", "左边", "右边", "炸弹", "心跳", "紫色心", "星星", "逃跑", "汗水", "问号", "感叹号", "米饭", "面条", "蛋糕", "偷看", "红唇", "我爱你", "双手"};
        extraFaceResIds = new int[]{R.drawable.chat_f100, R.drawable.chat_f101, R.drawable.chat_f102, R.drawable.chat_f103, R.drawable.chat_f104, R.drawable.chat_f105, R.drawable.chat_f106, R.drawable.chat_f107, R.drawable.chat_f108, R.drawable.chat_f109, R.drawable.chat_f110, R.drawable.chat_f111, R.drawable.chat_f112, R.drawable.chat_f113, R.drawable.chat_f114, R.drawable.chat_f115, R.drawable.chat_f116, R.drawable.chat_f117, R.drawable.chat_f118, R.drawable.chat_f119, R.drawable.chat_delete, R.drawable.chat_f120, R.drawable.chat_f121, R.drawable.chat_f122, R.drawable.chat_delete};
        extraFaceTexts = new String[]{"c微笑", "c撇嘴", "c色", "c惊讶", "c酷", "c流泪", "c害羞", "c闭嘴", "c睡觉", "c委屈", "c尴尬", "c发怒", "c调皮", "c贱", "c抠鼻", "c偷笑", "c困", "c快哭了", "c亲亲", "c斜眼", "c疑问", "c晕", "c鼓掌"};
        faceGroupLength = faceResIds.length / 21;
        faceGroupCount = 4;
        extraFaceGroupLength = extraFaceResIds.length / 21;
        extraFaceGroupCount = 2;
        codeNames = new String[]{"\\U0001F601", "f0asd01", "f00asd2", "fasd003", "f0gf04", "f00fg5", "f0gfdh06", "fhjgh007", "f0gh08", "ffgh009", "f010", "f011", "f012", "f013", "f014", "f015", "f016", "f017", "f05err18", "f045fd19", "f0234sdf20", "fsdfg021", "f0jjjh22", "f0hjh23"};
        bitmapCache = new SparseArray<>();
    }
}
