/*
 * Serializable, read-only record for one news or encyclopedia list entry. Img may join several
 * image addresses with commas, so it must be split to get single images. Remark holds the detail
 * page address, and LikeNumber stays 0 when it is absent.
 */
package com.alsanix.chexinbang.data.news;

import java.io.Serializable;

/**
 * 新闻/汽车百科列表条目
 */
public class NewsListBean implements Serializable {

    private String Title;//：标题；
    private String Summery;//：摘要；
    private String Author;//：作者；
    private String ReleaseTime;//：发布时间；
    private String Img;//：图片，逗号分割；
    private String Remark;//：详情页地址；
    private int LikeNumber;//：点赞；

    public String getTitle() {
        return Title;
    }

    public String getSummery() {
        return Summery;
    }

    public String getAuthor() {
        return Author;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }

    public String getImg() {
        return Img;
    }

    public String getRemark() {
        return Remark;
    }

    public int getLikeNumber() {
        return LikeNumber;
    }
}
