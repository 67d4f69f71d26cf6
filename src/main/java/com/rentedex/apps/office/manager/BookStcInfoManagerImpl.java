/*
 * Builds book-lending statistics for paged on-screen lists and for Excel export, grouped by book,
 * by member or by department. Each query sends raw rows from BookStcInfoDao through a converter
 * that resolves names and derives the unreturned count, and the resulting list is paged in memory.
 * Member and department views first resolve the entity ids to report on, and every such entity
 * gets a zero-count row when it borrowed nothing. Collaborators arrive through setters, so all of
 * them must be set before any query runs.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.BookInfoEnum;
import com.rentedex.apps.office.dao.BookStcInfoDao;
import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.apps.office.vo.BookApplyVO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.apps.office.vo.BookStcInfoVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BookStcInfoManagerImpl implements BookStcInfoManager {

	private final static Log log = LogFactory.getLog(BookStcInfoManagerImpl.class);
	
	/**
	 * The collaborators below are set only through the setters, never in a constructor, so an
	 * unset one makes the first call that needs it fail.
	 */
	private BookStcInfoDao bookStcInfoDao;
	
	private BookHouseManager bookHouseManager;
	
	private BookInfoManager bookInfoManager;
	
	private OrgManager orgManager;
	
	private BookApplyManager bookApplyManager;
	
	private FileToExcelManager fileToExcelManager;
	
	private EnumManager enumManagerNew;
	
	public EnumManager getEnumManagerNew() {
		return enumManagerNew;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public FileToExcelManager getFileToExcelManager() {
		return fileToExcelManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public BookApplyManager getBookApplyManager() {
		return bookApplyManager;
	}

	public void setBookApplyManager(BookApplyManager bookApplyManager) {
		this.bookApplyManager = bookApplyManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public BookInfoManager getBookInfoManager() {
		return bookInfoManager;
	}

	public void setBookInfoManager(BookInfoManager bookInfoManager) {
		this.bookInfoManager = bookInfoManager;
	}

	public BookHouseManager getBookHouseManager() {
		return bookHouseManager;
	}

	public void setBookHouseManager(BookHouseManager bookHouseManager) {
		this.bookHouseManager = bookHouseManager;
	}

	public BookStcInfoDao getBookStcInfoDao() {
		return bookStcInfoDao;
	}

	public void setBookStcInfoDao(BookStcInfoDao bookStcInfoDao) {
		this.bookStcInfoDao = bookStcInfoDao;
	}

	/**
	 * 图书统计信息
	 */
	@Override
	public FlipInfo findByBook(FlipInfo fi, Map<String, Object> params) {
		
		// The DAO returns every matching row, and DBAgent.memoryPaging then cuts the current page
		// out of the full converted list.
		List<LinkedHashMap<String, Object>> findByBook = bookStcInfoDao.findByBook(params);
		
		List<BookStcInfoVo> bookStcInfoByBook = getBookStcInfoByBook(findByBook);
		
		DBAgent.memoryPaging(bookStcInfoByBook, fi);
		
		return fi;
	}

	/**
	 * 人员/部门借阅图书统计信息
	 */
	@Override
	public FlipInfo findByMemberOrDepartMent(FlipInfo fi, Map<String, Object> params) {
		
		// Without countType nothing is queried and fi comes back unchanged.
		if(params.get("countType") != null){
			
			String countType = params.get("countType").toString();
		
			List<Long> entityIds = getEntityIds(countType,params);
			// The id list goes into the query only when it is non-empty, so an empty list leaves
			// the DAO without an entityIds filter.
			if(entityIds.size() > 0){
				params.put("entityIds", entityIds);
			}
			
			List<LinkedHashMap<String, Object>> findByMember = new ArrayList<LinkedHashMap<String,Object>>();
			if("member".equals(countType)){
				//人员显示---特殊处理：当前登录人按其可查看的图书单独统计
				if(entityIds.contains(AppContext.currentUserId())){
					//自己的
					
					List<Long> entityIds1 = new ArrayList<Long>();
					entityIds1.add(AppContext.currentUserId());
					params.put("entityIds", entityIds1);
					
					
					List<Long> bookIdsByUser = getBookIdsByUser();
					params.put("bookIds", bookIdsByUser);
					
					findByMember.addAll(bookStcInfoDao.findByMember(params));
					
					//其他人的
					entityIds1 = entityIds;
					// entityIds1 now refers to the same list as entityIds, so this removal also
					// takes the current user out of entityIds.
					entityIds1.remove(AppContext.currentUserId());
					params.put("entityIds", entityIds1);
					
					// The book restriction applies only to the current user, so it is dropped
					// before the other members are queried.
					params.remove("bookIds");
					
					// The second query is skipped when the current user was the only entity.
					if(!entityIds1.isEmpty()){
						findByMember.addAll(bookStcInfoDao.findByMember(params));
					}
					
					// The current user is put back into the shared list so that
					// getBookStcInfoByMemberOrDepartMent still creates a zero-count row for them.
					if(!entityIds.contains(AppContext.currentUserId())){
						entityIds.add(AppContext.currentUserId());
					}
					
				}else{
					findByMember = bookStcInfoDao.findByMember(params);
				}
			}else{
				findByMember = bookStcInfoDao.findByDepartMent(params);
			}
			
			List<BookStcInfoVo> bookStcInfoByMemberOrDepartMent = getBookStcInfoByMemberOrDepartMent(entityIds,findByMember,countType);
			
			DBAgent.memoryPaging(bookStcInfoByMemberOrDepartMent, fi);
		}
		
		return fi;
	}

	/**
	 * Turns each book row into a view object. The house id is replaced by its house name, the
	 * category key by its name and the type key by its text.
	 */
	private List<BookStcInfoVo> getBookStcInfoByBook(
			List<LinkedHashMap<String, Object>> bookStcs) {
		
		List<BookStcInfoVo> bookStcInfoVos = new ArrayList<BookStcInfoVo>();
		for(LinkedHashMap<String, Object> values : bookStcs){
			Long bookId = 0L;
			String bookIdStr = AutoStcSqlUtil.getValueByMap(values, 0, "book_id", "String");
			String bookName = AutoStcSqlUtil.getValueByMap(values, 0, "book_name", "String");
			String houseId = AutoStcSqlUtil.getValueByMap(values, 0, "house_id", "String");
			
			if(Strings.isNotBlank(houseId)){
				BookHousePO bookHouse = bookHouseManager.findHousePOById(Long.valueOf(houseId));
				// An unknown house id gives an empty house name rather than the id.
				houseId = (bookHouse != null ? bookHouse.getHouseName() : "");
			}
			
			String bookCategory = AutoStcSqlUtil.getValueByMap(values, 0, "book_category", "String");
			
			String categoryName = bookInfoManager.getCategory(bookCategory);
			
			String bookType = AutoStcSqlUtil.getValueByMap(values, 0, "book_type", "String");
			
			String bookUnit = values.get("book_unit") != null ? values.get("book_unit").toString() : "";
			
			String bookCount = AutoStcSqlUtil.getValueByMap(values, 0, "book_count", "String");
			
			String readCount = AutoStcSqlUtil.getValueByMap(values, 0, "read_count", "String");
			
			String notCount = AutoStcSqlUtil.getValueByMap(values, 0, "not_count", "String");
			
			if(Strings.isNotBlank(bookIdStr)){
				bookId = Long.valueOf(bookIdStr);
			}
			// The stored notCount becomes read_count minus not_count, e.g. read_count 5 and
			// not_count 3 give "2"; a blank not_count makes it equal read_count.
			if(Strings.isNotBlank(notCount)){
				if(Strings.isNotBlank(readCount)){
					int notReback = Integer.parseInt(readCount) - Integer.parseInt(notCount);
					notCount = String.valueOf(notReback);
				}
			}else{
				notCount = readCount;
			}
			
			bookType = getBookTypeName(bookType);
			
			BookStcInfoVo bookStcInfoVo = new BookStcInfoVo(bookId,null,null, bookName, "", "", bookType, categoryName, houseId, bookUnit, bookCount, readCount, notCount);
			bookStcInfoVos.add(bookStcInfoVo);
			
		}
		return bookStcInfoVos;
	}

	/**
	 * A blank type gives ""; any non-blank value other than the book key is shown as the
	 * information text.
	 */
	private String getBookTypeName(String bookType) {
		String returnValue = "";
		if(Strings.isNotBlank(bookType)){
			if(bookType.equals(BookInfoEnum.book.getKey().toString())){
				returnValue = BookInfoEnum.book.getText();
			}else{
				returnValue = BookInfoEnum.information.getText();
			}
		}
		return returnValue;
	}

	/**
	 * 图书类别
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String,Object>> findBookTypeEnum(Long houseId) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		hql.append("select distinct info.bookCategory from BookInfoPO info where ");
		Map<String,Object> params = new HashMap<String, Object>();

		List<Map<String,Object>> stockTypeEnums = new ArrayList<Map<String,Object>>();
		// A house id of -1 means all houses the current user administers, collected from the
		// "value" entry of each house map.
		if(Long.valueOf(-1L).equals(houseId)) {
			hql.append("info.houseId in(:houseIds) ");
			//当全部仓库时，取当前登录人所拥有管理权限的仓库
			List<Map<String,Object>> uesedHouseEnums = bookHouseManager.findAdminHasAclByUserToMap(AppContext.currentUserId());
			//获取仓库id
			Set<Object> houseIds = new HashSet<Object>();
			for(Map<String,Object> map : uesedHouseEnums) {
				houseIds.add(map.get("value"));
			}
			// When the user administers no house, the empty result returns before any query runs.
			if(houseIds.isEmpty()) {
				//返回空
				return stockTypeEnums;
			}
			params.put("houseIds", houseIds);
		}else {
			hql.append("info.houseId =:houseId ");
			params.put("houseId", houseId);
		}
		hql.append("order by info.bookCategory asc");
		List<String> stockTypes = DBAgent.find(hql.toString(),params);
	
		//获取图书类型的枚举集合
		List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);
		
		Map<String, Map<String, Object>> stockTypeMap = new HashMap<String, Map<String, Object>>();
		for(CtpEnumItem item : enumItems) {
			if(item.getOutputSwitch() == 1) {
				Map<String, Object> node = new HashMap<String, Object>(); 
				node.put("value", item.getEnumvalue());
				node.put("text", ResourceUtil.getString(item.getShowvalue()));
				stockTypeMap.put(item.getEnumvalue(), node);
			}
		}
		
		// Options follow the query's ascending category order, and categories with no enabled enum
		// item are dropped.
		for(String stockType : stockTypes) {
			if(stockTypeMap.get(stockType) != null) {
				stockTypeEnums.add(stockTypeMap.get(stockType));
			}
		}
		
		return stockTypeEnums;
	}

	/**
	 * 根据条件获取人员id 或 部门id
	 */
	private List<Long> getEntityIds(String type,Map<String, Object> params) {
		List<Long> entityIds = new ArrayList<Long>();
		try {
			if(params.get("entityId") != null){
				String entityIdStr = params.get("entityId").toString();
				if(Strings.isNotBlank(entityIdStr)){
					// entityId is a comma-separated list of pipe-separated pairs, and the part
					// after the first "|" is the id, e.g. "a|12,b|34" yields 12 and 34. Parts
					// without a "|" are skipped.
					String[] split = entityIdStr.split(",");
					for(String str:split){
						String[] split2 = str.split("[|]");
						if(split2.length > 1){
							entityIds.add(Long.valueOf(split2[1]));
						}
					}
				}
				// entityId is removed from params so the DAO sees only the resolved entityIds.
				params.remove("entityId");
			}else{
				if("member".equals(type)){

					// Without an explicit choice, every member or every department of the login
					// account is reported.
					List<V3xOrgMember> allMembers = orgManager.getAllMembers(AppContext.getCurrentUser().getLoginAccount());
					for(V3xOrgMember member : allMembers){
						entityIds.add(member.getId());
					}
				}else{
					List<V3xOrgDepartment> allDepartments = orgManager.getAllDepartments(AppContext.getCurrentUser().getLoginAccount());
					for(V3xOrgDepartment departMent: allDepartments){
						entityIds.add(departMent.getId());
					}
				}
			}
		} catch (Exception e) {
		}
		return entityIds;
	}

	/**
	 * Pre-fills a zero-count view for each requested entity. Each data row then fills in its
	 * entity's counts and removes that entity from the map, and the leftovers are appended so that
	 * entities that borrowed nothing still appear. Rows come first in DAO order, then the
	 * leftovers in HashMap order.
	 */
	private List<BookStcInfoVo> getBookStcInfoByMemberOrDepartMent(
			List<Long> entitys,
			List<LinkedHashMap<String, Object>> bookStcs,String type) {
		
		List<BookStcInfoVo> bookStcInfoVos = new ArrayList<BookStcInfoVo>();
		Map<Long,BookStcInfoVo> bookStcInfoVoMap = new HashMap<Long, BookStcInfoVo>();
		for(Long id:entitys){
			bookStcInfoVoMap.put(id, getBookStcInfoByType(id, type));
		}
		
		for(LinkedHashMap<String, Object> values : bookStcs){
			Long applyEntityId = 0L;
			String applyEntityStr = "";
			if("member".equals(type)){
				applyEntityStr = AutoStcSqlUtil.getValueByMap(values, "apply_user");
			}else{
				applyEntityStr = AutoStcSqlUtil.getValueByMap(values, "apply_dept");
			}
			
			// A blank id falls back to 0, which then gets its own fresh view object.
			if(Strings.isNotBlank(applyEntityStr)){
				applyEntityId = Long.valueOf(applyEntityStr);
			}
			
			BookStcInfoVo bookStcInfoVo = bookStcInfoVoMap.get(applyEntityId);
			if(bookStcInfoVo == null){
				// An entity that was not requested still gets a view when the DAO returns a row
				// for it.
				bookStcInfoVo = getBookStcInfoByType(applyEntityId, type);
			}
			
			String readCount = AutoStcSqlUtil.getValueByMap(values, 0, "read_count", "String");
			
			String notCount = AutoStcSqlUtil.getValueByMap(values, 0, "not_count", "String");
			
			if(Strings.isNotBlank(readCount)){
				//有小数点时无法直接转整数,先转成Double
				readCount = String.valueOf(Double.valueOf(readCount).intValue());
			}
			
			if(Strings.isNotBlank(notCount)){
				if(Strings.isNotBlank(readCount)){
					// The unreturned count is read_count minus not_count, truncated to int, e.g.
					// "4" and "1.0" give "3".
					Double reback = Double.parseDouble(readCount)-Double.parseDouble(notCount);
					int notReback = reback.intValue();
					notCount = String.valueOf(notReback);
				}
			}else{
				notCount = readCount;
			}
			
			bookStcInfoVo.setReadCount(readCount);
			bookStcInfoVo.setNotCount(notCount);
			
			bookStcInfoVos.add(bookStcInfoVo);
			// Removing the entity keeps it from being appended a second time as a zero row.
			bookStcInfoVoMap.remove(applyEntityId);
		}
		
		bookStcInfoVos.addAll(bookStcInfoVoMap.values());
		
		return bookStcInfoVos;
	}
	
	private BookStcInfoVo getBookStcInfoByType(Long entityId, String type) {
		
		BookStcInfoVo bookStcInfoVo = new BookStcInfoVo();
		String entityName = "";
		// A failed lookup is swallowed, which leaves the view's name and counts unset instead of
		// "0".
		try {
			if("member".equals(type)){
				V3xOrgMember member = orgManager.getMemberById(entityId);
				entityName = (member != null ? member.getName() : "");
				bookStcInfoVo.setMemberId(entityId);
		    	bookStcInfoVo.setMemberName(entityName);
			}else{
				V3xOrgDepartment departMent = orgManager.getDepartmentById(entityId);
				entityName = (departMent != null ? departMent.getName() : "");
				bookStcInfoVo.setDepartMentId(entityId);
				bookStcInfoVo.setDepartMentName(entityName);
			}
			bookStcInfoVo.setReadCount("0");
			bookStcInfoVo.setNotCount("0");
		} catch (Exception e) {
		}
		return bookStcInfoVo;
	}

	/**
	 * 个人借阅图书详情
	 */
	@Override
	public FlipInfo findByApply(FlipInfo fi, Map<String, Object> params){
		
		Map<String,Object> param = new HashMap<String, Object>();
		
		// Start and end times must match yyyy-MM-dd HH:mm:ss; any other text is logged and left
		// out of the filter.
		putDateByMap(param, "lendDate_ge", params.get("startTime"));
		
		putDateByMap(param, "lendDate_le", params.get("endTime"));
		
		//查看当前登录人的借阅详情时，按其可查看的所有图书查询
		Long memberIds = params.get("memberId") != null ? Long.valueOf(String.valueOf(params.get("memberId"))) : -1L;
		// When the current user views their own details, the filter covers every book they may
		// view, matching the special case in findByMemberOrDepartMent.
		if(memberIds.equals(AppContext.currentUserId())){
			param.put("bookId", getBookIdsByUser());
		}else{
			putValueByMap(param, "bookId", params.get("bookId"), "Long");
		}
		
		putValueByMap(param, "applyUser", params.get("memberId"), "Long");
		
		putValueByMap(param, "applyDept", params.get("departMentId"), "Long");
		
		putValueByMap(param, "queryType", params.get("queryType"), "String");
		
		// Here the DAO pages by itself through fi, unlike the memory paging used by the other
		// queries.
		List<BookApplyPO> findByApply = bookStcInfoDao.findByApply(param,fi);
		
		List<BookApplyVO> applyVOs = new ArrayList<BookApplyVO>();
		for(BookApplyPO applyPO:findByApply){
			BookApplyVO applyVO = new BookApplyVO();
			bookApplyManager.BookApplyPO2VO(applyVO, applyPO);
			applyVOs.add(applyVO);
		}
		
		fi.setData(applyVOs);
		
		return fi;
	}

	/**
	 * type selects the report: "findByBook", "findByMember", or any other value for departments.
	 * The workbook is written straight to the current raw HTTP response, and a failure there is
	 * only logged.
	 */
	@Override
	public void expExls(String type, Map<String, Object> params) {
		
		List<BookStcInfoVo> bookStcInfoByBook = new ArrayList<BookStcInfoVo>();
		List<LinkedHashMap<String, Object>> findDatas = new ArrayList<LinkedHashMap<String,Object>>();
		if("findByBook".equals(type)){
			findDatas = bookStcInfoDao.findByBook(params);
			//组装图书数据
			bookStcInfoByBook = getBookStcInfoByBook(findDatas);
		}else{
			// Unlike the on-screen member list, the export queries all members together without
			// restricting the current user to their viewable books.
			List<Long> entityIds = getEntityIds("findByMember".equals(type)?"member":"departMent",params);
			if(entityIds.size() > 0){
				params.put("entityIds", entityIds);
			}
			
			if("findByMember".equals(type)){
				findDatas = bookStcInfoDao.findByMember(params);
			}else{
				findDatas = bookStcInfoDao.findByDepartMent(params);
			}
			
			bookStcInfoByBook = getBookStcInfoByMemberOrDepartMent(entityIds,findDatas,"findByMember".equals(type)?"member":"departMent");
			
		}
		DataRecord dr = getDataRecord(params,type,bookStcInfoByBook);
		
		HttpServletResponse response = AppContext.getRawResponse();
		try {
			fileToExcelManager.save(response, dr.getTitle(), new DataRecord[]{dr});
		} catch (Exception e) {
			log.error("",e);
		}
		
	}
	
	/**
	 * A null or blank value adds nothing, and so does an unparseable one.
	 */
	private void putDateByMap(Map<String, Object> param,String key,Object value){
		if(value != null && Strings.isNotBlank(value.toString())){
			Date date = null;
			try {
				date = DateUtil.parse(value.toString(), "yyyy-MM-dd HH:mm:ss");
			} catch (ParseException e) {
				log.error("",e);
			}
			if(date != null){
				param.put(key, date);
			}
		}
	}
	
	/**
	 * A type other than "Long" or "String" adds nothing; a non-numeric value for "Long" throws
	 * NumberFormatException from Long.valueOf.
	 */
	private void putValueByMap(Map<String, Object> param,String key,Object value,String type){
		if(value != null && Strings.isNotBlank(value.toString())){
			if("Long".equals(type)){
				param.put(key, Long.valueOf(value.toString()));
			}else if("String".equals(type)){
				param.put(key, value.toString());
			}
		}
	}

	/**
	 * The cell order in each branch must match the column order that setCols sets for the same
	 * type.
	 */
	private DataRecord getDataRecord(Map<String, Object> params, String type, List<BookStcInfoVo> bookStcInfoVos) {
		DataRecord dr = new DataRecord();
		dr.setTitle(ResourceUtil.getString("office.book.bookStcInfo.tszltj.js"));
		dr.setSheetName("sheet1");
		setCols(type,dr);
		
		for(BookStcInfoVo bookStcInfoVo : bookStcInfoVos){
			DataRow row = new DataRow();
			if("findByBook".equals(type)){
				row.addDataCell(bookStcInfoVo.getBookHouseName(), 1);
				row.addDataCell(bookStcInfoVo.getBookCatoryName(), 1);
				row.addDataCell(bookStcInfoVo.getBookName(), 1);
				row.addDataCell(bookStcInfoVo.getBookTypeName(), 1);
				row.addDataCell(bookStcInfoVo.getBookUnit(), 1);
				row.addDataCell(bookStcInfoVo.getBookCount(), 1);
				row.addDataCell(bookStcInfoVo.getReadCount(), 1);
				row.addDataCell(bookStcInfoVo.getNotCount(), 1);
			}else if("findByMember".equals(type)){
				row.addDataCell(bookStcInfoVo.getMemberName(), 1);
				row.addDataCell(bookStcInfoVo.getReadCount(), 1);
				row.addDataCell(bookStcInfoVo.getNotCount(), 1);
			}else{
				row.addDataCell(bookStcInfoVo.getDepartMentName(), 1);
				row.addDataCell(bookStcInfoVo.getReadCount(), 1);
				row.addDataCell(bookStcInfoVo.getNotCount(), 1);
			}
			dr.addDataRow(new DataRow[]{row});
		}
		return dr;
	}

	/**
	 * Each width array has one entry per column name: 8 for books, 3 for members and departments.
	 */
	private void setCols(String type,DataRecord dr) {
		if("findByBook".equals(type)){
			String[] columnNames = {ResourceUtil.getString("office.book.bookStcInfo.tszlk.js"),
									ResourceUtil.getString("office.book.bookStcInfo.tszlfl.js"),
									ResourceUtil.getString("office.auto.bookStcInfo.mc.js"),
									ResourceUtil.getString("office.auto.bookStcInfo.lb.js"),
									ResourceUtil.getString("office.book.bookStcInfo.jldw.js"),
									ResourceUtil.getString("office.book.bookStcInfo.kcsl.js"),
									ResourceUtil.getString("office.book.bookStcInfo.jyl.js"),
									ResourceUtil.getString("office.book.bookStcInfo.wghl.js") };
			dr.setColumnName(columnNames);
			short[] width = {30,30,30,30,20,20,30,20};
			dr.setColumnWith(width);
		}else if("findByMember".equals(type)){
			String[] columnNames = {ResourceUtil.getString("office.book.bookStcInfo.rymc.js"),
									ResourceUtil.getString("office.book.bookStcInfo.jyl.js"),
									ResourceUtil.getString("office.book.bookStcInfo.wghl.js")};
			dr.setColumnName(columnNames);
			short[] width = {40,40,40};
			dr.setColumnWith(width);
		}else{
			String[] columnNames = {ResourceUtil.getString("office.auto.autoStcInfo.bm.js"),
					ResourceUtil.getString("office.book.bookStcInfo.jyl.js"),
					ResourceUtil.getString("office.book.bookStcInfo.wghl.js") };
			dr.setColumnName(columnNames);
			short[] width = {40,40,40};
			dr.setColumnWith(width);
		}
	}
	
	/**
	 * 获取登录人可查看的图书档案
	 */
	private List<Long> getBookIdsByUser(){
		// Only non-null entries with a non-blank id are kept.
		List<BookInfoVO> findAllBookByMember = bookInfoManager.findAllBookByMember(AppContext.currentUserId());
		List<Long> ids = new ArrayList<Long>();
		for(BookInfoVO bookInfoVO : findAllBookByMember){
			if(bookInfoVO != null){
				String bookId = bookInfoVO.getId();
				if(Strings.isNotBlank(bookId)){
					ids.add(Long.valueOf(bookInfoVO.getId()));
				}
			}
		}
		// Adds -1 when no book id was found, so callers never receive an empty list.
		if(ids.isEmpty()){
			ids.add(-1L);
		}
		return ids;
	}

}
