/*
 * Mutable value object for one comment, kept as private fields. Paired setters and getters copy
 * values in and out without validation or defaults.
 */
package com.alsanix.chexinbang.data.carfriendbean;

public class CarFriendCommentBean {

    /**
     * ID, DiffusionID and MemberID are longs, so an unset id reads as 0 rather than null.
     */
    private long ID;
    private long DiffusionID;
    private long MemberID;
    private String OpenCode;
    private String EditorialContent;
    /**
     * JsonBasicInfo is kept as an unparsed string, and nothing in this class decodes it.
     */
    private String JsonBasicInfo;
    private int PraNum;
    /**
     * CreationTime is a plain string, so ordering or formatting it is left to the caller.
     */
    private String CreationTime;

    public void setID(long ID){
        this.ID = ID;
    }
    public long getID(){
        return ID;
    }

    public void setDiffusionID(long DiffusionID){
        this.DiffusionID = DiffusionID;
    }
    public long getDiffusionID(){
        return DiffusionID;
    }

    public void setMemberID(long MemberID){
        this.MemberID = MemberID;
    }
    public long getMemberID(){
        return MemberID;
    }

    public void setOpenCode(String OpenCode){
        this.OpenCode = OpenCode;
    }
    public String getOpenCode(){
        return OpenCode;
    }

    public void setEditorialContent(String EditorialContent){
        this.EditorialContent = EditorialContent;
    }
    public String getEditorialContent(){
        return EditorialContent;
    }

    public void setJsonBasicInfo(String JsonBasicInfo){
        this.JsonBasicInfo = JsonBasicInfo;
    }
    public String getJsonBasicInfo(){
        return JsonBasicInfo;
    }

    public void setPraNum(int PraNum){
        this.PraNum = PraNum;
    }
    public int getPraNum(){
        return PraNum;
    }

    public void setCreationTime(String CreationTime){
        this.CreationTime = CreationTime;
    }
    public String getCreationTime(){
        return CreationTime;
    }

}
