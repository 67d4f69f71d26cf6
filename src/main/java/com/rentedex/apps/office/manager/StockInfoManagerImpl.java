/*
 * Manages office stock items for the current account: creating and editing them, listing and
 * searching within the stock houses the current user administers, deleting, recording incoming
 * stock, exporting to Excel, bulk importing from an uploaded Excel sheet, and sending low-stock
 * warnings. Item rows are written through StockInfoDao.saveOrUpdateStockInfo, and each stock-in
 * also writes a StockRecordPO through StockRecordManager, so quantity increases keep a purchase
 * trail with each purchase's own price. Unit prices are kept as a weighted average across
 * stock-ins, both in saveStorage and in doImport. The current user and account are read from
 * AppContext, so these methods need a request context. Audit entries go to AppLogManager for
 * creates, edits, stock-ins, deletes and imports, and every collaborator is injected through a
 * setter before use.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.ImportResultEnum;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.apps.office.constants.StockInfoStateEnum;
import com.rentedex.apps.office.dao.StockInfoDao;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.po.StockRecordPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.inexportutil.DataUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StockInfoManagerImpl implements StockInfoManager {
	
	private static final Log log = LogFactory.getLog(StockInfoManagerImpl.class);
	private StockInfoDao stockInfoDao;
	private StockHouseManager stockHouseManager;
	private EnumManager enumManagerNew;
	private FileToExcelManager fileToExcelManager;
	private StockRecordManager stockRecordManager;
	private FileManager fileManager;
	private StockApplyManager stockApplyManager;
	private UserMessageManager userMessageManager;
    private AppLogManager appLogManager;

    public AppLogManager getAppLogManager() {
        return appLogManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    @Override
	public FlipInfo showStocksByClass(FlipInfo fi, Map paMap)throws BusinessException {
		return new FlipInfo();
	}

	public void setStockHouseManager(StockHouseManager stockHouseManager) {
		this.stockHouseManager = stockHouseManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
	
	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}
	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setStockRecordManager(StockRecordManager stockRecordManager) {
		this.stockRecordManager = stockRecordManager;
	}

	public void setStockApplyManager(StockApplyManager stockApplyManager) {
		this.stockApplyManager = stockApplyManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	/**
	 * Builds the item from request parameters; a null id means create, otherwise the stored row
	 * supplies the original creator and creation date so an edit does not reset them (if that id
	 * has no row, they stay as the map left them).
	 */
	@Override
	public void save(Map<String,Object> map){
		StockInfoPO sp=new StockInfoPO();
		ParamUtil.mapToBean(map,sp,true);
		boolean isNew=sp.getId()==null;
		// isNew must be captured before this call, because setIdIfNew assigns an id to a new item
		// and afterwards the id is no longer null.
		sp.setIdIfNew();
		if(isNew){
			sp.setCreateDate(new Date());
			sp.setCreateUser(AppContext.currentUserId());
		}else{
			StockInfoPO old=getStockInfoPoById(sp.getId());
			if(old!=null){
				sp.setCreateDate(old.getCreateDate());
				sp.setCreateUser(old.getCreateUser());
			}
		}
		sp.setUpdateDate(new Date());
		sp.setUpdateUser(AppContext.currentUserId());
		sp.setAccountId(AppContext.currentAccountId());
		// warnFlag works as a presence flag: any non-null map value, even "0", turns the warning
		// on, and only a missing or null key turns it off.
		sp.setWarnFlag(map.get("warnFlag")==null?0:1);
		// Missing count and price default to 0 and 0.0 so the positive-count check below, which
		// unboxes getStockCount, never meets a null.
		sp.setStockCount(sp.getStockCount()==null?0:sp.getStockCount());
		sp.setStockPrice(sp.getStockPrice()==null?0.0:sp.getStockPrice());
		//未填写时库存最小数量为0
		if(sp.getMinCount()==null){
			sp.setMinCount(0);
		}
		// A blank type is stored as an empty string rather than null.
		if(Strings.isBlank(sp.getStockType())){
			sp.setStockType("");
		}

        // The audit entry is chosen by isNew, carries the user name and stock number, and is
        // written before the row is saved.
        if(isNew){
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_New, new String[] {AppContext.currentUserName(), sp.getStockNum()});
        }else{
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_Modify, new String[] {AppContext.currentUserName(), sp.getStockNum()});
        }

		stockInfoDao.saveOrUpdateStockInfo(sp);
		// Only a new item with a positive opening count gets an opening stock-in record, dated at
		// its creation date and priced at the entered price; changing the count of an existing
		// item here writes no record. Example: a new item with count 12 at 3.5 yields a record of
		// 12 units at 3.5.
		if(isNew && sp.getStockCount()>0){
			StockRecordPO srp=new StockRecordPO();
			srp.setIdIfNew();
			srp.setBuyPrice(sp.getStockPrice());
			srp.setCreateUser(AppContext.currentUserId());
			srp.setCreateDate(sp.getCreateDate());
			srp.setBuyDate(sp.getCreateDate());
			srp.setInCount(sp.getStockCount());
			srp.setStockInfoId(sp.getId());
			stockRecordManager.saveStockRecord(srp);

            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_Storage, new String[] {AppContext.currentUserName(), sp.getStockNum()});
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo find(FlipInfo fi, Map<String,Object> param) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		Map<String,Object> params=new HashMap<String,Object>();
		String condition = (String)param.get("condition");
        String value = (String)param.get("value");
        String idStr = (String)param.get("id");

		//如果是搜索结果
		if(Strings.isNotBlank(condition) && Strings.isNotBlank(value)){
			params.put("condition",(String)param.get("condition"));
			params.put("value", (String)param.get("value"));
		}else{
			if(Strings.isNotBlank(idStr)){
				params.put("stockType", idStr);
			}
		}

		params.put("accountId", AppContext.currentAccountId());
		params.put("deleteState", -1);//管理员不能取到已删除的用品，其他人看不到
		List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
		params.put("stockHouseIds", stockHouseIds);
		List<StockInfoPO> stockInfoPOList=stockInfoDao.listStockInfoPO(fi, params);
		for(StockInfoPO sp:stockInfoPOList){
			StockHousePO shp = stockHouseManager.getStockHouseById(sp.getStockHouseId());
			sp.setStockHouseName(shp==null ? "":shp.getName());
			sp.setCreateDateTxt(sdf.format(sp.getUpdateDate()));
		}
		return fi;
	}
	/**
	 * 判断用品编号是否唯一
	 */
	@Override
	public boolean isUniqName(Map<String,Object> map){
		Map<String,Object> param=new HashMap<String,Object>();
		//用品编号
		param.put("stockNum", map.get("stockNum"));
		//同一单位
		param.put("accountId", AppContext.currentAccountId());
		//不为删除
		param.put("state", -1);//"-1"代表数据库中用品的state不为“2”，即不为删除用品
		//自己不作比较
		if(Strings.isNotBlank((String)map.get("id"))){
			param.put("id", Long.valueOf((String)map.get("id")));
		}
		return stockInfoDao.findByNum(param);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getAll(){
		return stockHouseManager.findAdminHasAclByUserToMap(AppContext.currentUserId());
	}
	@Override
	public List<StockInfoPO> hasInfoInHouse(List<String> houseId) {
		Map<String,Object> param=new HashMap<String,Object>();
		List<Long> ids=new ArrayList<Long>();
		for(String s:houseId){
			ids.add(Long.valueOf(s));
		}
		param.put("stockHouseId", ids);
		param.put("state", StockInfoStateEnum.normal.value());
		return stockInfoDao.hasInfoInHouse(param);
	}
	public void setStockInfoDao(StockInfoDao stockInfoDao) {
		this.stockInfoDao = stockInfoDao;
	}

	@Override
	public void deleteByIds(List<String> ids) {
		Set<Long> delIds = new HashSet<Long>();
		for (String id : ids) {
			delIds.add(NumberUtils.toLong(id));

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", NumberUtils.toLong(id));
			List<StockInfoPO> findBy = stockInfoDao.findBy(params);
			if(findBy!=null && findBy.size()>0){
                appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_Delete, new String[] {AppContext.currentUserName(), findBy.get(0).getStockNum()});
			}
		}

		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("id", delIds);
		stockInfoDao.deleteBy(conditions);
	}

	@Override
	public List<Map<String, Object>> getStockTreeNodes(Map<String, Object> params){
		try {
			CtpEnumBean cb = enumManagerNew.getEnumByProCode(EnumNameEnum.office_stock_type.name());
			List<CtpEnumItem>enumItems=enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
			List<Map<String, Object>> treeData = new ArrayList<Map<String, Object>>();
			Map<String, Object> root = new HashMap<String, Object>();
			Long rootId =cb.getId();
			root.put("pid", "-1");
			root.put("id", rootId);
			root.put("name", cb.getEnumname());
			treeData.add(root);
			for (CtpEnumItem item : enumItems) {
				if (item.getOutputSwitch()==1) {//id为用品类型  name为显示值
					Map<String, Object> node = new HashMap<String, Object>();
					node.put("pid", rootId);
					node.put("id", item.getEnumvalue());
					node.put("name", item.getShowvalue());
					treeData.add(node);
				}
			}
			return treeData;
		} catch (BusinessException e) {
			log.error("", e);
		}
		return new ArrayList<Map<String, Object>>();
	}
	@Override
	public void saveStorage(Map<String, Object> st) {
		Long id = Long.valueOf((String)st.get("stockInfoId"));
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("id", id);

		StockInfoPO sp = stockInfoDao.findStockByCondition(conditions);

		int stockCount=Integer.parseInt((String)st.get("stockCount"));
		double stockPrice=0.0D;
		if(Strings.isNotBlank((String)st.get("stockPrice"))){
			stockPrice=Double.parseDouble((String)st.get("stockPrice"));
		}
		int  counts = sp.getStockCount()==null?0:sp.getStockCount();
		double prices = sp.getStockPrice()==null?0.0:sp.getStockPrice();
		int count = counts + stockCount;
		double pDouble = 0.0D;
		// When the summed count is 0 the division is skipped and the price becomes 0.0, so no
		// division by zero occurs.
		if(count != 0){
			double countNow = stockCount* stockPrice;
			double countOld=counts * prices;
			pDouble=(countOld+countNow)/count;
		}
		sp.setStockCount(count);
		sp.setStockPrice(pDouble);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		// The buy date, in yyyy-MM-dd, becomes the item's update date; if it is missing or
		// malformed the error is only logged and the previous update date is kept.
		try{
		sp.setUpdateDate(sdf.parse((String)st.get("buyDate")));
		}catch(Exception e){
			log.error("StockInfoManagerImpl.saveStorage格式化日期失败");
			log.error("",e);
		}
		stockInfoDao.saveOrUpdateStockInfo(sp);
		//入库记录
		StockRecordPO srp = new StockRecordPO();
		srp.setIdIfNew();
		// The record gets the same parsed buy date; on a ParseException it is logged and the buy
		// date is left unset.
		try {
			srp.setBuyDate(sdf.parse((String)st.get("buyDate")));
		} catch (ParseException e) {
			log.error("StockInfoManagerImpl.saveStorage格式化日期失败");
			log.error("",e);
		}
		// The record stores the incoming price, not the averaged one, so the record list keeps
		// each purchase's own price.
		srp.setBuyPrice(stockPrice);
		srp.setCreateUser(AppContext.currentUserId());
		srp.setCreateDate(new Date());
		srp.setInCount(stockCount);
		srp.setStockInfoId(sp.getId());
		stockRecordManager.saveStockRecord(srp);

        appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_Storage, new String[] {AppContext.currentUserName(), sp.getStockNum()});
	}
	/**
	 * 导出用品
	 */
	@Override
	public void exportStockInfo(Map<String, Object> param) {
		DataRecord dr = getDataRecord(param);
		HttpServletResponse response = AppContext.getRawResponse();
		try{
			fileToExcelManager.save(response, dr.getTitle(), new DataRecord[]{dr});
		}catch(Exception e){
			log.error(e.toString());
		}
	}
	/**
	 * Builds the export sheet: eight columns of width 30 whose headers come from resource keys.
	 * With dow equal to dowloadTemplete it stops after the header, giving an empty import template
	 * whose last column is the stock-in count; otherwise the last header becomes the stock count
	 * and rows come from a filtered query.
	 */
	private DataRecord getDataRecord(Map<String, Object> param) {
		String condition=ParamUtil.getString(param,"con");
		String value=ParamUtil.getString(param,"val");
		String type=ParamUtil.getString(param,"type");
		DataRecord dr = new DataRecord();
		//填充头部数据
		dr.setTitle("用品信息");
		dr.setSheetName("sheet1");
		String[] columnNames={ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypbh.js"),//"用品编号",
								ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypmc.js"),//"用品名称",
								ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypfl.js"),//"用品分类",
								ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypk.js"),//"用品库",
								ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypgg.js"),//"用品规格",
								ResourceUtil.getString("office.manager.StockInfoManagerImpl.jldw.js"),//"计量单位",
								ResourceUtil.getString("office.manager.StockInfoManagerImpl.gzjg.js"),//"购买价格",
								ResourceUtil.getString("office.stock.storagecount.js")};//"入库数量"};
		dr.setColumnName(columnNames);
		short[] columnWidth={30,30,30,30,30,30,30,30};
		dr.setColumnWith(columnWidth);
		//下载入库模板
		String isDowload=ParamUtil.getString(param,"dow");
		if("dowloadTemplete".equals(isDowload)){
			return dr;
		}
		//因为用品还未入库下载模板时，即下载StockInfo表中的信息时，不能下载库存数量，这里加上这个是为了条件查询 和列表头保持一致
		columnNames[7]=ResourceUtil.getString("office.manager.StockInfoManagerImpl.kcsl.js");//"库存数量";
		//导出搜索结果，即带条件式查询,默认导出当前单位的所有可用用品资源
		Map<String,Object> params=new HashMap<String,Object>();
		// Default filter: the current account, state not equal to -1, and only houses the user
		// administers.
		params.put("accountId", AppContext.currentAccountId());
		params.put("state_ne", -1);
		List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
		// -1 is added to an empty house list so stockHouseId_in is never given an empty list.
		if(stockHouseIds.isEmpty()){
			stockHouseIds.add(-1L);
		}
		params.put("stockHouseId_in", stockHouseIds);
		//选择范围查询
		if("stockNum".equals(condition)){
			params.put("stockNum_like", value);
		}
		if("stockName".equals(condition)){
			params.put("stockName_like", value);
		}
		// Filtering by house replaces the administered-house filter with the single house parsed
		// from value; a non-numeric value throws NumberFormatException.
		if("stockHouse".equals(condition)){
			params.remove("stockHouseId_in");
			params.put("stockHouseId", Long.valueOf(value));
		}
		if("stockState".equals(condition)){
			params.put("state",value);
		} 
		//type 为空或者2611时不按用品分类过滤
		if(Strings.isNotBlank(type) && !"2611".equals(type)){
			params.put("stockType",type);
		}
		// ids, a comma-separated list such as "5,9", further limits the export to those items;
		// each part is parsed with Long.valueOf, so spaces or empty parts such as "5,,9" throw.
		String ids=ParamUtil.getString(param,"ids");
		if(Strings.isNotBlank(ids) && !"".equals(ids)){
			String[] arrIds=ids.split(",");
			List<Long> id=new ArrayList<Long>();
			for(int i=0,j=arrIds.length;i<j;i++){
				id.add(Long.valueOf(arrIds[i]));
			}
			params.put("id_in", id);
		}
		List<CtpEnumItem> enumItems = new ArrayList<CtpEnumItem>();
		List<StockInfoPO> stockInfos=stockInfoDao.findBy(params);
		//获取所有用品类型
		try {
			enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
		} catch (BusinessException e) {
			log.error("",e);
		}
		//填充数据
		for(StockInfoPO o:stockInfos){
			DataRow dataRow=new DataRow();
			//用品编号
			dataRow.addDataCell(o.getStockNum(), 1);
			//用品名称
			dataRow.addDataCell(o.getStockName(), 1);
			//用品分类
			for(CtpEnumItem cei:enumItems){
				if(o.getStockType().equals(cei.getEnumvalue())){
					dataRow.addDataCell(ResourceUtil.getString(cei.getShowvalue()), 1);
				break;
				}
			}
			//用品库
			StockHousePO shp = stockHouseManager.getStockHouseById(o.getStockHouseId());
			dataRow.addDataCell(shp.getName(), 1);
			//用品规格
			dataRow.addDataCell(o.getStockModel(), 1);
			//计量单位
			dataRow.addDataCell(o.getStockUnit(), 1);
			//购买单价
			if(o.getStockPrice()!=null){
				dataRow.addDataCell(String.valueOf(o.getStockPrice()), 1);
			}
			//库存数量
			if(o.getStockCount()!=null){
				dataRow.addDataCell(String.valueOf(o.getStockCount()), 1);
			}
			dr.addDataRow(dataRow);
		}
		return dr;
	}


	/**
	 * Excel表头检查
	 * @param list
	 * @return 导入的Excel不规范的列表
	 */
	private List<String> checkExcel(Map<String,Integer> colMap,List<List<String>> list) {
		String[] headers={ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypbh.js"),//"用品编号",
										 ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypmc.js"),//"用品名称",
										 ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypfl.js"),//"用品分类",
										 ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypk.js"),//"用品库",
										 ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypgg.js"),//"用品规格",
										 ResourceUtil.getString("office.manager.StockInfoManagerImpl.jldw.js"),//"计量单位",
										 ResourceUtil.getString("office.manager.StockInfoManagerImpl.gzjg.js"),//"购买价格",
										 ResourceUtil.getString("office.stock.storagecount.js")};//"入库数量"};

		List<String> result=new ArrayList<String>();
		//第2行表头
		List<String> colHead=list.get(1);
		for(String s:headers){
			boolean hasCol=false;
			for(int i=0;i<colHead.size();i++){
				String col=colHead.get(i);
				if(s.equals(col)){
					colMap.put(col, Integer.valueOf(i));
					hasCol=true;
				}
			}
			//这张表没有该列
			if(!hasCol){
				result.add(s);
			}
		}
		return result;
	}
	@Override
	public StockInfoPO getStockInfoPoById(Long id) {
		Map<String,Object> param=new HashMap<String,Object>();
		param.put("id", id);
		if(stockInfoDao.findBy(param)!=null&&stockInfoDao.findBy(param).size()>0){
			return stockInfoDao.findBy(param).get(0);
		}
		return null;
	}
	@Override
	public List<Map<String,Object>> findHouseName(long currentAccountId) {
		StringBuilder hql=new StringBuilder();
		hql.append("select distinct new map(house.id as value,house.name as text) ");
		hql.append("from StockHousePO house ");
		hql.append("where house.accountId =:accountId and manager like :manager and house.state =:create");
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("accountId", currentAccountId);
		params.put("manager", new StringBuilder("%").append(AppContext.currentUserId()).append("%").toString());
		params.put("create", StockConstants.StockHouseState.create.value);
		return DBAgent.find(hql.toString(), params);
	}
	/**
	 * 导入用品 数据库中不存在的新建 存在的进行累加
	 */
	@Override
	public List<StockInfoPO> doImport(HttpServletRequest request,List<ImportInfoPO> errorInfos) {
		List<StockInfoPO> importStockList = new ArrayList<StockInfoPO>();
		try {
			File file=uploadFile(request);
			if (file == null) {
				return null;
			}
			// The upload is copied to a second path and that copy is read; the finally deletes the
			// copy even when reading fails.
			String path = new StringBuilder(file.getAbsolutePath()).append(file.getName()).toString();
	        File realfile = new File(path);
	        DataUtil.CopyFile(file, realfile);
			List<List<String>> accountList;
			try{
				accountList=fileToExcelManager.readExcel(realfile);
			}finally{
				realfile.delete();
			}
			//Excel的列名的Map
			Map<String,Integer> colMap=new HashMap<String,Integer>();
			//Excel的表头
			List<String> notName=checkExcel(colMap,accountList);
			//Excel表头有问题
			if(!CollectionUtils.isEmpty(notName)){
				for(String name:notName){
					ImportInfoPO notNameInfo = new ImportInfoPO();
					notNameInfo.setFiledName(name);
					notNameInfo.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.btzdmcbzq.js"));//"标题字段名称不正确");
					errorInfos.add(notNameInfo);
				}
				return null;
			}
			//用品编号
			int indexStockNum=colMap.get(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypbh.js"));//"用品编号");
			//用品名称
			int indexStockName=colMap.get(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypmc.js"));//"用品名称");
			//用品分类
			int indexStockType=colMap.get(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypfl.js"));//"用品分类");
			//用品库
			int indexStockHouse=colMap.get(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypk.js"));//"用品库");
			//用品规格
			int indexStockModel=colMap.get(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypgg.js"));//"用品规格");
			//计量单位
			int indexStockUnit=colMap.get(ResourceUtil.getString("office.manager.StockInfoManagerImpl.jldw.js"));//"计量单位");
			//购买价格
			int indexStockPrice=colMap.get(ResourceUtil.getString("office.manager.StockInfoManagerImpl.gzjg.js"));//"购买价格");
			//数量
			int indexStockCount=colMap.get(ResourceUtil.getString("office.stock.storagecount.js"));//"入库数量");
			//获取所有用品类型
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
			// Each new item's creation date is this base passed through Datetimes.addSecond with
			// 1, once per new row, with the result carried forward to the next new row.
			Date updateDate = new Date();
			//从第三行开始
			for(int row=2;row<accountList.size();row++){
				List<String> rows=accountList.get(row);
				int rowSize=rows.size();
				ImportInfoPO info = new ImportInfoPO();
				boolean newOrUpdateFlag = true;
				//用品编号
				String stockNum="";
				if(indexStockNum<rowSize){
					stockNum=rows.get(indexStockNum);
				}
				//用品名称
				String stockName="";
				if(indexStockName<rowSize){
					stockName=rows.get(indexStockName);
				}
				// Validation stops a row at its first failure; the failing entry names the row by
				// stock number, or by stock name when the number is blank.
				if(Strings.isBlank(stockNum)){
					info.setFiledName(stockName);	
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypbhbnwk.js"));
					errorInfos.add(info);
					continue;
				}
				if(stockNum.length()>15){
					info.setFiledName(stockNum);	
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypbhzdcc.js"));
					errorInfos.add(info);
					continue;
				}
				StockInfoPO stockInfoPO;
				//同一单位
				Map<String, Object> params=new HashMap<String,Object>();
				params.put("stockNum", stockNum);
				params.put("accountId", AppContext.currentAccountId());
				params.put("state", -1);
				// Looks the number up among this account's items with state marker -1; the DAO
				// result is used directly, and a null id on it means no match, so a new item is
				// started, otherwise the stored item is updated in place.
				StockInfoPO stockInfoPOFromDB=findStockByStockNum(params);
				if(stockInfoPOFromDB.getId()==null){
					//数据库中没有该用品 insert
					stockInfoPO=new StockInfoPO();
					newOrUpdateFlag = true;
					stockInfoPO.setStockNum(stockNum);
				}
				else{
					newOrUpdateFlag = false;
					stockInfoPO=stockInfoPOFromDB;
				}
				if(Strings.isBlank(stockName)){
					info.setFiledName(stockNum);	
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypmcbnwk.js"));
					errorInfos.add(info);
					continue;
				}
				if(stockName.length()>15){
					info.setFiledName(stockNum);	
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypmczdcc.js"));
					errorInfos.add(info);
					continue;
				}else{
					stockInfoPO.setStockName(stockName);
				}
				//用品分类
				String stockType="";
				if(indexStockType<rowSize){
					stockType=rows.get(indexStockType);
				}
				if(Strings.isBlank(stockType)){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.stockTypeNotNull.js"));
					errorInfos.add(info);
					continue;
				}else{
					// The type cell must equal the show value of an enum item with state 1; if
					// several match, the last one sets the type.
					for(CtpEnumItem item:enumItems){
						if(item.getState()==1 && item.getShowvalue().equals(stockType)){
							stockInfoPO.setStockType(item.getEnumvalue());
						}
					}
					if(Strings.isBlank(stockInfoPO.getStockType())){
						info.setFiledName(stockNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.zbddydypfl.js"));
						errorInfos.add(info);
						continue;
					}
				}
				//用品库
				String stockHouse="";
				if(indexStockHouse<rowSize){
					stockHouse=rows.get(indexStockHouse);
				}
				if(Strings.isBlank(stockHouse)){
					info.setFiledName(stockNum);	
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypkbnwk.js"));
					errorInfos.add(info);
					continue;
				}
				// The house is looked up by name among houses whose manager field contains the
				// current user's id within the login account, with the delete-state value as the
				// state parameter; the first returned house is used and an empty result fails the
				// row.
				Map<String, Object> params1=new HashMap<String,Object>();
				params1.put("name", stockHouse);
				params1.put("manager", new StringBuilder("%").append(AppContext.currentUserId()).append("%").toString());
				params1.put("accountId", AppContext.getCurrentUser().getLoginAccount());
				params1.put("state", StockConstants.StockHouseState.delete.value);
				List<StockHousePO> shp=stockHouseManager.getStockHouseForImp(params1);
				if(!shp.isEmpty()){
					stockInfoPO.setStockHouseId(shp.get(0).getId());					
				}else{
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypkbcz.js"));
					errorInfos.add(info);
					continue;
				}
				
				//用品规格
				String stockModel="";
				if(indexStockModel<rowSize){
					stockModel=rows.get(indexStockModel);
				}
				if(stockModel.length()>15){
					info.setFiledName(stockNum);	
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypggzdcc.js"));
					errorInfos.add(info);
					continue;
				}
				stockInfoPO.setStockModel(stockModel==null?"":stockModel);
				//计量单位
				String stockUnit="";
				if(indexStockUnit<rowSize){
					stockUnit=rows.get(indexStockUnit);
				}
				// Unit is optional; a blank unit leaves the item's current unit untouched.
				if(Strings.isNotBlank(stockUnit) && stockUnit.length()>15){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.jldwzdcc.js"));
					errorInfos.add(info);
					continue;
				}
				if(Strings.isNotBlank(stockUnit)){
					stockInfoPO.setStockUnit(stockUnit);
				}
				//购买价格
				String stockPrice="";
				if(indexStockPrice<rowSize){
					stockPrice=rows.get(indexStockPrice);
				}
				// Length limits apply to the raw text: a price longer than 8 characters or a count
				// longer than 5 fails the row before any parsing, and blank values count as 0 and
				// 0.0.
				if(stockPrice.length()>8){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.gzjgznsrxy.js"));
					errorInfos.add(info);
					continue;
				}
				//库存数量 == 入库数量
				String stockCount="";
				if(indexStockCount<rowSize){
					stockCount=rows.get(indexStockCount);
				}
				if(stockCount.length()>5){
					info.setFiledName(stockNum);	
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.rkslznsrxydy.js"));
					errorInfos.add(info);
					continue;
				}
				Integer count;
				if(Strings.isBlank(stockCount)){
					count = 0;
				}else{
					//数量
					try{
						count = Integer.parseInt(stockCount);
					} catch(Exception e){
						info.setFiledName(stockNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.rkslbwzzs.js"));
						errorInfos.add(info);
						continue;
					}
				}
				Double price;
				if(Strings.isBlank(stockPrice)){
					price = 0.0;
				}else{
					try{
						price = Double.valueOf(stockPrice);
					} catch(Exception e){
						info.setFiledName(stockNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.gzdjbwsz.js"));
						errorInfos.add(info);
						continue;
					}
				}
				//在数据库中 新建的用品
				if(newOrUpdateFlag){
					stockInfoPO.setStockPrice(price);
					stockInfoPO.setStockCount(count);
				}
				else{
					// Existing items are merged like saveStorage: old value plus new value divided
					// by the new total. Example: 10 at 2.0 plus 5 at 5.0 gives 15 at 3.0. When the
					// stored count is 0, or the new total is 0, the price is simply the row's
					// price.
					Double countOld;
					if(stockInfoPO.getStockCount().intValue() == 0){
						countOld = stockInfoPO.getStockPrice();
					}	
					else{
						countOld = stockInfoPO.getStockPrice() * stockInfoPO.getStockCount();
					}
					Double countNew;
					if(count == 0){
						countNew = 0.0;
					}else{
						countNew = price * count;
					}
					Integer newCount = stockInfoPO.getStockCount() + count;
					Double newPrice = 0.0;
					if(newCount == null || newCount.equals(0)){
						newPrice = price;
					}else{
						if(stockInfoPO.getStockCount().intValue() == 0){
							newPrice=price;
						}else{							
							newPrice= (countOld + countNew) / newCount;
						}
					}
					stockInfoPO.setStockPrice(newPrice);
					stockInfoPO.setStockCount(newCount);
				}
				// Only new items get account, buy date, creator, minimum 0, normal state and
				// warning off; existing items only get a new update user and date, so their other
				// settings survive the import.
				if (newOrUpdateFlag) {
					stockInfoPO.setAccountId(AppContext.currentAccountId());
					stockInfoPO.setBuyDate(new Date());
					updateDate = Datetimes.addSecond(updateDate, 1);
					stockInfoPO.setCreateDate(updateDate);
					stockInfoPO.setCreateUser(AppContext.currentUserId());
					stockInfoPO.setIdIfNew();
					stockInfoPO.setMinCount(0);
					stockInfoPO.setState(Integer.valueOf(StockInfoStateEnum.normal.getValue()));
					stockInfoPO.setUpdateDate(new Date());
					stockInfoPO.setUpdateUser(AppContext.currentUserId());
					stockInfoPO.setWarnFlag(0);
				}else{
					stockInfoPO.setUpdateDate(new Date());
					stockInfoPO.setUpdateUser(AppContext.currentUserId());
				}
				//入库信息保存
				if(count > 0){
					StockRecordPO srp = new StockRecordPO();
					srp.setBuyDate(new Date());
					srp.setBuyPrice(price);
					srp.setCreateDate(new Date());
					srp.setCreateUser(AppContext.currentUserId());
					srp.setIdIfNew();
					srp.setInCount(count);
					srp.setStockInfoId(stockInfoPO.getId());
					stockRecordManager.saveStockRecord(srp);
				}
				
				// A success entry is added to the same errorInfos list, named by stock name, and
				// one batch-import audit entry is written per saved row.
				info.setFiledName(stockName);
				info.setImportResult(ImportResultEnum.success.getText());
				errorInfos.add(info);
				stockInfoDao.saveOrUpdateStockInfo(stockInfoPO);

                appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_BatchImport, new String[] {AppContext.currentUserName()});

				importStockList.add(stockInfoPO);
			}
			return importStockList;
		} catch (Exception e) {
			log.error("办公用品批量导入失败：", e);
			ImportInfoPO failInfo = new ImportInfoPO();
			failInfo.setImportResult(ImportResultEnum.fail.getText());
			failInfo.setErrorInfo(e.getMessage());
			errorInfos.add(failInfo);
		}
		return importStockList;
	}
	/**
	 * 上传文件
	 */
	private File uploadFile(HttpServletRequest request)
			throws Exception {
		Map<String, V3XFile> v3xFiles = new HashMap<String, V3XFile>();
		File fil = null;
		try {
			V3XFile v3x = null;
			v3xFiles = fileManager.uploadFiles(request, "xls,xlsx", null);
			String key = "";
			// 返回结果
			if (v3xFiles != null) {
				for (Iterator<String> keys = v3xFiles.keySet().iterator(); keys
						.hasNext();) {
					key = keys.next();
					v3x = v3xFiles.get(key);
				}
			}
			if (v3x != null) {
				fil = fileManager.getFile(v3x.getId(), v3x.getCreateDate());
			}
		} catch (Exception e) {
			throw e;
		}
		return fil;
	}
	/**
	 * Delegates to the DAO; doImport calls getId on the result without a null check and treats a
	 * null id as not found.
	 */
	public StockInfoPO findStockByStockNum(Map<String, Object> params){
		return stockInfoDao.findStockByStockNum(params);
	}
	/**
	 * 保存用品
	 */
	public void save(StockInfoPO sip) {
		// isNew is taken before the DAO call and selects the new or modify audit entry; unlike
		// save(Map), no dates, users or defaults are filled in here.
		boolean isNew=sip.getId()==null;
		stockInfoDao.saveOrUpdateStockInfo(sip);

        if(isNew){
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_New, new String[] {AppContext.currentUserName(), sip.getStockNum()});
        }else{
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_Modify, new String[] {AppContext.currentUserName(), sip.getStockNum()});
        }

	}
	
	@Override
	public void sendMessageForMinCount(StockInfoPO sp){
		Integer count = sp.getStockCount();
		Integer minCount = sp.getMinCount();
		StockHousePO shp = stockHouseManager.getStockHouseById(sp.getStockHouseId());
		String managers = shp.getManager();
		String[] managersStr = managers.split(",");
		//开启预警时向用品库管理员发送消息
		if(sp.getWarnFlag().equals(1)){
			if(minCount==null){
				minCount=0;
			}
			if(count==null){
				count=0;
			}
			//等于
			if(count.equals(minCount)){
				try {
					for(String receiverId : managersStr){
						userMessageManager.sendSystemMessage(MessageContent.get("office.message.stock.eqmincount.js",new Object[]{shp.getName(),sp.getStockNum(),sp.getStockName()}), 
								ApplicationCategoryEnum.office, AppContext.currentUserId(), 
								MessageReceiver.get(sp.getId(),Long.parseLong(receiverId),"", new Object[]{sp.getId()}), 
								new Object[]{OfficeMessageEnum.Stock_Fafang.key()});
					}
				} catch (Exception e) {
					log.error("", e);
				}
				return;
			}
			//小于
			if(count.intValue()<minCount.intValue()){
				try {
					for(String receiverId : managersStr){
						userMessageManager.sendSystemMessage(MessageContent.get("office.message.stock.undermincount.js",new Object[]{shp.getName(),sp.getStockNum(),sp.getStockName()}), 
								ApplicationCategoryEnum.office, AppContext.currentUserId(), 
								MessageReceiver.get(sp.getId(),Long.parseLong(receiverId),"", new Object[]{sp.getId()}), 
								new Object[]{OfficeMessageEnum.Stock_Fafang.key()});
					}
				} catch (Exception e) {
					log.error("", e);
				}
				return;
			}
		}

	}

	@Override
	public boolean validateDelData(List<String> ids){
		// An empty id list returns true without any check; otherwise ids are checked in order with
		// checkStockInfoInApply, the loop stops at the first that returns true, and the result is
		// the last value checked.
		boolean canDel=true;
		for (String id : ids) {
			//判断此用品是否在申请单中
			canDel = stockApplyManager.checkStockInfoInApply(Long.valueOf(id));
			if(canDel){
				break;
			}
		}
		return canDel;

	}
}
