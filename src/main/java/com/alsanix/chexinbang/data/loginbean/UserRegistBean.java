/*
 * Groups one user's account fields in private fields exposed through matching getters and setters
 * that copy values in and out with no validation or transformation. It does not implement
 * Serializable, unlike several sibling beans, so it cannot go through Java object serialization as
 * it stands.
 */
package com.alsanix.chexinbang.data.loginbean;

public class UserRegistBean {

    private long ID;
    private String LoginName;
    private String ShowName;
    /**
     * The setter keeps the String exactly as passed and the getter returns it unchanged; no
     * hashing or masking happens in this class.
     */
    private String PassWord;
    private String CardID;
    private String OpenCode;
    private String EMail;
    /**
     * TelPhone and TelPhone2 are separate fields with no rule linking them; either may be null or
     * equal to the other.
     */
    private String TelPhone;
    private String TelPhone2;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public String getShowName() {
        return ShowName;
    }

    public void setShowName(String ShowName) {
        this.ShowName = ShowName;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String PassWord) {
        this.PassWord = PassWord;
    }

    public String getCardID() {
        return CardID;
    }

    public void setCardID(String CardID) {
        this.CardID = CardID;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setOpenCode(String OpenCode) {
        this.OpenCode = OpenCode;
    }

    public String getEMail() {
        return EMail;
    }

    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public String getTelPhone() {
        return TelPhone;
    }

    public void setTelPhone(String TelPhone) {
        this.TelPhone = TelPhone;
    }

    public String getTelPhone2() {
        return TelPhone2;
    }

    public void setTelPhone2(String TelPhone2) {
        this.TelPhone2 = TelPhone2;
    }
}
