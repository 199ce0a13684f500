/*
 * Predicates over a PK type name, compared with TypeEnum names, with no shared state. A null or
 * empty name returns false in every method. Several of them build on isPk, which excludes only
 * NON_PK.
 */
package cn.dratavik.icard.util;

import android.text.TextUtils;

import cn.dratavik.icard.net.vo.player.TypeEnum;

public final class PkTypeUtils {
    public static boolean isPk(String typeName) {
        return !TextUtils.isEmpty(typeName) && !typeName.equals(TypeEnum.NON_PK.toString());
    }

    public static boolean isOtherPk(String typeName) {
        // True for any non-empty type other than NON_PK, PK_BEST and PK_MULTIPLE.
        return (TextUtils.isEmpty(typeName) || typeName.equals(TypeEnum.NON_PK.toString()) || typeName.equals(TypeEnum.PK_BEST.toString()) || typeName.equals(TypeEnum.PK_MULTIPLE.toString())) ? false : true;
    }

    public static boolean isNotTot(String typeName) {
        // Excludes only NON_PK and PK_TOT, so PK_TOT_HOLE still returns true.
        return !TextUtils.isEmpty(typeName) && !typeName.equals(TypeEnum.NON_PK.toString()) && !typeName.equals(TypeEnum.PK_TOT.toString());
    }

    public static boolean isPkTot(String typeName) {
        // Equality with PK_TOT already implies isPk, so the result is true only for PK_TOT.
        return isPk(typeName) && TypeEnum.PK_TOT.toString().equals(typeName);
    }

    public static boolean isPkHole(String typeName) {
        // True for any PK type other than PK_TOT, PK_BEST and PK_MULTIPLE. That includes PK_HOLE
        // and PK_TOT_HOLE, and also the PK_LANDLORD and PK_LAS names.
        return (!isPk(typeName) || TypeEnum.PK_TOT.toString().equals(typeName) || TypeEnum.PK_BEST.toString().equals(typeName) || TypeEnum.PK_MULTIPLE.toString().equals(typeName)) ? false : true;
    }

    public static boolean isNonTotPk(String typeName) {
        return isPk(typeName) && !TypeEnum.PK_TOT.toString().equals(typeName);
    }

    /**
     * True only for the PK_TOT or PK_TOT_HOLE names.
     */
    public static boolean isTotOrTotHole(String typeName) {
        if (!isPk(typeName)) {
            return false;
        }
        if (TypeEnum.PK_TOT.toString().equals(typeName) || TypeEnum.PK_TOT_HOLE.toString().equals(typeName)) {
            return true;
        }
        return false;
    }

}
