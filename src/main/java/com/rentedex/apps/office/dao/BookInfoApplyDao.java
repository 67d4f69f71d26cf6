package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.po.BookAuditPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface BookInfoApplyDao {

     /**
      * 根据条件查询图书申请
      * @param fi
      * @param params
      * @return
      */
     List<BookApplyPO> findApplys(FlipInfo fi,Map<String,Object> params);

     /**
      * 有效保存图书信息申请
      * @param bookInfoPos
      */
     void save(List<BookApplyPO> bookInfoPos);

     /**
       * 根据id获取图书申请信息
       * @param params
       * @return
       */
     BookApplyPO findBookApplyById(Map<String, Object> params);

     /**
      * @param sp
      */
     void saveOrUpdateBookApply(BookApplyPO sp);

     /**
      * @param conditions
      */
     void deleteBy(Map<String, Object> conditions);

     /**
      * @param fi
      * @param paramMap
      * @return
      */
     List<BookApplyPO> findMyApplys(FlipInfo fi,Map<String, Object> paramMap);

     /**
      * @param bp
      */
     void saveOrUpdateBookAudit(BookAuditPO bp);

     /**
      * @param paramMap
      * @return
      */
     BookAuditPO findBookAuditByAppId(Map<String, Object> paramMap);

     /**
      * @param id
      * @return
      */
     BookApplyPO getById(Long id);

}
