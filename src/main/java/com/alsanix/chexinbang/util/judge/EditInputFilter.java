/*
 * Limits how many digits may follow the first decimal point in an EditText.
 */
package com.alsanix.chexinbang.util.judge;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入框小数位数限制
 */
public class EditInputFilter implements InputFilter {

    private int decimalDigits; //允许的小数位数

    public EditInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 输入后的完整内容
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        // With decimalDigits 2, typing 5 after 3.14 gives 3.145: the dot is at 1 and 5 - 1 - 1 = 3
        // digits follow, so the edit is refused by keeping the replaced text, whereas null accepts
        // input unchanged.
        if (dot >= 0 && result.length() - dot - 1 > decimalDigits) {
            return dest.subSequence(dstart, dend); // 超出位数，不接受这次输入
        }
        return null;
    }
}
