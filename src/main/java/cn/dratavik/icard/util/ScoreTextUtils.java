/*
 * Maps score and game settings to string and drawable resources and formats score numbers for
 * display. Game settings arrive as a tonality bit mask. Bit 8 selects the concede and yield
 * wording, bits 4, 16 and 32 select the replacement wording, bit 64 selects include or exclude
 * point, and bit 1 selects fixation. Type names are compared with TypeEnum names, and some methods
 * defer to PkTypeUtils. Methods that return a resource id return -1 when no resource applies.
 */
package cn.dratavik.icard.util;

import android.content.Context;
import android.text.TextUtils;

import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.GroupEnum;
import cn.dratavik.icard.net.vo.player.TypeEnum;

import java.util.regex.Pattern;

public final class ScoreTextUtils {

    /**
     * Matches one ASCII letter. stripLetters uses it with replaceAll to remove every letter.
     */
    private static final Pattern LETTER_PATTERN = Pattern.compile("[a-zA-Z]");

    /**
     * Names of the two groups, read once from GroupEnum.
     */
    private static final String GROUP_A_NAME = GroupEnum.GA.toString();
    private static final String GROUP_B_NAME = GroupEnum.GB.toString();

    /**
     * Only bit 8 matters, e.g. tonality 12 (8+4) gives concede_par and 4 gives unconcede_par.
     */
    public static int concedeTextRes(int tonality) {
        return (tonality & 8) == 8 ? R.string.concede_par : R.string.unconcede_par;
    }

    /**
     * Picks the icon from strokes minus par: -1 gives bd, -2 or less gives eg, 0 gives par, +1
     * gives bg and +2 or more gives dbg. For example, 3 strokes on a par 5 gives -2 and the eg
     * icon. Zero strokes returns -1, meaning no icon.
     */
    public static int scoreTypeIcon(int strokes, int par) {
        if (strokes == 0) {
            return -1;// 如果strokes为0,不用图标
        }
        int score_a = strokes - par;
        if (score_a == -1) {
            return R.drawable.score_type_bd_logo;
        } else if (score_a <= -2) {
            return R.drawable.score_type_eg_logo;
        } else if (score_a == 0) {
            return R.drawable.score_type_par_logo;
        } else if (score_a == 1) {
            return R.drawable.score_type_bg_logo;
        } else {
            return R.drawable.score_type_dbg_logo;
        }
    }

    /**
     * Returns -1 for empty, NON_PK or PK_TOT names. With bit 4 set the result is replace_on,
     * except for PK_BEST and for PK_HOLE or PK_TOT_HOLE with member_state 2, which keep
     * replace_m_on. Without bit 4, those same cases give replace_m_off and the rest give
     * replace_off. For example, PK_HOLE with member_state 2 gives replace_m_on at tonality 4 and
     * replace_m_off at tonality 0.
     */
    public static int replaceTextRes(String typeName, int member_state, int tonality) {
        int tips_res = R.string.replace_m_on;
        if (PkTypeUtils.isNotTot(typeName)) {
            if ((tonality & 4) == 4) {
                if ((!TypeEnum.PK_HOLE.toString().equals(typeName) || member_state != 2) && ((!TypeEnum.PK_TOT_HOLE.toString().equals(typeName) || member_state != 2) && !TypeEnum.PK_BEST.toString().equals(typeName))) {
                    tips_res = R.string.replace_on;
                }
            } else if (TypeEnum.PK_HOLE.toString().equals(typeName) && member_state == 2) {
                tips_res = R.string.replace_m_off;
            } else if (TypeEnum.PK_TOT_HOLE.toString().equals(typeName) && member_state == 2) {
                tips_res = R.string.replace_m_off;
            } else if (TypeEnum.PK_BEST.toString().equals(typeName)) {
                tips_res = R.string.replace_m_off;
            } else {
                tips_res = R.string.replace_off;
            }
        } else {
            tips_res = -1;
        }

        return tips_res;
    }


    /**
     * Whole values lose their decimal part, e.g. 4.0f gives "4", while 4.5f gives "4.5".
     */
    public static String formatScore( float score ) {
        int a = (int)score;

        if( Float.valueOf(score - a) !=0 ) {
            return String.valueOf(score);
        }
        return String.valueOf(a);
    }

    /**
     * Builds a space-separated summary for the type name. PK_TOT uses only bit 8. PK_HOLE,
     * PK_LANDLORD, PK_LAS and PK_BEST add bit-8 wording, plus replace_on when any of bits 4, 16 or
     * 32 is set. PK_LANDLORD and PK_LAS also add include or exclude wording from bit 64, and
     * PK_LAS adds lasPoint text before it. Any other name returns the empty string.
     */
    public static String buildDescription(Context context, String typeName, int tonality, int lasPoint, int modeCode) {
        String description = "";
        if (TypeEnum.PK_TOT.toString().equals(typeName)) {
            if ((tonality & 8) == 8) {
                description += context.getString(R.string.allow_on);

            } else {
                description += context.getString(R.string.allow_off);
            }

        } else if (TypeEnum.PK_HOLE.toString().equals(typeName)) {
            if ((tonality & 8) == 8) {
                description += context.getString(R.string.yield_score_point) + " ";
            } else {
                description += context.getString(R.string.no_yield_score_point) + " ";
            }
            if ((tonality & 4) == 4 || (tonality & 16) == 16 || (tonality & 32) == 32) {
                description += context.getString(R.string.replace_on);

            } else {
                description += context.getString(R.string.replace_off);
            }

        } else if (TypeEnum.PK_LANDLORD.toString().equals(typeName)) {
            if ((tonality & 8) == 8) {
                description += context.getString(R.string.yield_score_point) + " ";
            } else {
                description += context.getString(R.string.no_yield_score_point) + " ";
            }

            if ((tonality & 4) == 4 || (tonality & 16) == 16 || (tonality & 32) == 32) {
                description += context.getString(R.string.replace_on) + " ";

            } else {
                description += context.getString(R.string.replace_off) + " ";
            }

            if ((tonality & 64) == 64) {
                description += context.getString(R.string.include_point);
            } else {
                description += context.getString(R.string.exclude_point);
            }

        } else if (TypeEnum.PK_LAS.toString().equals(typeName)) {
            if ((tonality & 8) == 8) {
                description += context.getString(R.string.yield_score_point) + " ";
            } else {
                description += context.getString(R.string.no_yield_score_point) + " ";
            }

            if ((tonality & 4) == 4 || (tonality & 16) == 16 || (tonality & 32) == 32) {
                description += context.getString(R.string.replace_on) + " ";

            } else {
                description += context.getString(R.string.replace_off) + " ";
            }

            // lasPoint values other than 1, 2 or 3 add nothing.
            if (lasPoint == 1) {
                description += context.getString(R.string.las_one_point) + " ";
            } else if (lasPoint == 2) {
                description += context.getString(R.string.las_two_point) + " ";
            } else if (lasPoint == 3) {
                description += context.getString(R.string.las_three_point) + " ";
            }


            if ((tonality & 64) == 64) {
                description += context.getString(R.string.include_point);
            } else {
                description += context.getString(R.string.exclude_point);
            }

        } else if (TypeEnum.PK_BEST.toString().equals(typeName)) {
            // PK_BEST and PK_MULTIPLE use the yield_point strings instead of the yield_score_point
            // ones.
            if ((tonality & 8) == 8) {
                description += context.getString(R.string.yield_point) + " ";
            } else {
                description += context.getString(R.string.no_yield_point) + " ";
            }

            if ((tonality & 4) == 4 || (tonality & 16) == 16 || (tonality & 32) == 32) {
                description += context.getString(R.string.replace_on);

            } else {
                description += context.getString(R.string.replace_off);
            }

        } else if (TypeEnum.PK_MULTIPLE.toString().equals(typeName)) {
            if ((tonality & 8) == 8) {
                description += context.getString(R.string.yield_point) + " ";
            } else {
                description += context.getString(R.string.no_yield_point) + " ";
            }

            // A modeCode outside 1 to 3 adds no mode text.
            if (modeCode == 1) {
                description += context.getString(R.string.tv_replace_model_one) + " ";
            } else if (modeCode == 2) {
                description += context.getString(R.string.tv_replace_model_two) + " ";
            } else if (modeCode == 3) {
                description += context.getString(R.string.tv_replace_model_three) + " ";
            }

            // Here the replacement bits are exclusive and checked in the order 4, 16, 32. Tonality
            // 20 (4+16) therefore gives only the to-one text.
            if ((tonality & 4) == 4) {
                description += context.getString(R.string.tv_to_one_replace);

            } else if ((tonality & 16) == 16) {
                description += context.getString(R.string.tv_to_two_replace);
            } else if ((tonality & 32) == 32) {
                description += context.getString(R.string.tv_to_three_replace);
            } else {
                description += context.getString(R.string.replace_off);
            }
        }


        return description;
    }

    /**
     * Exact, case-sensitive match against GroupEnum.GA's name, and null gives false.
     */
    public static boolean isGroupA(String name) {
        return GROUP_A_NAME.equals(name);
    }

    /**
     * True when the type is not empty, NON_PK, PK_BEST or PK_MULTIPLE and bit 8 is set, e.g.
     * PK_HOLE with tonality 9.
     */
    public static boolean isYieldedPk(String typeName, int tonality) {
        return PkTypeUtils.isOtherPk(typeName) && (tonality & 8) == 8;
    }

    /**
     * Bit 1 chooses fixation or no-fixation wording, but only for PK_LANDLORD and PK_LAS. Any
     * other name returns -1, and the name must be non-null because equals is called on it.
     */
    public static int fixationTextRes(String pk_landlord_like, int tonality) {
        if ((tonality & 1) == 1) {
            if (pk_landlord_like.equals(TypeEnum.PK_LANDLORD.toString())) {
                return R.string.landlord_fixation;
            } else if (pk_landlord_like.equals(TypeEnum.PK_LAS.toString())) {
                return R.string.group_setting_fixation;
            }

        } else {
            if (pk_landlord_like.equals(TypeEnum.PK_LANDLORD.toString())) {
                return R.string.landlord_no_fixation;
            } else if (pk_landlord_like.equals(TypeEnum.PK_LAS.toString())) {
                return R.string.group_setting_no_fixation;
            }
        }
        return -1;
    }

    /**
     * Truncates toward zero before formatting and prefixes "+" only for positive results. For
     * example, 2.7f gives "+2", -2.7f gives "-2" and 0.4f gives "0".
     */
    public static String formatSigned(float score) {
        int a = (int) score;
        String result = "";
        if (a > 0) {
            result = "+" + a;
        } else {
            result = String.valueOf(a);
        }
        return result;
    }

    /**
     * Exact, case-sensitive match against GroupEnum.GB's name, and null gives false.
     */
    public static boolean isGroupB(String name) {
        return GROUP_B_NAME.equals(name);
    }

    /**
     * Compares with the literal "BEFORE", and null or empty input returns false.
     */
    public static boolean isBefore(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return "BEFORE".equals(type);
    }

    public static boolean isAfter(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return "AFTER".equals(type);
    }

    /**
     * Removes every ASCII letter, e.g. "A12b" gives "12". Null input throws, because the matcher
     * needs a string.
     */
    public static String stripLetters(String waiting_user_name) {
        return LETTER_PATTERN.matcher(waiting_user_name).replaceAll("");
    }
}
