/*
 * Converts library records between persistence objects and view objects, and turns manager id
 * lists into display names. compartToVoList maps each entity through poToVo, which copies six
 * fields. voToPo fills an entity from a view object and chooses creation or update stamps by
 * whether an id or earlier entity is given. IdsToNames looks members up through the "orgManager"
 * bean.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.constants.BookConstants;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.vo.BookHouseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @desc  图书馆管理工具类
 */
public class BookHouseUtils {

    private static final Log log = LogFactory.getLog(BookHouseUtils.class);
	
	/*
	 * 图书馆基础实体PO列表转化为VO列表
	 */
	public static List<BookHouseVO> compartToVoList(List<BookHousePO> BookHousePOList)
	{
		// The input list must not be null; its order is kept.
		List<BookHouseVO> BookHouseVOList = new ArrayList<BookHouseVO>();
		BookHouseVO bookHouseVO = null;
		for(BookHousePO bookHousePO:BookHousePOList)
		{
			bookHouseVO = poToVo(bookHousePO);
			BookHouseVOList.add(bookHouseVO);
		}
		return BookHouseVOList;
	}
	/*
	 * 图书馆基础实体PO转化为VO
	 */
	public static BookHouseVO poToVo(BookHousePO bookHousePO)
	{
		BookHouseVO bookHouseVO = new BookHouseVO();
		bookHouseVO.setId(bookHousePO.getId());
		bookHouseVO.setAlertDays(bookHousePO.getAlertDays());
		bookHouseVO.setBorrowDays(bookHousePO.getBorrowDays());
		bookHouseVO.setHouseManager(bookHousePO.getHouseManager());
		bookHouseVO.setHouseName(bookHousePO.getHouseName());
		bookHouseVO.setRenewTimes(bookHousePO.getRenewTimes());
		return bookHouseVO;
	}
	
	
	/*
	 * 图书馆基础实体VO转化为PO
	 */
	public static void voToPo(BookHouseVO bookHouseVO,BookHousePO bookHousePO,BookHousePO oldbookHousePO)
	{
		//判断是修改还是添加操作
		if(bookHouseVO.getId()==null&&oldbookHousePO==null) //添加操作
		{
			// A new id is generated on the entity and written back to the view object, so the
			// caller sees it there too.
			bookHousePO.setNewId();
			bookHouseVO.setId(bookHousePO.getId());
			//设置创建者创建时间
			bookHousePO.setCreateUser(AppContext.getCurrentUser().getId());
			bookHousePO.setCreateDate(new Date());
		}else{ //修改操作
			// The update path keeps the earlier entity's id and creation stamps. It also runs when
			// only one of the view id and the earlier entity is present, so a view object with an
			// id needs a non-null earlier entity or this line throws.
			bookHousePO.setId(oldbookHousePO.getId());
			//设置创建者创建时间
			bookHousePO.setCreateDate(oldbookHousePO.getCreateDate());
			bookHousePO.setCreateUser(oldbookHousePO.getCreateUser());  
			bookHousePO.setUpdateDate(new Date());
			bookHousePO.setUpdateUser(AppContext.getCurrentUser().getId());
		}
        // On both add and update the state is reset to the created state and the account becomes
        // the current user's login account.
        bookHousePO.setState(BookConstants.BookHouseState.create.value);
		bookHousePO.setAccountId(AppContext.getCurrentUser().getLoginAccount());
		bookHousePO.setAlertDays(bookHouseVO.getAlertDays());
		bookHousePO.setBorrowDays(bookHouseVO.getBorrowDays());
		bookHousePO.setHouseManager(bookHouseVO.getHouseManager());
		bookHousePO.setHouseName(bookHouseVO.getHouseName());
		bookHousePO.setRenewTimes(bookHouseVO.getRenewTimes());
	}
	
	/**
	 * 图书馆管理员将IDs装换为对应的名字
	 */
	public static String  IdsToNames(String ids){
		StringBuilder names = new StringBuilder();
		try {
			OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
			// ids must be non-null, comma-separated numbers; a non-numeric part throws
			// NumberFormatException, which the catch below does not handle.
			String[] id = ids.split(",");
			for(String idStr:id){
				V3xOrgMember member = orgManager.getMemberById(Long.valueOf(idStr));
				// Members not found or not valid are skipped, so there can be fewer names than
				// ids.
				if(member!=null&&member.isValid()){
					names.append(new StringBuilder(String.valueOf(member.getName())).append("、").toString());
				}
			}
		} catch (BusinessException e) {
           // On a lookup failure the names gathered so far are still returned.
           log.error("图书管理员将IDs装换为对应的名字时发生错误",e);
		}
		//去除最后一个分隔符
		return names.length()>0?names.substring(0, names.length()-1):"";
	}
	
	
}
