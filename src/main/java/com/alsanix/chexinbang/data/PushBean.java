/*
 * Holds the fields carried by a tapped notification: link parameter and type, titles, icon, an
 * open code and a platform number. Every field but the platform is a string, and the accessors
 * only store and return them without checks.
 */
package com.alsanix.chexinbang.data;

/**
 *  PushBean为点击通知栏的意图信息
 */

public class PushBean {

    private String jumpparam;
    private String subtitle;
    private String icon;
    /**
     * This is a string, so comparing jump types needs equals rather than ==, and a null value must
     * be handled before calling methods on it.
     */
    private String jumptype;
    private String OpenCode;
    /**
     * An int that reads 0 until set.
     */
    private int Platform;
    private String maintitle;

    public void setJumpparam(String jumpparam) {
        this.jumpparam = jumpparam;
    }

    public String getJumpparam() {
        return jumpparam;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setJumptype(String jumptype) {
        this.jumptype = jumptype;
    }

    public String getJumptype() {
        return jumptype;
    }

    public void setOpenCode(String OpenCode) {
        this.OpenCode = OpenCode;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setPlatform(int Platform) {
        this.Platform = Platform;
    }

    public int getPlatform() {
        return Platform;
    }

    public void setMaintitle(String maintitle) {
        this.maintitle = maintitle;
    }

    public String getMaintitle() {
        return maintitle;
    }
}
