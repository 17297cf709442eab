/*
 * Converts numeric order and audit status codes into display text, and order-process step numbers
 * into step and divider image ids. Each lookup returns "" or 0 for a code it does not list.
 */
package com.alsanix.chexinbang.util;

import com.alsanix.chexinbang.R;

public class OrderUtil {
    /**
     * Covers codes 0 through 10. For example, 3 gives "待收货", while -1 or 11 gives an empty string.
     */
    public static String getPayStatus(int PayStatus) {
        String patStatus = "";
        switch (PayStatus) {
            case 0:
                patStatus = "未支付";
                break;
            case 1:
                patStatus = "已支付";
                break;
            case 2:
                patStatus = "待发货";
                break;
            case 3:
                patStatus = "待收货";
                break;
            case 4:
                patStatus = "待评价";
                break;
            case 5:
                patStatus = "已评价";
                break;
            case 6:
                patStatus = "订单完成";
                break;
            case 7:
                patStatus = "退款中";
                break;
            case 8:
                patStatus = "企业确认退款";
                break;
            case 9:
                patStatus = "退款完成";
                break;
            case 10:
                patStatus = "订单关闭";
                break;

        }
        return patStatus;
    }


    /**
     * Only steps 1, 4, 5, 6, 8, 9, 12 and 999 have images. Any other number, such as 2 or 7,
     * returns 0.
     */
    public static int getProcess(int number) {
        int image = 0;
        switch (number) {
            case 1:
                image = R.mipmap.yhxd_01;
                break;
            case 4:
                image = R.mipmap.qrsc_01;
                break;
            case 5:
                image = R.mipmap.sctp_01;
                break;
            case 6:
                image = R.mipmap.yhty_01;
                break;
            case 8:
                image = R.mipmap.ksfw_01;
                break;
            case 9:
                image = R.mipmap.tzcz_01;
                break;
            case 12:
                image = R.mipmap.yhqrsc_01;
                break;
            case 999:
                image = R.mipmap.pj_01;
                break;
        }
        return image;
    }


    /**
     * Any nonzero number yields the same divider image, so only 0 suppresses it.
     */
    public static int getProcessDevide(int number) {
        int image = 0;
        if (number != 0) {
            image = R.mipmap.xian_01;
        }
        return image;
    }

    /**
     * 0, 1 and 2 are the only audit codes handled. Any other code gives an empty string.
     */
    public static String getAuditStatus(int AuditStatus) {
        String patStatus = "";
        switch (AuditStatus) {
            case 0:
                patStatus = "未审核";
                break;
            case 1:
                patStatus = "已审";
                break;
            case 2:
                patStatus = "驳回";
                break;
        }
        return patStatus;
    }
}
