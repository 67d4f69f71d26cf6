/*
 * Supports usage statistics grouped by applicant, by department or by both, as listed in
 * QueryType. An instance records the applying user and department through fluent user and dept
 * calls, each of which keeps the first non-null value it receives. The nested GrantStcVO holds six
 * slots, each with an applied count, a granted count and a granted total, filled by index. Its
 * getters turn every value into display text through the shared numToString helpers, so an
 * unfilled slot shows as an empty string.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.util.TypeCastUtil;

import java.io.Serializable;

/**
 * 用于统计字段的显示
 * 
 */
public class StockUseStcVO implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private static final String blank = "";
    
    /**
     * Set only through user(); stays null until a non-null argument arrives.
     */
    private Long applyUser;
    
    private Long applyDept;
    
    public static enum QueryType {
        /**
         * 按人统计
         */
        user,
        /**
         * 按部门统计
         */
        dept,
        /**
         * 按人统计且按部门细分
         */
        user2dept
    }
    
    public StockUseStcVO() {
        
        super();
    }
    
    /**
     * The first non-null value wins and later calls are ignored: user(5L) followed by user(7L)
     * keeps 5. The argument is cast to Long, so any other type, such as an Integer, throws
     * ClassCastException. Returns this so calls can be chained with dept.
     */
    public StockUseStcVO user(Object applyUser) {
        
        if (applyUser != null && this.applyUser == null) {
            
            this.applyUser = (Long) applyUser;
        }
        return this;
    }
    
    /**
     * Applies the same first-wins rule and the same Long cast requirement as user, to the
     * department id.
     */
    public StockUseStcVO dept(Object applyDept) {
        
        if (applyDept != null && this.applyDept == null) {
            
            this.applyDept = (Long) applyDept;
        }
        return this;
    }
    
    /**
     * Maps null to "" and otherwise uses plain toString, so 42 becomes "42".
     */
    private static String numToString(Integer i) {
        
        if (i == null) {
            
            return blank;
        }
        return i.toString();
    }
    
    /**
     * Maps null to "" and leaves the formatting of non-null values to TypeCastUtil.formatDouble.
     */
    private static String numToString(Double d) {
        
        if (d == null) {
            
            return blank;
        }
        return TypeCastUtil.formatDouble(d);
    }
    
    /**
     * 封装申请部数,已批部数和金额
     * 
     */
    static class GrantStcVO {
        
        /**
         * Fields come in six slots, 0 to 5, each a triple of applied count, granted count and
         * granted total sharing one suffix; all start null.
         */
        private Integer applyAmount0;
        
        private Integer grantAmount0;
        
        private Double grantTotal0;
        
        private Integer applyAmount1;
        
        private Integer grantAmount1;
        
        private Double grantTotal1;
        
        private Integer applyAmount2;
        
        private Integer grantAmount2;
        
        private Double grantTotal2;
        
        private Integer applyAmount3;
        
        private Integer grantAmount3;
        
        private Double grantTotal3;
        
        private Integer applyAmount4;
        
        private Integer grantAmount4;
        
        private Double grantTotal4;
        
        private Integer applyAmount5;
        
        private Integer grantAmount5;
        
        private Double grantTotal5;
        
        public GrantStcVO() {
            
        }
        
        /**
         * Writes the three values into the slot named by index, replacing whatever that slot held.
         * An index outside 0 to 5 falls to default and is ignored without error. For example,
         * initByIndex(3, 2, 150.0, 1) fills slot 1 only. Afterwards getApplyAmount1 returns "3"
         * and getGrantAmount1 returns "2", while every other slot still reads "".
         */
        public void initByIndex(Integer applyAmount, Integer grantAmount,Double grantTotal, int index) {
            
            switch (index) {
                
                case 0 :
                    
                    this.applyAmount0 = applyAmount;
                    this.grantAmount0 = grantAmount;
                    this.grantTotal0 = grantTotal;
                    break;
                case 1 :
                    this.applyAmount1 = applyAmount;
                    this.grantAmount1 = grantAmount;
                    this.grantTotal1 = grantTotal;
                    break;
                case 2 :
                    this.applyAmount2 = applyAmount;
                    this.grantAmount2 = grantAmount;
                    this.grantTotal2 = grantTotal;
                    break;
                case 3 :
                    this.applyAmount3 = applyAmount;
                    this.grantAmount3 = grantAmount;
                    this.grantTotal3 = grantTotal;
                    break;
                case 4 :
                    this.applyAmount4 = applyAmount;
                    this.grantAmount4 = grantAmount;
                    this.grantTotal4 = grantTotal;
                    break;
                case 5 :
                    this.applyAmount5 = applyAmount;
                    this.grantAmount5 = grantAmount;
                    this.grantTotal5 = grantTotal;
                    break;
                
                default :
                    break;
            }
            
        }
        
        /**
         * Each getter returns text rather than the number, so an unfilled slot, or a null passed
         * to initByIndex, reads as "" rather than 0.
         */
        public String getApplyAmount0() {
            
            return numToString(this.applyAmount0);
        }
        
        public String getGrantAmount0() {
            
            return numToString(this.grantAmount0);
        }
        
        public String getGrantTotal0() {
            
            return numToString(this.grantTotal0);
        }
        
        public String getApplyAmount1() {
            
            return numToString(this.applyAmount1);
        }
        
        public String getGrantAmount1() {
            
            return numToString(this.grantAmount1);
        }
        
        public String getGrantTotal1() {
            
            return numToString(this.grantTotal1);
        }
        
        public String getApplyAmount2() {
            
            return numToString(this.applyAmount2);
        }
        
        public String getGrantAmount2() {
            
            return numToString(this.grantAmount2);
        }
        
        public String getGrantTotal2() {
            
            return numToString(this.grantTotal2);
        }
        
        public String getApplyAmount3() {
            
            return numToString(this.applyAmount3);
        }
        
        public String getGrantAmount3() {
            
            return numToString(this.grantAmount3);
        }
        
        public String getGrantTotal3() {
            
            return numToString(this.grantTotal3);
        }
        
        public String getApplyAmount4() {
            
            return numToString(this.applyAmount4);
        }
        
        public String getGrantAmount4() {
            
            return numToString(this.grantAmount4);
        }
        
        public String getGrantTotal4() {
            
            return numToString(this.grantTotal4);
        }
        
        public String getApplyAmount5() {
            
            return numToString(this.applyAmount5);
        }
        
        public String getGrantAmount5() {
            
            return numToString(this.grantAmount5);
        }
        
        /**
         * Totals go through the Double overload, so their text comes from
         * TypeCastUtil.formatDouble rather than plain toString.
         */
        public String getGrantTotal5() {
            
            return numToString(this.grantTotal5);
        }
        
    }
    
}
