/*
 * Serializable record holding the image address of one part in a repair order.
 */
package com.alsanix.chexinbang.data.orderbean;

import java.io.Serializable;

/**
 * 维修订单的配件
 */
public class RepairProductBean implements Serializable {

    private String Image;//：配件图片；

    public String getImage() {
        return Image;
    }
}
