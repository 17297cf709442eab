/*
 * Validates a 16 to 19 digit card number with the Luhn checksum.
 */
package com.alsanix.chexinbang.util.judge;

/**
 * 银行卡号校验：16-19位数字，通过Luhn校验
 */
public class BankCard {

    private String cardNumber;

    public BankCard(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public boolean check() {
        if (cardNumber == null || !cardNumber.matches("^\\d{16,19}$")) {
            return false;
        }
        int sum = 0;
        // 从右往左，偶数位乘2，大于9减9
        for (int i = cardNumber.length() - 1, j = 0; i >= 0; i--, j++) {
            int digit = cardNumber.charAt(i) - '0';
            // j counts from the rightmost digit, so every second digit from the right is doubled;
            // a 7 becomes 14 and then 5.
            if (j % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
