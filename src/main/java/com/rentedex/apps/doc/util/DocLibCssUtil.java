/*
 * Maps a document library type code from 0 to 5 to the CSS class of its tree node; any other code
 * gets an empty class.
 */
package com.rentedex.apps.doc.util;

public class DocLibCssUtil {
    
    // 按文档库类型返回树节点样式
    public static String getLibCss(byte libType) {
        switch (libType) {
            case 0: return "treeCustomAccountFile";
            case 1: return "treeMyKnowledge";
            case 2: return "treeAccountFile";
            case 3: return "treeEdocFile";
            case 4: return "treeProjectFile";
            case 5: return "treeGroupFile";
            default:
                return "";
        }
    }
}
