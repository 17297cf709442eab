/*
 * Maps a bank's full Chinese name to the drawable id of its logo, returning 0 for any name it does
 * not list.
 */
package com.alsanix.chexinbang.util;

import com.alsanix.chexinbang.R;

public class ChooseBankUtil {
    public static int chooseBankLogo(String bankName) {
        // 0 is left as the result for unlisted names. Android never uses 0 as a valid resource id,
        // so callers can test for it before setting an image.
        int bankLogo = 0;

        // Matching is exact: a name with a trailing space, or a shorter form such as "工商银行", falls
        // through to 0. A null bankName throws NullPointerException, as any switch on a null
        // String does.
        switch (bankName) {
            case "中国银行":
                bankLogo = R.mipmap.zy_bank;
                break;
            case "中国农业银行":
                bankLogo = R.mipmap.ny_bank;
                break;
            case "中国工商银行":
                bankLogo = R.mipmap.gs_bank;
                break;
            case "中国建设银行":
                bankLogo = R.mipmap.js_bank;
                break;
            case "中国民生银行":
                bankLogo = R.mipmap.ms_bank;
                break;
            case "中国邮政储蓄":
                bankLogo = R.mipmap.yz_bank;
                break;
            case "重庆银行":
                bankLogo = R.mipmap.cq_bank;
                break;
            case "重庆三峡银行":
                bankLogo = R.mipmap.sx_bank;
                break;
            case "重庆农村商业银行":
                bankLogo = R.mipmap.ncsy_bank;
                break;
            case "交通银行":
                bankLogo = R.mipmap.jt_bank;
                break;
            case "兴业银行":
                bankLogo = R.mipmap.xy_bank;
                break;
            case "华夏银行":
                bankLogo = R.mipmap.hx_bank;
                break;
            case "中信银行":
                bankLogo = R.mipmap.zx_bank;
                break;
            case "中国光大银行":
                bankLogo = R.mipmap.gd_bank;
                break;
            case "招商银行":
                bankLogo = R.mipmap.zs_bank;
                break;
            case "汉口银行":
                bankLogo = R.mipmap.hk_bank;
                break;
            case "浦发银行":
                bankLogo = R.mipmap.pf_bank;
                break;
            case "深圳发展银行":
                bankLogo = R.mipmap.szfz_bank;
                break;
        }


        return bankLogo;

    }

}
