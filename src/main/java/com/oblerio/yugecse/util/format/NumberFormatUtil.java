/*
 * Formats a double with a new DecimalFormat on each call; pattern "#0.00" turns 3.14159 into
 * "3.14".
 */
package com.oblerio.yugecse.util.format;

import java.text.DecimalFormat;

/**
 * 数字格式化
 */
public class NumberFormatUtil {

    /**
     * @param pattern DecimalFormat格式，如"#0.00"
     */
    public static String format(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }
}
