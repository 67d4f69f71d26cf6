package com.rentedex.oainterface.exportData.arcfolder;

import com.rentedex.oainterface.common.IDataPojo;

/**
 * 文档夹中一项的内容（协同、公文、文件、链接、讨论、公告、新闻、调查或文件夹）
 */
public interface IArcContent extends IDataPojo {
}
