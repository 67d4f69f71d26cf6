/*
 * Converts book records between the form-side value object and the persistent object. voToPo
 * copies fields onto the given persistent object and stamps creation or update audit data from the
 * current user, depending on whether the value object has an id. poToVo and the list wrapper
 * convert the other way and add display texts for state and type.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.constants.BookInfoEnum;
import com.rentedex.apps.office.constants.BookInfoStateEnum;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.AppContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BookInfoUtils {

    private static final Log log = LogFactory.getLog(BookInfoUtils.class);

    public static void voToPo(BookInfoVO bookInfoVO, BookInfoPO bookInfoPO) {
        try {
            // Dates are copied with the "yyyy-MM-dd" pattern. A copy failure is logged and
            // rethrown as a RuntimeException, so no audit fields are set after it.
            bookInfoPO = (BookInfoPO) AutoDriverUtils.copy(bookInfoVO, BookInfoPO.class, "yyyy-MM-dd", bookInfoPO);
            // A price that is null or an empty string is stored as null.
            if (bookInfoVO.getBookPrice() == null || "".equals(bookInfoVO.getBookPrice())) {
                bookInfoPO.setBookPrice(null);
            }
        } catch (Exception e) {
            log.error("", e);
            throw new RuntimeException(e);
        }
        
        // A null or empty id means a new record: a fresh id is generated, and the creator and
        // account come from the current user. Otherwise the id is parsed with Long.valueOf, so it
        // must be numeric, and only the update date and user are set.
        if (bookInfoVO.getId() == null || "".equals(bookInfoVO.getId())) {
            bookInfoPO.setNewId();
            bookInfoPO.setCreateDate(new Date());
            bookInfoPO.setCreateUser(AppContext.getCurrentUser().getId());
            bookInfoPO.setAccountId(AppContext.getCurrentUser().getLoginAccount());
        } else {
            bookInfoPO.setId(Long.valueOf(bookInfoVO.getId()));
            bookInfoPO.setUpdateDate(new Date());
            bookInfoPO.setUpdateUser(AppContext.getCurrentUser().getId());
        }

    }
    
    public static List<BookInfoVO> compartToVoList(List<BookInfoPO>BookInfoPOList)  {       
        List<BookInfoVO> bookInfoVOList = new ArrayList<BookInfoVO>();
        for (BookInfoPO bookInfoPO : BookInfoPOList) {
            BookInfoVO bookInfoVO = poToVo(null, bookInfoPO);
            bookInfoVOList.add(bookInfoVO);
        }       
        return bookInfoVOList;
    }
    
    public static BookInfoVO poToVo(BookInfoVO bookInfoVO, BookInfoPO bookInfoPO) {
        if (bookInfoVO == null) {
            bookInfoVO = new BookInfoVO();
        }
        // Unlike voToPo, a copy failure is only logged, and the fields below are still filled in.
        try {
            bookInfoVO = (BookInfoVO) AutoDriverUtils.copy(bookInfoPO, BookInfoVO.class, "yyyy-MM-dd", bookInfoVO);
        } catch (Exception e) {
            log.error("", e);
        }
        
        bookInfoVO.setId(bookInfoPO.getId().toString());

        // Any state other than the normal key shows the abnormal text, and any type other than
        // book shows the information text. Both values must be non-null, because equals is called
        // on them.
        if (bookInfoVO.getBookState().equals(BookInfoStateEnum.normal.getKey())) {
            bookInfoVO.setBookState_txt(BookInfoStateEnum.normal.getText());
        } else {
            bookInfoVO.setBookState_txt(BookInfoStateEnum.Abnormal.getText());
        }

        if (bookInfoVO.getBookType().equals(BookInfoEnum.book.getKey())) {
            bookInfoVO.setBookType_txt(BookInfoEnum.book.getText());
        } else {
            bookInfoVO.setBookType_txt(BookInfoEnum.information.getText());
        }

        return bookInfoVO;
    }   
}
