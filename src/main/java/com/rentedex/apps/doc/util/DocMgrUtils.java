/*
 * Deletes a document's stored body and file according to its MIME type. The type lookup runs
 * outside the try block, so a failure there reaches the caller, while any error during deletion is
 * logged and swallowed.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.dao.DocBodyDao;
import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocMimeTypePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocMgrUtils {
    private static final Log log = LogFactory.getLog(DocMgrUtils.class);
    
    public static void deleteBodyAndSource(DocResourcePO dr, DocMimeTypeManager docMimeTypeManager,
            FileManager fileManager, DocBodyDao docBodyDao) throws BusinessException {
        DocMimeTypePO mimeType = docMimeTypeManager.getDocMimeTypeById(dr.getMimeTypeId());
        long formatType = mimeType.getFormatType();
        try {
            if (formatType == 22L || dr.isImage()) {
                docBodyDao.delete(dr.getId());
            }
            if (mimeType.isMSOrWPS() || dr.isPDF()) {
                DocBodyPO docBody = docBodyDao.get(dr.getId());
                if (docBody != null) {
                    // The body's content field holds the file ID as text; NumberUtils.toLong
                    // yields 0 when it is null or not a number. The body row is deleted even when
                    // no body was found.
                    fileManager.deleteFile(NumberUtils.toLong(docBody.getContent()), true);
                }
                docBodyDao.delete(dr.getId());
            } else {
                // For types other than MS, WPS or PDF, only format type 21 has a source file to
                // delete.
                if (formatType == 21L) {
                    fileManager.deleteFile(dr.getSourceId(), true);
                }
            }
        }
        catch (Exception e) {
            log.error("", e);
        }
    }

}
