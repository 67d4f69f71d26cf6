/*
 * Names the ways a document can be entered, each with a numeric key and a display text. The two
 * parseEntranceType overloads turn a String or Integer code into a constant by comparing literal
 * numbers, and return defaultEntrance when no literal matches.
 */
package com.rentedex.apps.doc.enums;

/**
 * @Description: 入口类型
 */
public enum EntranceTypeEnum {
    knowledgeSquare(0, "知识广场"),
    mydocument(1, "我的文档夹"),
    borrowOrShare(2, "他人共享/借阅文档夹"),
    borrowOut(3, "我借出的文档夹"),
    shareOut(4, "我共享出的文档夹"),
    otherLibs(5, "非个人文档库"),
    defaultEntrance(6, "其他人口"),
    docLearningMore(7, "学习区更多界面"),
    associatedDoc(8, "关联文档"),
    edocDocLib(9, "公文文档库"),
    historyVersion(10, "历史版本"),
    docMessageForLearn(11, "历史版本");


    private int key;
    private String text;

    /**
     * Keys are fixed here, but the String and Integer parsers each map numbers to constants
     * separately.
     */
    private EntranceTypeEnum(int key, String text) {
        this.key = key;
        this.text = text;
    }

    /**
     * Returns the current key, which setKey can change. The parsers compare fixed literals rather
     * than this value, so after knowledgeSquare.setKey(20), parsing "20" still yields
     * defaultEntrance.
     */
    public int getKey() {
        return key;
    }

    /**
     * Setters change the shared enum constant, so a new value is seen by every caller in the JVM.
     */
    public void setKey(int key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    //使用String类型的entranceType
    public static EntranceTypeEnum parseEntranceType(String entranceType) {
        // Calling equals on the literal makes a null argument fall through to defaultEntrance.
        // Matching is exact, so " 1" or "01" also falls through.
        if ("0".equals(entranceType)) {
            return knowledgeSquare;
        }else if ("1".equals(entranceType)) {
            return mydocument;
        }else if ("2".equals(entranceType)) {
            return borrowOrShare;
        }else if ("3".equals(entranceType)) {
            return borrowOut;
        }else if ("4".equals(entranceType)) {
            return shareOut;
        }else if ("5".equals(entranceType)) {
            return otherLibs;
        }else if ("7".equals(entranceType)) {
            return docLearningMore;
        }else if ("8".equals(entranceType)) {
            return associatedDoc;
        }else if ("9".equals(entranceType)) {
            return edocDocLib;
        }else if ("10".equals(entranceType)) {
            return historyVersion;
        }else if ("11".equals(entranceType)) {
            return docMessageForLearn;
        }
        // Reached for null, "6", "12" or any other unmatched text. A code of 6 therefore still
        // lands on defaultEntrance, whose key is 6.
        return defaultEntrance;
    }
    //包装为Integer类型
    public static EntranceTypeEnum parseEntranceType(Integer entranceType) {
        // The Integer is unboxed for each comparison, so a null argument throws
        // NullPointerException instead of reaching the fallback.
        if (entranceType == 0) {
            return knowledgeSquare;
        }else if (entranceType == 1) {
            return mydocument;
        }else if (entranceType == 2) {
            return borrowOrShare;
        }else if (entranceType == 3) {
            return borrowOut;
        }else if (entranceType == 4) {
            return shareOut;
        }else if (entranceType == 5) {
            return otherLibs;
        }else if (entranceType == 7) {
            return docLearningMore;
        }else if (entranceType == 8) {
            return associatedDoc;
        }else if (entranceType == 9) {
            return edocDocLib;
        }else if (entranceType == 10) {
            return historyVersion;
        }else if (entranceType == 11) {
            return docMessageForLearn;
        }
        // Values such as 6, 12 or -1 end here.
        return defaultEntrance;
    }

}
