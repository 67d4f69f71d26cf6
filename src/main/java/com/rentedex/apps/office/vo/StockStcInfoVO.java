/*
 * Carries one row of stock statistics: a stock item's identity and descriptive fields plus price,
 * count and apply figures, optionally tied to a member and a department. Every value except the
 * three ids is held as a String, so numbers and dates arrive already formatted and no arithmetic
 * or parsing happens here. Instances are filled either by the thirteen-argument constructor, which
 * covers the stock columns, or by the no-arg constructor followed by setters.
 */
package com.rentedex.apps.office.vo;

public class StockStcInfoVO {
    
    /**
     * The only identifier set by the full constructor; memberId and departMentId can be filled
     * only through their setters.
     */
    private Long stockInfoId;
    private Long memberId;
    private Long departMentId;
    private String memberName;
    private String departMentName;
    /**
     * Display values are stored exactly as given; nothing checks that they are non-empty or
     * consistent with one another.
     */
    private String stockNum;
    private String stockName;
    private String stockTypeName;
    private String stockHouseName;
    private String stockModelName;
    private String stockUnit;
    /**
     * Price, count and count-price are independent strings. stockCountPrice is not derived from
     * stockPrice and stockCount here, so the caller must supply a consistent total.
     */
    private String stockPrice;
    private String stockCount;
    private String stockCountPrice;
    private String applyNum;
    private String applyTole;
    private String nowCount;
    /**
     * genNum and applyDate are set by neither constructor and can be filled only through their
     * setters.
     */
    private String genNum;
    private String applyDate;

    /**
     * The date is text, so its format is whatever the caller used when setting it.
     */
    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getGenNum() {
        return genNum;
    }

    public void setGenNum(String genNum) {
        this.genNum = genNum;
    }

    /**
     * Leaves all nineteen fields null, for callers that fill the row through setters.
     */
    public StockStcInfoVO(){
        
    }
    
    /**
     * Sets thirteen of the nineteen fields; memberId, departMentId, memberName, departMentName,
     * genNum and applyDate stay null. Argument order matters because most parameters are Strings.
     * Swapping stockCount and stockPrice, for example, still compiles but stores each value in the
     * other field.
     */
    public StockStcInfoVO(Long stockInfoId,String stockNum,String stockName,String stockTypeName,String stockHouseName,String stockModelName,String stockUnit,String stockPrice,String stockCount,String stockCountPrice,String applyNum,String applyTole,String nowCount){
        this.stockInfoId = stockInfoId;
        this.stockNum = stockNum;
        this.stockName = stockName;
        this.stockTypeName = stockTypeName;
        this.stockHouseName = stockHouseName;
        this.stockModelName = stockModelName;
        this.stockUnit = stockUnit;
        this.stockPrice = stockPrice;
        this.stockCount = stockCount;
        this.stockCountPrice = stockCountPrice;
        this.applyNum = applyNum;
        this.applyTole = applyTole;
        this.nowCount = nowCount;
    }
    
    public Long getStockInfoId() {
        return stockInfoId;
    }

    public void setStockInfoId(Long stockInfoId) {
        this.stockInfoId = stockInfoId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getDepartMentId() {
        return departMentId;
    }

    public void setDepartMentId(Long departMentId) {
        this.departMentId = departMentId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getDepartMentName() {
        return departMentName;
    }

    public void setDepartMentName(String departMentName) {
        this.departMentName = departMentName;
    }

    public String getStockNum() {
        return stockNum;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockTypeName() {
        return stockTypeName;
    }

    public void setStockTypeName(String stockTypeName) {
        this.stockTypeName = stockTypeName;
    }

    public String getStockHouseName() {
        return stockHouseName;
    }

    public void setStockHouseName(String stockHouseName) {
        this.stockHouseName = stockHouseName;
    }

    public String getStockModelName() {
        return stockModelName;
    }

    public void setStockModelName(String stockModelName) {
        this.stockModelName = stockModelName;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public String getStockPrice() {
        return stockPrice;
    }

    public void setStockPrice(String stockPrice) {
        this.stockPrice = stockPrice;
    }

    public String getStockCount() {
        return stockCount;
    }

    public void setStockCount(String stockCount) {
        this.stockCount = stockCount;
    }

    public String getStockCountPrice() {
        return stockCountPrice;
    }

    public void setStockCountPrice(String stockCountPrice) {
        this.stockCountPrice = stockCountPrice;
    }

    public String getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    public String getApplyTole() {
        return applyTole;
    }

    public void setApplyTole(String applyTole) {
        this.applyTole = applyTole;
    }

    public String getNowCount() {
        return nowCount;
    }

    public void setNowCount(String nowCount) {
        this.nowCount = nowCount;
    }
}
