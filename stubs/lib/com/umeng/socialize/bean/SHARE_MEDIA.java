/* Stand-in for the Umeng social SDK (old UMServiceFactory API, not served): the share platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博"), RENREN("人人网"), DOUBAN("豆瓣");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    /** 分享面板上显示的平台名 */
    @Override
    public String toString() {
        return label;
    }
}
