/*
 * Holds a user's record counts for several modules together with an account balance. The setters
 * and getters only store and return each field, with no checks and no derived values. Every count
 * is an int and the balance is a double, so an instance nobody has filled reads as all zeros.
 */
package com.alsanix.chexinbang.data;

/**
 *    用户各个模块的记录数量接口返回的实体类
 */

public class CountBean {

    /**
     * Counts also accept negative values, since nothing here checks the range.
     */
    private int AttentionCount;  //消息
    private int CollectionCount; //收藏
    private int FootprintCount; //足迹
    private int IntegraterCount; //积分
    /**
     * Kept as a binary double, so decimal amounts are not exact: adding 0.1 and 0.2 yields
     * 0.30000000000000004, which matters if balances are summed or compared for equality.
     */
    private double Money; //账户余额
    private int CouponCount; //优惠券
    /**
     * Spelled CarCont, and its accessors use the same spelling.
     */
    private int CarCont; //车型
    private int ArtificialServerCount; //人工维保
    private int RightsCount; //维权
    private int RepairCount; //报修

    public void setAttentionCount(int attentionCount) {
        AttentionCount = attentionCount;
    }

    public int getAttentionCount() {
        return AttentionCount;
    }

    public void setCollectionCount(int collectionCount) {
        CollectionCount = collectionCount;
    }

    public int getCollectionCount() {
        return CollectionCount;
    }

    public void setFootprintCount(int footprintCount) {
        FootprintCount = footprintCount;
    }

    public int getFootprintCount() {
        return FootprintCount;
    }

    public void setIntegraterCount(int integraterCount) {
        IntegraterCount = integraterCount;
    }

    public int getIntegraterCount() {
        return IntegraterCount;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public double getMoney() {
        return Money;
    }

    public void setCouponCount(int couponCount) {
        CouponCount = couponCount;
    }

    public int getCouponCount() {
        return CouponCount;
    }

    public void setCarCont(int carCont) {
        CarCont = carCont;
    }

    public int getCarCont() {
        return CarCont;
    }

    public void setArtificialServerCount(int artificialServerCount) {
        ArtificialServerCount = artificialServerCount;
    }

    public int getArtificialServerCount() {
        return ArtificialServerCount;
    }

    public void setRightsCount(int rightsCount) {
        RightsCount = rightsCount;
    }

    public int getRightsCount() {
        return RightsCount;
    }

    public void setRepairCount(int repairCount) {
        RepairCount = repairCount;
    }

    public int getRepairCount() {
        return RepairCount;
    }
}
