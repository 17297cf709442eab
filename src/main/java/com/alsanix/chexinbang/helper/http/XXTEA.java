/*
 * Encrypt and Decrypt are mirror paths that share the word packing helpers and the key fixing.
 * Text encrypted with one key decrypts only with a key whose first 16 UTF-8 bytes match. Decrypt
 * screens its input in stages (Base64, word alignment, stored length) and returns null at the
 * first failure rather than throwing.
 */
package com.alsanix.chexinbang.helper.http;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 请求/返回数据加解密：XXTEA（Corrected Block TEA）+ Base64
 * 明文按UTF-8转成小端int数组，末尾追加字节长度；密钥取UTF-8前16字节（不足补0）
 */
public class XXTEA {

    private static final int DELTA = 0x9E3779B9;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 加密，返回Base64（NO_WRAP）
     */
    public static String Encrypt(String plain, String key) {
        // Example: "abc" is 3 bytes, packed into one word plus a length word holding 3, so two
        // words are enciphered and 8 bytes are encoded.
        int[] v = toIntArray(plain.getBytes(UTF8), true);
        byte[] data = toByteArray(encrypt(v, toIntArray(fixKey(key), false)), false);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 解密，不是合法密文时返回null
     */
    public static String Decrypt(String cipher, String key) {
        byte[] data;
        try {
            data = Base64.decode(cipher, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Ciphertext is made of whole 32-bit words, so a byte count of zero or one not divisible
        // by 4 cannot come from Encrypt.
        if (data.length == 0 || (data.length & 3) != 0) {
            return null;
        }
        // Decryption works in place on the decoded words. With a wrong key the final length word
        // is scrambled, and it is rejected unless it happens to fall in the allowed range.
        byte[] plain = toByteArray(decrypt(toIntArray(data, false), toIntArray(fixKey(key), false)), true);
        return plain == null ? null : new String(plain, UTF8);
    }

    /**
     * The zero-filled 16-byte result always packs into exactly four ints, which is the range that
     * mx indexes.
     */
    private static byte[] fixKey(String key) {
        byte[] fixed = new byte[16];
        byte[] k = key.getBytes(UTF8);
        System.arraycopy(k, 0, fixed, 0, Math.min(k.length, 16));
        return fixed;
    }

    /**
     * Mixing step of one word update. Since & binds tighter than ^, p & 3 ^ e yields 0 to 3 and
     * picks one of the four key words.
     */
    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        // A one-word array is returned unchanged, so encrypting the empty string leaves its single
        // zero length word as it is.
        if (n < 1) {
            return v;
        }
        // The round count falls as the block grows: two words get 6 + 52/2 = 32 rounds, and 53 or
        // more words get 6.
        int p, q = 6 + 52 / (n + 1);
        int z = v[n], y, sum = 0, e;
        while (q-- > 0) {
            sum += DELTA;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                // Each word is updated from its right neighbour y and from z, the left word that
                // was just updated, so the order of updates is part of the cipher.
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            // The last word wraps around and uses v[0] as its right neighbour, with p equal to n
            // after the loop.
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int p, q = 6 + 52 / (n + 1);
        // The sum starts where encryption ended after q rounds. Because int overflow wraps the
        // same way in both directions and DELTA is odd, counting down reaches 0 after exactly q
        // rounds.
        int z, y = v[0], sum = q * DELTA, e;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            // Words are restored from right to left, the reverse of encryption, so each step sees
            // the neighbour values that encryption used.
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            // p is 0 here, so v[0] is undone with the wrapped last word as z.
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        return v;
    }

    /**
     * 字节转小端int数组，includeLength时末尾追加字节长度
     */
    private static int[] toIntArray(byte[] data, boolean includeLength) {
        // Rounds the byte count up to whole words, e.g. 5 bytes give n = 2.
        int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
        int[] result;
        if (includeLength) {
            result = new int[n + 1];
            result[n] = data.length;
        } else {
            result = new int[n];
        }
        for (int i = 0; i < data.length; i++) {
            // Byte i goes into word i/4 at bit offset 8*(i%4). Masking with 0xff keeps negative
            // bytes from setting high bits.
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    /**
     * int数组转字节，includeLength时按末尾记录的长度截取，长度不合法返回null
     */
    private static byte[] toByteArray(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            // The stored length must point into the last data word. Example: with 3 words, n
            // becomes 8 and m must be 5 to 8.
            int m = data[data.length - 1];
            n -= 4;
            if (m < n - 3 || m > n) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            // Shifting unsigned and then casting to byte keeps only the 8 bits wanted from each
            // word.
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
