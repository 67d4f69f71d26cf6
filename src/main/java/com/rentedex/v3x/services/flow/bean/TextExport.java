/*
 * Flow body kinds; FlowExport switches on getTextType's value 1, 2 or 3 to pick the key and class.
 */
package com.rentedex.v3x.services.flow.bean;

/**
 * 流程正文，按类型区分：HTML、附件、表单
 */

public interface TextExport {
    public final static int C_Type_Html         = 1;
    public final static int C_Type_Attachment   = 2;
    public final static int C_Type_Form         = 3;
    public int getTextType();
}
