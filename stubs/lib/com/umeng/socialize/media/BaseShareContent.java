/* Stand-in for the Umeng social SDK (old UMServiceFactory API, not served): what one platform shares. */
package com.umeng.socialize.media;

public abstract class BaseShareContent {

    private UMImage shareImage;
    private String title;
    private String shareContent;
    private String targetUrl;

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
