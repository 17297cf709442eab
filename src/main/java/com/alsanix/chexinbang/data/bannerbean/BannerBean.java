/*
 * Read-only record for one carousel banner, holding the image address, link address and function
 * code, with getters only.
 */
package com.alsanix.chexinbang.data.bannerbean;

/**
 * 轮播图
 */
public class BannerBean {

    private String ImgUrl;//：图片地址；
    private String LinkUrl;//：链接地址，不为空时打开网页；
    private String FunType;//：功能代码，如"5202"；

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public String getFunType() {
        return FunType;
    }
}
