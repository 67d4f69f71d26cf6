/*
 * Groups two nested enums of integer state codes, one for stock grants and one for stock houses;
 * neither enum carries display text.
 */
package com.rentedex.apps.office.constants;

/**
 * 领用常量类
 * 
 */
public class StockConstants {
    /** 领用状态 0 申领；1 发放 */
    public static enum GrantState {

        apply(0), grant(1), notGrant(2); // 申领0，发放1,不通过2

        public Integer value;

        private GrantState(Integer value) {
            this.value = value;
        }

    }

    public enum StockHouseState {

        /**
         * The codes follow declaration order, so value equals ordinal() for each constant here.
         */
        create(0), delete(1), used(2);

        public int value;

        private StockHouseState(int value) {
            this.value = value;
        }
    }

}
