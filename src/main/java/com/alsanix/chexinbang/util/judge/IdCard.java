/*
 * Checks a resident ID number in either the 18-character or the older 15-digit form. Both forms
 * must start with a nonzero digit and hold a strict birth date no later than today; the
 * 18-character form must also end in the check character derived from the weighted digit sum.
 */
package com.alsanix.chexinbang.util.judge;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号校验：18位（GB 11643校验码，末位可为X）或旧15位；出生日期须为真实日期
 */
public class IdCard {

    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private String idNumber;

    public IdCard(String idNumber) {
        this.idNumber = idNumber;
    }

    public boolean isCorrect() {
        if (idNumber == null) {
            return false;
        }
        // Upper-casing lets a lowercase x pass as the final check character.
        String id = idNumber.toUpperCase();
        if (id.matches("^[1-9]\\d{16}[0-9X]$")) {
            if (!isDate(id.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHT[i];
            }
            // sum % 11 picks the expected character; a remainder of 2 expects X.
            return id.charAt(17) == CHECK_CODE[sum % 11];
        }
        if (id.matches("^[1-9]\\d{14}$")) {
            // 旧15位：出生日期为yyMMdd，年份为19yy
            return isDate("19" + id.substring(6, 12));
        }
        return false;
    }

    /**
     * yyyyMMdd是否为不晚于今天的真实日期
     */
    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects values such as month 13 or day 32 instead of rolling them over.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
