/*
 * Draws password text as mask characters. getTransformation wraps the source in a sequence whose
 * length and sub-ranges follow the source, while every character reads as the mask string's first
 * character.
 */
package cn.dratavik.icard.module.components.gridpasswordview;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class PasswordMask extends PasswordTransformationMethod {
    String mask;

    public PasswordMask(String mask) {
        this.mask = mask;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedSequence(source);
    }

    private final class MaskedSequence implements CharSequence {
        private CharSequence source;

        public MaskedSequence(CharSequence source) {
            this.source = source;
        }

        public char charAt(int index) {
            return mask.charAt(0);
        }

        public int length() {
            return source.length();
        }

        public CharSequence subSequence(int start, int end) {
            // Sub-ranges are wrapped again, so any slice the view draws also shows only mask
            // characters.
            return new MaskedSequence(source.subSequence(start, end));
        }
    }
}
