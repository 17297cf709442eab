/*
 * Mutable value object for one list entry, holding content, position, counters and its nested
 * comments, plus a checked flag and a page index kept beside that data. Every field goes through a
 * plain setter and getter. The only logic is in getList, which turns a missing comment list into
 * an empty one.
 */
package com.alsanix.chexinbang.data.carfriendbean;

import java.util.ArrayList;
import java.util.List;

public class CarFriendListBean {

    private long ID;
    private long MemberID;
    private String OpenCode;
    private String JsonBasicInfo;
    /**
     * Imgs is held as a single string, not a list, and is not split here.
     */
    private String Content;
    private String Imgs;
    private String Type;
    private int Platform;
    private String EquipmentName;
    /**
     * Lng and Lat are doubles that default to 0.0, so by value alone an unset position cannot be
     * told apart from the point 0,0.
     */
    private double Lng;
    private double Lat;
    private String Address;
    private String IP;
    private int IsEditorial;
    /**
     * ComNum, PraNum and ForNum are stored counters. Nothing here keeps ComNum in step with the
     * size of list.
     */
    private int ComNum;
    private int PraNum;
    private int ForNum;
    /**
     * MyPraises is exposed through getMyPraises rather than an is-style getter.
     */
    private boolean MyPraises;
    private int IsTop;
    private String ReplyTime;
    private String CreationTime;
    private int AuditStatus;
    /**
     * ListCommentary is a raw string kept alongside the typed list. The two are set independently
     * and may disagree.
     */
    private String ListCommentary;
    private List<CarFriendCommentBean> list;
    /**
     * isChecked starts false and changes only through setIsChecked. It and pageIndex are not
     * derived from any other field.
     */
    private boolean isChecked = false;
    private int pageIndex;

    public void setID(long ID){
        this.ID = ID;
    }
    public long getID(){
        return ID;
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

    public void setJsonBasicInfo(String JsonBasicInfo){
        this.JsonBasicInfo = JsonBasicInfo;
    }
    public String getJsonBasicInfo(){
        return JsonBasicInfo;
    }

    public void setContent(String Content){
        this.Content = Content;
    }
    public String getContent(){
        return Content;
    }

    public void setImgs(String Imgs){
        this.Imgs = Imgs;
    }
    public String getImgs(){
        return Imgs;
    }

    public void setType(String Type){
        this.Type = Type;
    }
    public String getType(){
        return Type;
    }

    public void setPlatform(int Platform){
        this.Platform = Platform;
    }
    public int getPlatform(){
        return Platform;
    }

    public void setEquipmentName(String EquipmentName){
        this.EquipmentName = EquipmentName;
    }
    public String getEquipmentName(){
        return EquipmentName;
    }

    public void setLng(double Lng){
        this.Lng = Lng;
    }
    public double getLng(){
        return Lng;
    }

    public void setLat(double Lat){
        this.Lat = Lat;
    }
    public double getLat(){
        return Lat;
    }

    public void setAddress(String Address){
        this.Address = Address;
    }
    public String getAddress(){
        return Address;
    }

    public void setIP(String IP){
        this.IP = IP;
    }
    public String getIP(){
        return IP;
    }

    public void setIsEditorial(int IsEditorial){
        this.IsEditorial = IsEditorial;
    }
    public int getIsEditorial(){
        return IsEditorial;
    }

    public void setComNum(int ComNum){
        this.ComNum = ComNum;
    }
    public int getComNum(){
        return ComNum;
    }

    public void setPraNum(int PraNum){
        this.PraNum = PraNum;
    }
    public int getPraNum(){
        return PraNum;
    }

    public void setForNum(int ForNum){
        this.ForNum = ForNum;
    }
    public int getForNum(){
        return ForNum;
    }

    public void setIsTop(int IsTop){
        this.IsTop = IsTop;
    }
    public int getIsTop(){
        return IsTop;
    }

    public void setReplyTime(String ReplyTime){
        this.ReplyTime = ReplyTime;
    }
    public String getReplyTime(){
        return ReplyTime;
    }

    public void setCreationTime(String CreationTime){
        this.CreationTime = CreationTime;
    }
    public String getCreationTime(){
        return CreationTime;
    }

    public void setAuditStatus(int AuditStatus){
        this.AuditStatus = AuditStatus;
    }
    public int getAuditStatus(){
        return AuditStatus;
    }

    public String getListCommentary() {
        return ListCommentary;
    }

    public void setListCommentary(String listCommentary) {
        ListCommentary = listCommentary;
    }

    public boolean getMyPraises() {
        return MyPraises;
    }

    public void setMyPraises(boolean myPraises) {
        MyPraises = myPraises;
    }

    /**
     * Never returns null: when list is null it returns a new empty ArrayList that is not stored,
     * so items added to that result are dropped, and setList must be called to attach a list. For
     * example, a bean with no comments yields size 0 on every call, with a different list object
     * each time.
     */
    public List<CarFriendCommentBean> getList() {
        if (list == null) {
            return new ArrayList<>();
        } else return list;
    }

    /**
     * Stores the given reference as is, including null, which getList then masks.
     */
    public void setList(List<CarFriendCommentBean> list) {
        this.list = list;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
