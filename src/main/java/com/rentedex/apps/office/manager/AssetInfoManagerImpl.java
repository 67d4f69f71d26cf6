/*
 * Serves the office asset register for the current account: listing, saving, soft-deleting,
 * exporting and bulk-importing asset records, each scoped to the asset houses the current user can
 * see or administers. Listing and export both pass DAO results through parseAssetInfoVo, which
 * looks up type display names in the office_asset_type enum and house names by id, and formats
 * dates and prices as strings. Import uploads an Excel file, checks that the header row has every
 * name in colNames, and validates each data row field by field in a fixed order. It then settles
 * duplicate asset numbers against earlier rows and stored records according to the repeat flag,
 * and saves the accepted rows as one list. Saves, deletes and imports each write an application
 * log entry through appLogManager.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.constants.AssetConstants;
import com.rentedex.apps.office.constants.AssetInfoStateEnum;
import com.rentedex.apps.office.constants.ImportResultEnum;
import com.rentedex.apps.office.constants.OfficeEnumFactory;
import com.rentedex.apps.office.dao.AssetApplyDao;
import com.rentedex.apps.office.dao.AssetHouseDao;
import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.vo.AssetInfoVoB;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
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
import com.rentedex.ctp.organization.inexportutil.DataUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssetInfoManagerImpl implements AssetInfoManager {
    private static final Log log = LogFactory.getLog(AssetInfoManagerImpl.class);
    /**
     * Collaborators are set only through the setters below; no method checks them for null, so
     * each must be injected before any call.
     */
    private AssetHouseDao assetHouseDao;
    private AssetInfoDao assetInfoDao;
    private AssetApplyDao assetApplyDao;
    private AssetHouseManager assetHouseManager;
    private EnumManager enumManagerNew;
    private FileToExcelManager fileToExcelManager;
    private FileManager fileManager;
    private AppLogManager appLogManager;
    
    public void setAssetHouseDao( AssetHouseDao aAssetHouseDao ) {
        this.assetHouseDao = aAssetHouseDao;
    }
    
    public void setAssetInfoDao( AssetInfoDao aAssetInfoDao ) {
        this.assetInfoDao = aAssetInfoDao;
    }
    
    /**
     * The setter name ends in N, so property-based wiring must use the name assetApplyDaoN to fill
     * assetApplyDao.
     */
    public void setAssetApplyDaoN( AssetApplyDao aAssetApplyDao ) {
        this.assetApplyDao = aAssetApplyDao;
    }
    
    public void setAssetHouseManager( AssetHouseManager aAssetHouseManager ) {
        this.assetHouseManager = aAssetHouseManager;
    }
    
    public void setEnumManagerNew( EnumManager aEnumManagerNew ){
    	this.enumManagerNew = aEnumManagerNew;
    }

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	/**
	 * Builds fresh AssetHousePO objects holding only the id and an HTML-escaped name, so the
	 * houses returned by findOfSelf are left unchanged and no other field reaches the caller.
	 */
	@Override
	public List<AssetHousePO> getAssetHouse() {
		List<AssetHousePO> assetHouse = assetHouseManager.findOfSelf();
		List<AssetHousePO> temp = new ArrayList<AssetHousePO>();
		for(AssetHousePO po : assetHouse){
			AssetHousePO newHouse = new AssetHousePO();
			newHouse.setId(po.getId());
			String str = po.getName();
			newHouse.setName(Strings.toHTML(str));
			temp.add(newHouse);
		}
		return temp;
	}
	
	/**
	 * Fills the page object with asset VOs of the current account that are not in the deleted
	 * state and belong to a house from findOfSelf; the request id or the search-bar parameters
	 * then narrow the query.
	 */
	@Override
	public FlipInfo find(FlipInfo fi, Map<String, Object> params) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountId", AppContext.currentAccountId());
		param.put("state_ne", AssetInfoStateEnum.delete);
		
		List<AssetHousePO> assetHoues = assetHouseManager.findOfSelf();
		List<Long> houseIds = new ArrayList<Long>();
		for(AssetHousePO house : assetHoues){
			houseIds.add(house.getId());
		}
		// With no visible houses the list still needs an element for the in-condition; -1 is added
		// so the filter matches only a house with that id.
		if(houseIds.isEmpty()){
			houseIds.add(-1L);
		}
		param.put("assetHouseId_in", houseIds);
		String idStr = ParamUtil.getString(params, "id");
		// A non-blank id other than 2621 is taken as a tree node value and filters by asset type;
		// search-bar parameters are ignored in this branch.
		if (Strings.isNotBlank(idStr) && !("2621".equals(idStr))) {
			param.put("assetType", idStr);
		}else if(Strings.isNotBlank(idStr) && ("2621".equals(idStr))){
			
			// For id 2621 the caller's map is emptied and nothing is merged, so only the account,
			// state and house conditions apply; the caller also sees its map cleared afterwards.
			params.clear();
		}else{
		// Only when no id is given are the search-bar parameters parsed and merged into the base
		// conditions.
		HqlUtil.parseSBarParam(params);
		HqlUtil.mergerParams(param, params);
		}
		// The DAO applies paging through fi; the returned POs are converted and replace the page
		// data.
		List<AssetInfoPO> assetInfos = assetInfoDao.listAssetInfo
		(param, fi);
		List<AssetInfoVoB> voList = parseAssetInfoVo(assetInfos);
		fi.setData(voList);
		return fi;
	}
	
	/**
	 * Returns a flat tree: one root built from the enum bean with pid "-1", then one child per
	 * enum item whose outputSwitch is 1, each with the root id as pid and the enum value as id.
	 * Names go through ResourceUtil, so stored resource keys come out localised. If the enum
	 * lookup throws BusinessException the error is logged and an empty list is returned.
	 */
	@Override
	public List<Map<String, Object>> getAssetTypeTree( Map<String, Object> params ) {
		try {
			CtpEnumBean cb = enumManagerNew.getEnumByProCode(EnumNameEnum.office_asset_type.name());
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
			List<Map<String, Object>> treeData = new ArrayList<Map<String, Object>>();
			Map<String,Object> root = new HashMap<String,Object>();
			Long rootId = cb.getId();
			root.put("pid", "-1");
			root.put("id", rootId);
			root.put("name", ResourceUtil.getString(cb.getEnumname()) );
			treeData.add(root);
			for(CtpEnumItem item : enumItems){
				if(item.getOutputSwitch()==1){
				Map<String,Object> node = new HashMap<String,Object>();
				node.put("pid", rootId);
				node.put("id", item.getEnumvalue());
				node.put("name", ResourceUtil.getString(item.getShowvalue()) );
				treeData.add(node);
				}
			}
			return treeData;
		} catch (BusinessException e) {
			log.error(e + "");
			return new ArrayList<Map<String, Object>>();
		}
	}
	
	/**
	 * Creates or updates an asset from request parameters. A blank id means a new record with a
	 * generated id; otherwise the given id is reused and, when that record exists, its original
	 * creation date and creator are carried over so only the update fields change.
	 */
	@Override
	public void save( Map<String, Object> params ) {
	    AssetInfoPO assetInfo = new AssetInfoPO();	
	    // Fields are copied by name from the map first; the audit fields set below then overwrite
	    // any same-named values the request supplied.
	    ParamUtil.mapToBean( params, assetInfo, true );
	    assetInfo.setCreateDate( new Date() );
	    assetInfo.setUpdateDate( new Date() );
	    assetInfo.setCreateUser( AppContext.getCurrentUser().getId() );
	    assetInfo.setUpdateUser(AppContext.getCurrentUser().getId() );
	    assetInfo.setAccountId( AppContext.getCurrentUser().getLoginAccount() );
		
	    String oldId = ParamUtil.getString( params, "id" );
		if( Strings.isNotBlank( oldId ) ){
		    assetInfo.setId(Long.valueOf(oldId)) ;
		    AssetInfoPO oldInfo = findById( assetInfo.getId() );
		    if( oldInfo != null ) {
		        assetInfo.setCreateDate( oldInfo.getCreateDate() );
		        assetInfo.setCreateUser( oldInfo.getCreateUser() );
		    }
		    // The log entry is written before assetInfoDao.save runs, so it is recorded even if
		    // the save later throws.
		    appLogManager.insertLog( AppContext.getCurrentUser(), AppLogAction.Office_Asset_Info_Modify, 
		    		new String[]{ AppContext.currentUserName(),assetInfo.getAssetNum() });
		}
		else {
		    assetInfo.setIdIfNew() ;
		    appLogManager.insertLog( AppContext.getCurrentUser(), AppLogAction.Office_Asset_Info_New, 
		    		new String[]{ AppContext.currentUserName(),assetInfo.getAssetNum() });
		}
		assetInfoDao.save( assetInfo );
	}
	
	/**
	 * Converts POs to display VOs in input order. Each row scans all type enum items for a
	 * matching value, the last match winning, and looks up its house by id, giving an empty house
	 * name when none is found. If a BusinessException escapes, it is logged and the VOs built so
	 * far are returned, none if the enum lookup itself failed.
	 */
	@SuppressWarnings("deprecation")
	private List<AssetInfoVoB> parseAssetInfoVo( List<AssetInfoPO> assetInfoPos ) {
	    // A new SimpleDateFormat per call, since that class is not thread-safe and must not be
	    // shared across requests.
	    SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
	    // The pattern "0.##" drops trailing zeros and keeps at most two decimals: 1500.0 gives
	    // "1500" and 99.9 gives "99.9".
	    DecimalFormat df = new DecimalFormat("0.##");
	    List<AssetInfoVoB> voList = new ArrayList<AssetInfoVoB>();
	    AssetInfoVoB tempVo;
	        try {
	            List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
        	    for( AssetInfoPO o: assetInfoPos ) {
        	        tempVo = new AssetInfoVoB();
        	        tempVo.setId           ( o.getId()           );
        	        tempVo.setAssetNum     ( o.getAssetNum()     );
        	        tempVo.setAssetType    ( o.getAssetType() );
        	        for(CtpEnumItem e : enumItems){
        	        	if(e.getEnumvalue().equals(o.getAssetType())){
        	        		tempVo.setAssetTypeName(e.getShowvalue());
        	        	}
        	        }
        	        tempVo.setAssetName    ( o.getAssetName()    );
        	        tempVo.setAssetBrand   ( o.getAssetBrand()   );
        	        tempVo.setAssetModel   ( o.getAssetModel()   );
        	        tempVo.setAssetDesc    ( o.getAssetDesc()    );
        	        tempVo.setAssetMemo    ( o.getAssetMemo()    );
        	        Date buyDate = o.getBuyDate();
        	        if( buyDate!= null && Strings.isNotBlank(String.valueOf(buyDate))){
        	            String strDate = sdf.format(buyDate);
        	            tempVo.setBuyDate( strDate );
        	        }
        	        Double buyPrice = o.getBuyPrice();
        	        // A missing price becomes an empty string so the grid and export cells stay
        	        // blank instead of holding null.
        	        if(buyPrice == null){
        	            tempVo.setBuyPrice("");
        	        }else{
        	           
        	            tempVo.setBuyPrice( df.format(buyPrice) );
        	        }
        	        tempVo.setAssetHouseId ( o.getAssetHouseId() );
        	        AssetHousePO assetHouse = assetHouseDao.findAssetHouseById(o.getAssetHouseId());
        	        tempVo.setAssetHouseName( assetHouse==null?"":assetHouse.getName() );
        	        tempVo.setState        ( o.getState()        );
        	        tempVo.setCurrentCount ( String.valueOf(o.getCurrentCount()) );
        	        voList.add( tempVo );
        	    }
        	    return voList;
	        } catch (BusinessException ex) {
	            log.error(ex + "");
	        }
	        return voList;
	}
	
	/**
	 * Lists the asset types actually used in one house, or in every house the user administers
	 * when houseId is -1, as value/text maps in ascending type-value order. Types found in the
	 * data without an enum item whose outputSwitch is 1 are dropped. A null houseId falls into the
	 * single-house branch.
	 */
	@Override
	public List<Map<String, Object>> findAssetTypeByQuery(Long houseId) {
		StringBuilder hql = new StringBuilder();
		hql.append("select distinct info.assetType from AssetInfoPO info where ");
		Map<String,Object> params = new HashMap<String,Object>();
		
		List<Map<String, Object>> assetTypeEnums = new ArrayList<Map<String, Object>>();
		if(Long.valueOf(-1L).equals(houseId)){
			hql.append("info.assetHouseId in(:houseIds) ");
			List<Map<String, Object>> uesedHouseEnums = assetHouseManager.findAdminHasAclByUserToMap(AppContext.currentUserId());
			Set<Object> houseIds = new HashSet<Object>();
			for (Map<String, Object> map : uesedHouseEnums) {
				houseIds.add(map.get("value"));
			}
			// Returns the empty result at once when the user administers no house, so the query
			// never runs with an empty in-list.
			if(houseIds.isEmpty()){
				return assetTypeEnums;
			}
			params.put("houseIds", houseIds);
		}else{
			hql.append("info.assetHouseId =:houseId ");
			params.put("houseId", houseId);
		}
		hql.append("order by info.assetType asc");
		List<String> assetTypes = DBAgent.find(hql.toString(),params);
		
		List<CtpEnumItem> enumItems = new ArrayList<>();
		// If the enum items cannot be loaded, the lookup map stays empty and every type is
		// dropped, so the method returns an empty list rather than failing.
		try {
			enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
		} catch (BusinessException e) {
			log.error("", e);
		}
		Map<String,Map<String,Object>> assetTypeMap = new HashMap<String,Map<String,Object>>();
		for(CtpEnumItem item : enumItems) {
			Map<String,Object> node = new HashMap<String,Object>();
			if(item.getOutputSwitch().equals(1)){
				node.put("value", item.getEnumvalue());
				node.put("text", ResourceUtil.getString(item.getShowvalue()));
				assetTypeMap.put(item.getEnumvalue(), node);
			}
		}
		
		// Iterating the query result rather than the map keeps the order from the HQL order by
		// clause.
		for(String stockType : assetTypes){
			if(assetTypeMap.get(stockType)!=null){
				assetTypeEnums.add(assetTypeMap.get(stockType));
			}
		}
		return assetTypeEnums;
	}
	/**
	 * Returns copies of every type enum item with the display value HTML-escaped; cloning with
	 * BeanUtils means the escaping touches only the copies. Any exception, including a cloning
	 * failure, is logged and null is returned instead of a list.
	 */
	@Override
    public List<CtpEnumItem> getAssetType() {
		
		try {
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
			List<CtpEnumItem> _enumItems = new ArrayList<>();
			for(CtpEnumItem e : enumItems){
				CtpEnumItem enumItem = (CtpEnumItem) BeanUtils.cloneBean(e);
				enumItem.setShowvalue(Strings.toHTML(enumItem.getShowvalue()));
				_enumItems.add(enumItem);
			}
			return _enumItems;
		} catch (Exception e) {
			log.error(e);
		}
    	return null;
    }
	
	/**
	 * Returns the asset number of the first non-deleted asset that has the requested number in a
	 * house of the current account whose state is create, or null when none does. When an id is
	 * given that record is excluded, so editing an asset does not clash with itself.
	 */
	@Override
    public String isUniqName( Map<String, Object> params ) {
		FlipInfo fi = new FlipInfo();
	    Map<String, Object> param = new HashMap<String, Object>();
	    param.put("assetNum", ParamUtil.getString( params, "assetNum" ) );
	    param.put("state_ne",AssetInfoStateEnum.delete);
	    
	    Map<String, Object> assetHouseParam = new HashMap<String, Object>();
	    assetHouseParam.put("accountId",AppContext.currentAccountId());
	    assetHouseParam.put("state",AssetConstants.AssetHouseState.create.value);
	    List<AssetHousePO> assetHouse = assetHouseDao.findBy(assetHouseParam);
	    List<Long> assetHouseIds = new ArrayList<Long>();
	    for( AssetHousePO house: assetHouse ) {
	        assetHouseIds.add(house.getId());
        }
	    param.put("assetHouseId",assetHouseIds);
	    
	    String oldId = ParamUtil.getString( params, "id" );
	    if( Strings.isNotBlank( oldId ) && ! "".equals(oldId) ) {
	        param.put("id_ne", Long.valueOf(oldId));
	    }
	    
	    List<AssetInfoPO> assetInfos = assetInfoDao.listAssetInfo
		(param, fi);
	    
	    if( assetInfos.size() > 0 ) {
	        AssetInfoPO tempAssetInfo = assetInfos.get(0);
	        return tempAssetInfo.getAssetNum();
	    }
	    return null;
    }
	
	/**
	 * Soft delete: every id is parsed and its record fetched for the log entry, then one update
	 * sets the state to delete for all ids at once. A non-numeric id throws NumberFormatException
	 * before the update, so in that case no record changes state.
	 */
	@Override
    public void deleteByIds( List<String> ids ) {
	    List<Long> _ids = new ArrayList<Long>();
        for( String id: ids ) {
        	_ids.add( Long.valueOf(id) );
        	AssetInfoPO assetInfo = findById(Long.valueOf(id));
        	appLogManager.insertLog( AppContext.getCurrentUser(), AppLogAction.Office_Asset_Info_Delete, new String[]{ AppContext.currentUserName(),assetInfo.getAssetNum() });
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("state", AssetInfoStateEnum.delete );
        Map<String, Object> condition = new HashMap<String, Object>();
        condition.put("id_in", _ids );
        assetInfoDao.updateById(params, condition);
    }
	
	/**
	 * Builds the record with getDataRecord and streams it as an Excel file straight to the raw
	 * servlet response; a write failure is only logged, so the caller gets no error.
	 */
	@Override
	public void exportAssetInfo( Map<String, Object> params ) {
		DataRecord dr = getDataRecord(params);
		HttpServletResponse response = AppContext.getRawResponse();
		try {
			fileToExcelManager.save( response, dr.getTitle(), new DataRecord[] { dr } );
		} catch ( Exception e ) {
			log.error( e + "" );
		}
	}

	/**
	 * Builds the export sheet, or only the header row when dow is dowloadTemplete. Base conditions
	 * match find: current account, not deleted, houses from findOfSelf with -1 added when there
	 * are none. Then either a con/val search or the left-tree type applies, never both, and a
	 * non-blank ids list limits the rows further to the selected records.
	 */
	private DataRecord getDataRecord(Map<String, Object> params) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("accountId", AppContext.currentAccountId());
		condition.put("state_ne",AssetInfoStateEnum.delete);
		List<AssetHousePO> house = assetHouseManager.findOfSelf();
		List<Long> houseIds = new ArrayList<Long>();
		for(AssetHousePO po : house){
			houseIds.add(po.getId());
		}
		
		if(houseIds.isEmpty()){
			houseIds.add(-1L);
		}
		condition.put("assetHouseId_in", houseIds);
		

		// con names the searched field and val its value; a val of a single comma means both date
		// bounds were left empty, so no search condition is added.
		String con = ParamUtil.getString( params, "con" );
		String val = ParamUtil.getString( params, "val" );
		String type = ParamUtil.getString( params, "type" );
		
		
		// 查询
		if( Strings.isNotBlank( con ) && Strings.isNotBlank( val ) && ! ",".equals(val) ) {
			// 设备信息日期区间查询
			String[] buyDate = val.split(",");
			// For buyDate, val holds "from,to" with either side possibly empty. ",to" starts with
			// the comma and splits into an empty string and to, so index 1 holds the upper bound;
			// "from," ends with the comma and split drops the trailing empty part, leaving only
			// index 0.
			String fromDate = "";
			String toDate = "";
			 if(con.equals("buyDate")){
			     if(val.indexOf(",")==0){
			    	 //只有结束日期
			    	 toDate = buyDate[1];
			    	 condition.put(con + "_le", DateUtil.toDate(toDate, "yyyy-MM-dd"));// 比较日期
			     }else if(val.indexOf(",")==(val.length()-1)){
			    	 //只有开始日期
			    	 fromDate = buyDate[0];
			    	 condition.put(con + "_ge", DateUtil.toDate(fromDate, "yyyy-MM-dd"));
			     }else{
			    	 //有开始日期，有结束日期
			    	 fromDate = buyDate[0];
			    	 toDate = buyDate[1];
			    	 condition.put(con + "_ge", DateUtil.toDate(fromDate, "yyyy-MM-dd"));
			    	 condition.put(con + "_le", DateUtil.toDate(toDate, "yyyy-MM-dd"));// 比较日期
			     }
			 }
			 else{
			 // Any other con is used as a field name with the raw val as an equality condition.
			 condition.put( con, val );
			 }
		}
		// 左侧树查询
		else if( Strings.isNotBlank( type ) && !"2621".equals(type)) {
			// The tree type filters only when no search is active, and the value 2621 adds no type
			// filter.
			condition.put( "assetType", type );
		}
		
		// 导出选中项
		String ids = ParamUtil.getString( params, "ids" );
		if( Strings.isNotBlank( ids ) && ! "".equals(ids) ) {
			String[] arrIds = ids.split( "," );
			List<Long> id = new ArrayList<Long>();
			for( int i = 0, j = arrIds.length; i < j; i++ ) {
				id.add( Long.valueOf(arrIds[i]) );
			}
			condition.put( "id_in", id );
		}
		
		DataRecord dr = new DataRecord();
		dr.setTitle( "设备信息" );
		dr.setSheetName( "sheet1" );
		String model = ParamUtil.getString( params, "dow" );
		String[] columnNames = { "设备编号", "设备分类", "名称", "品牌", "型号", "设备描述", "购置日期","购置价格", "当前库存", "设备库", "使用状态" };
		dr.setColumnName( columnNames );

		// 下载excel模板
		if( "dowloadTemplete".equals( model ) ) {
			return dr;
		}
		
		// All eleven columns get width 30, matching the eleven names in columnNames.
		short[] width = { 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30 };
		dr.setColumnWith( width );
		
		List<AssetInfoPO> assetInfos = assetInfoDao.findBy(condition);
		List<AssetInfoVoB> voList = parseAssetInfoVo(assetInfos);
		DataRow row;
		try {
			// Cells are added in columnNames order; the type cell is the display value of the enum
			// item matching the VO's type, and the state cell is the text of the matching
			// AssetInfoStateEnum value.
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
			for( AssetInfoVoB vo: voList ) {
				row = new DataRow();
				row.addDataCell( vo.getAssetNum(), 1 );
				for(CtpEnumItem item : enumItems){
					if(item.getEnumvalue().equals(vo.getAssetType())){
						row.addDataCell( item.getShowvalue(), 1 );
					}
				}
				row.addDataCell( vo.getAssetName(),     1 );
				row.addDataCell( vo.getAssetBrand(),    1 );
				row.addDataCell( vo.getAssetModel(),    1 );
				row.addDataCell( vo.getAssetDesc(),     1 );
				row.addDataCell( vo.getBuyDate(),       1 );
				row.addDataCell( vo.getBuyPrice(),      1 );
				row.addDataCell( vo.getCurrentCount(),  1 );
				row.addDataCell( vo.getAssetHouseName(),1 );
				String stateStr = OfficeEnumFactory.valueOf( vo.getState(), AssetInfoStateEnum.class ).getText();
				row.addDataCell( stateStr,  1 );
				dr.addDataRow( new DataRow[] { row } );
			}
			return dr;
		} catch ( BusinessException e ) {
			log.error( e + "" );
		}
		return dr;
	}
	
	/**
	 * Finds applications for the given asset ids that are still open, meaning in the pending,
	 * lending, reminding or oftenRemind state, so callers can tell whether an asset is in use.
	 * Each id must parse as a long or NumberFormatException is thrown.
	 */
	@Override
    public List<AssetApplyPO> findAssetInfoByUse( List<String> assetInfoIds ) {
		Map<String,Object> condition = new HashMap<String,Object>();
		List<Long> ids = new ArrayList<Long>();
		for(String id : assetInfoIds){
			ids.add(Long.valueOf(id));
		}
		condition.put("assetInfoId_in", ids);
		List<Integer> states = new ArrayList<Integer>();
		states.add(AssetApplyState.pending.value);
		states.add(AssetApplyState.lending.value);
		states.add(AssetApplyState.reminding.value);
		states.add(AssetApplyState.oftenRemind.value);
		condition.put("state_in", states);
	    return assetApplyDao.findAssetInfoByUse(condition);
    }
	
	/**
	 * Imports assets from an uploaded Excel file. Returns null when no file was uploaded or any
	 * exception escapes, an empty list when header names are missing, and otherwise the list
	 * returned by saveList. Every rejected, skipped or accepted row adds an ImportInfoPO to
	 * resultInfos. The repeat flag decides what happens to an asset number already stored: "1"
	 * skips the row, "0" replaces the stored record and adds the two stock counts.
	 */
	@Override
	public List<AssetInfoPO> doImport( HttpServletRequest request,List<ImportInfoPO> resultInfos, String repeat ) {
		
		Map<String, Object> param = new HashMap<String, Object>();
	    param.put("accountId",AppContext.currentAccountId());
	    param.put("state_ne",AssetInfoStateEnum.delete);
	    List<Long> houseIds = assetHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
	    if(houseIds.isEmpty()){
	    	houseIds.add(-1L);
	    }
	    param.put("assetHouseId_in", houseIds);
	    
	    // Stored assets in the houses the user administers are loaded once, before any row is
	    // read, and used below to spot numbers that already exist.
	    List<AssetInfoPO> existAsset = assetInfoDao.findBy(param);
	    
	    List<AssetInfoPO> importAssetInfo = new ArrayList<AssetInfoPO>();
	    try {
	        // 1、Excel文件上传
	        File file = uploadFile( request );
	        // A null file means the upload failed or carried no file, and the method returns null
	        // before any row is read.
	        if( file == null ) {
	            return null;
	        }
	        // 2、文件存在，读取excel
	        String path = file.getAbsolutePath() + file.getName();
	        // The copy's path is the upload's absolute path with its name appended again, so an
	        // upload at dir/a is copied to dir/aa; the finally block deletes this copy even when
	        // reading fails.
	        File realfile = new File(path);
	        
	        DataUtil.CopyFile(file, realfile);
	        List<List<String>> importList;
	        try {
	            importList = fileToExcelManager.readExcel(realfile);
	        } finally {
	            realfile.delete();
	        }
	        // 3、检查上传的excel模板 是否正确
	        Map<String,Object> colMap = new HashMap<String,Object>();
	        // The header names are read from the second row of the sheet, index 1, and data rows
	        // start at index 2.
	        List<String> notExistCol = checkExcel( colMap, importList.get(1) );
	        if( ! notExistCol.isEmpty() ) {
	            for( String s: notExistCol ) {
	                ImportInfoPO info = new ImportInfoPO();
	                info.setErrorInfo( s + "字段在Excel中不存在!" );
	                resultInfos.add( info );
	            }
	            return importAssetInfo;
	        }
	        
	        // 4、取得各字段所在的列
	        
	        int indexNum = (Integer)colMap.get("设备编号");
	        // Every cast is safe here because checkExcel has put an index for each of the eleven
	        // names, or the method has already returned.
	        int indexType = (Integer)colMap.get("设备分类");
	        int indexName = (Integer)colMap.get("名称");
	        int indexBrand = (Integer)colMap.get("品牌");
	        int indexModel = (Integer)colMap.get("型号");
	        int indexDesc = (Integer)colMap.get("设备描述");
	        int indexBuyDate = (Integer)colMap.get("购置日期");
	        int indexBuyPrice = (Integer)colMap.get("购置价格");
	        int indexCount = (Integer)colMap.get("当前库存");
	        int indexHouse = (Integer)colMap.get("设备库");
			int indexState = (Integer)colMap.get("使用状态");
			//用于检查设备编号是否重复
			List<String> usedNum = new ArrayList<>();
			
	        // Fields are checked in a fixed order and the first failure records its error and
	        // moves to the next row; a cell beyond the end of a short row reads as an empty
	        // string. usedNum holds the numbers accepted earlier in this same file.
	        for( int row = 2; row < importList.size(); row++ ) {
	            ImportInfoPO info = new ImportInfoPO();
	            List<String> cols = importList.get(row);
	            int colsSize = cols.size();
	            // 设备编号
	            AssetInfoPO newAssetInfo = new AssetInfoPO();
	            String assetNum = "";
	            if(indexNum < colsSize){
	            	assetNum = cols.get(indexNum);
	            }
				newAssetInfo.setIdIfNew();
	            // 设备分类
	            String assetType = "";
	            if(indexType < colsSize){
	            	assetType = cols.get(indexType);
	            }
	            if(Strings.isBlank(assetType) || "".equals(assetType)){
	            	info.setFiledName( assetNum );
	    	        info.setImportResult( ImportResultEnum.fail.getText() );
	    	        info.setErrorInfo( "设备分类不能为空" );
	    	        resultInfos.add( info );
	    	        continue;
	            }else if(Strings.isNotBlank( assetType )) {
	            	// The cell holds the type's display text; checkAssetType turns it into the
	            	// stored enum value.
	            	String typeName = checkAssetType( assetType );
	            	if(Strings.isBlank( typeName )) {
	            		info.setFiledName( assetNum );
	            		info.setImportResult( ImportResultEnum.fail.getText() );
	            		info.setErrorInfo( "设备分类不可用" );
	            		resultInfos.add( info );
	            		continue;
	            	}
	            	
	                newAssetInfo.setAssetType( typeName );
	            }
	            // 名称
	            String assetName = "";
	            if(indexName < colsSize){
	            	assetName = cols.get(indexName);
	            }
	            // Name, brand and model are limited to 15 characters and the description to 2000;
	            // of these only the name is required.
	            if(assetName.length() > 15){
	            	info.setFiledName( assetNum );
	    	        info.setImportResult( ImportResultEnum.fail.getText() );
	    	        info.setErrorInfo( "设备名称字段超长" );
	    	        resultInfos.add( info );
	    	        continue;
	            }else if(Strings.isNotBlank( assetName ) && ! "".equals(assetName)) {
	                newAssetInfo.setAssetName( assetName );
	            }else{
	            	info.setFiledName( assetNum );
	    	        info.setImportResult( ImportResultEnum.fail.getText() );
	    	        info.setErrorInfo( "设备名称不能为空" );
	    	        resultInfos.add( info );
	    	        continue;
	            }
	            // 品牌
	            String assetBrand = "";
	            if(indexBrand < colsSize){
	            	assetBrand = cols.get(indexBrand);
	            }
	            if(assetBrand.length() > 15){
	            	info.setFiledName( assetNum );
	    	        info.setImportResult( ImportResultEnum.fail.getText() );
	    	        info.setErrorInfo( "设备品牌字段超长" );
	    	        resultInfos.add( info );
	    	        continue;
	            }else{
	            	if(Strings.isNotBlank( assetBrand ) && ! "".equals(assetBrand)) {
	                	newAssetInfo.setAssetBrand( assetBrand );
	            	}
	            }
	            // 型号
	            String assetModel = "";
	            if(indexModel < colsSize){
	            	assetModel = cols.get(indexModel);
	            }
	            if(assetModel.length() > 15){
	            	info.setFiledName( assetNum );
	    	        info.setImportResult( ImportResultEnum.fail.getText() );
	    	        info.setErrorInfo( "设备型号字段超长" );
	    	        resultInfos.add( info );
	    	        continue;
	            }else{
	            	if(Strings.isNotBlank( assetModel ) && ! "".equals(assetModel)) {
	            		newAssetInfo.setAssetModel( assetModel );
	            	}
	            }
	            // 设备描述
	            String assetDesc = "";
	            if(indexDesc < colsSize){
	            	assetDesc = cols.get(indexDesc);
	            }
	            if(assetDesc.length() > 2000){
	            	info.setFiledName( assetNum );
	    	        info.setImportResult( ImportResultEnum.fail.getText() );
	    	        info.setErrorInfo( "设备描述字段超长" );
	    	        resultInfos.add( info );
	    	        continue;
	            }else{
	            	if(Strings.isNotBlank( assetDesc ) && ! "".equals(assetDesc)) {
	                	newAssetInfo.setAssetDesc( assetDesc );
	            	}
	            }
	            // 购置日期
	            String buyDate = "";
	            if(indexBuyDate < colsSize){
	            	buyDate = cols.get(indexBuyDate);
	            }
	            if(Strings.isNotBlank( buyDate ) && ! "".equals(buyDate) ) {
	                try {
		                // DateUtil.parse may throw on an unreadable value, which is reported as a
		                // format error; a parsed date after the current time is rejected.
		                Date _buyDate = DateUtil.parse( buyDate );
		                Date _curDate = Calendar.getInstance().getTime();
		                if(_curDate.before( _buyDate )){
		                	info.setFiledName( assetNum );
			                info.setImportResult( ImportResultEnum.fail.getText() );
			                info.setErrorInfo( "购置日期不能晚于今天" );
			                resultInfos.add( info );
			                continue;
		                }
		                newAssetInfo.setBuyDate(_buyDate);
	                } catch ( Exception e ) {
	                	info.setFiledName( assetNum );
		                info.setImportResult( ImportResultEnum.fail.getText() );
		                info.setErrorInfo( "购置日期格式不正确" );
		                resultInfos.add( info );
		                continue;
	                }
	            }
            	// 购置价格
	            try {
	                String buyPrice = "";
	                if(indexBuyPrice < colsSize){
	                	buyPrice = cols.get(indexBuyPrice);
	                }
	                // A price longer than 8 characters is rejected, so "123456.78" with 9
	                // characters fails even though it parses; a negative value fails next, and
	                // text that does not parse as a double reaches the catch below.
	                if(Strings.isNotBlank( buyPrice ) && buyPrice.length() > 8){
	                	info.setFiledName( assetNum );
	    		        info.setImportResult( ImportResultEnum.fail.getText() );
	    		        info.setErrorInfo( "购置价格字符串超长" );
	    		        resultInfos.add( info );
	                	continue;
	                }
	                
	                if(Strings.isNotBlank( buyPrice ) && Double.parseDouble(buyPrice) < 0) {
	                	info.setFiledName( assetNum );
	    		        info.setImportResult( ImportResultEnum.fail.getText() );
	    		        info.setErrorInfo( "购置价格数据有误" );
	    		        resultInfos.add( info );
	                	continue;
	                }

	            	if(Strings.isNotBlank( buyPrice ) && ! "".equals(buyPrice) ) {
	            		newAssetInfo.setBuyPrice( Double.valueOf(buyPrice) );
	            	}
	            } catch ( Exception e ) {
	            	info.setFiledName( assetNum );
	                info.setImportResult( ImportResultEnum.fail.getText() );
	                info.setErrorInfo( "购置价格字符串不正确" );
	                resultInfos.add( info );
	                continue;
	            }
            	// 当前库存
	            String currentCount = "";
	            if(indexCount < colsSize){
	            	currentCount = cols.get(indexCount);
	            }
	            // The stock count is required. When it is longer than 11 characters the failure is
	            // recorded without continue, but every later check and the save sit inside the
	            // final else, so the row is still dropped.
	            if(Strings.isBlank( currentCount ) || "".equals(currentCount)){
	            	info.setFiledName( assetNum );
	    	        info.setImportResult( ImportResultEnum.fail.getText() );
	    	        info.setErrorInfo( "当前库存不能为空" );
	    	        resultInfos.add( info );
	    	        continue;
	            }else if(currentCount.length() >11){
	            	info.setFiledName( assetNum );
	    	        info.setImportResult( ImportResultEnum.fail.getText() );
	    	        info.setErrorInfo( "当前库存字符串超长" );
	    	        resultInfos.add( info );
	            }
	            
	            else if(currentCount.length() <0){
	            	info.setFiledName( assetNum );
	    	        info.setImportResult( ImportResultEnum.fail.getText() );
	    	        info.setErrorInfo( "当前库存数据有误" );
	    	        resultInfos.add( info );
	            }else{
	            	if(Strings.isNotBlank( currentCount ) && ! "".equals(currentCount) ) {
	            	    try {
		            		// Integer.valueOf rejects values outside int, so "3000000000", only 10
		            		// characters long, passes the length check and fails here.
		            		newAssetInfo.setCurrentCount( Integer.valueOf(currentCount) );
	            		} catch ( Exception e ) {
		            		info.setFiledName( assetNum );
		    		        info.setImportResult( ImportResultEnum.fail.getText() );
		    		        info.setErrorInfo( "当前库存数据有误" );
		    		        resultInfos.add( info );
	            	        continue;
	            		}
	            	}
                // 设备库
	            String assetHouseName = "";
	            if(indexHouse < colsSize){
	            	assetHouseName = cols.get(indexHouse);
	            }
	            if(Strings.isBlank( assetHouseName ) || "".equals(assetHouseName)){
	            	info.setFiledName( assetNum );
	    	        info.setImportResult( ImportResultEnum.fail.getText() );
	    	        info.setErrorInfo( "设备库不能为空" );
	    	        resultInfos.add( info );
	    	        continue;
	            }else if(Strings.isNotBlank( assetHouseName ) && ! "".equals(assetHouseName)) {
	            	// The house is looked up by name among the houses the user administers; an
	            	// unknown name or one outside that set fails the row.
	            	Long assetHouseId = checkAssetHouse( assetHouseName );
	            	if(assetHouseId == null){
	            		info.setFiledName( assetNum );
	    		        info.setImportResult( ImportResultEnum.fail.getText() );
	    		        info.setErrorInfo( "设备库不可用" );
	    		        resultInfos.add( info );
	            		continue;
	            	}
	                newAssetInfo.setAssetHouseId( assetHouseId );
	            }
	            
                String state = "";
                if(indexState < colsSize){
                	state = cols.get(indexState);
                }
	            if(Strings.isBlank( state ) || "".equals(state)){
	            	info.setFiledName( assetNum );
	    	        info.setImportResult( ImportResultEnum.fail.getText() );
	    	        info.setErrorInfo( "设备状态不能为空" );
	    	        resultInfos.add( info );
	    	        continue;
	            }else if(Strings.isNotBlank( state ) && ! "".equals(state) ) {
	            	// The state cell must equal the text of an AssetInfoStateEnum value, whose
	            	// value is then stored as an integer.
	            	String stateValue = checkState( state );
	            	if(! Strings.isNotBlank( stateValue ) || "".equals(stateValue) ){
	            		info.setFiledName( assetNum );
		    	        info.setImportResult( ImportResultEnum.fail.getText() );
		    	        info.setErrorInfo( "设备状态不存在" );
		    	        resultInfos.add( info );
	            		continue;
	            	}
	            	
	            	newAssetInfo.setState( Integer.valueOf(stateValue) );
	            }
	            
	            // 检查编号
	            if(assetNum.length() > 15){
	            	// The asset number is checked last: more than 15 characters or blank fails the
	            	// row, and the blank case leaves the result's field name unset.
	            	info.setFiledName(assetNum);
	    	        info.setImportResult(ImportResultEnum.fail.getText());
	    	        info.setErrorInfo("设备编号字段超长");
	            	resultInfos.add( info );
	            }else{
					if(Strings.isBlank( assetNum ) || "".equals(assetNum) ){	
			            	info.setImportResult( ImportResultEnum.fail.getText() );
			            	info.setErrorInfo( "设备编号不能为空" );
			            	resultInfos.add( info );
			            	}else{//判断文件内是否重复
			            		// A number already accepted in this file is skipped when repeat is
			            		// "1". Otherwise the earlier rows with that number are removed
			            		// from the save list and their results marked as duplicates, so of
			            		// rows A, A only the second is saved.
			            		String usedNumCode = checkAssetNum(assetNum,usedNum);
			            		if(usedNumCode!=null && "1".equals(repeat)){
			            			//已被使用过且勾选了跳过已存在资产
			            			info.setFiledName(assetNum);
			              	        info.setErrorInfo("跳过选项");
			              	        info.setImportResult(ImportResultEnum.fail.getText());
			              	        resultInfos.add( info );
			                	   
					        	}else{
					        		for( int i = 0; i < importAssetInfo.size(); i++ ) {
					        			AssetInfoPO temp = importAssetInfo.get(i);
					        			//将检测到重复的值从list中移除
					        			if( temp.getAssetNum().equals(assetNum) )  {
					        				importAssetInfo.remove(temp);
					        				for(ImportInfoPO infoPo : resultInfos){
					        					if(assetNum.equals(infoPo.getFiledName() )){
					    	        	            	infoPo.setImportResult( ImportResultEnum.fail.getText() );
					    	        	            	infoPo.setErrorInfo( "编号重复" );
					        					}
					        				}
					        				
					        			}
					        		}
					        		
					        		// isNew becomes "jump" only when repeat is "1" and the number
					        		// is already stored; repeat values other than "1" and "0"
					        		// create a new record beside the stored one.
					        		String isNew = "new";
					        	    for(AssetInfoPO asset : existAsset){
					        	    	if(assetNum.equals(asset.getAssetNum())){
					        	    		if("1".equals(repeat)){
					        	    			isNew = "jump";
					        	        		info.setFiledName(assetNum);
					            	        	info.setImportResult(ImportResultEnum.fail.getText());
					            	        	info.setErrorInfo("跳过选项");
					            	        	resultInfos.add( info );
					            	        	// This continue only moves the loop over stored
					            	        	// assets on; the row itself is left out by the isNew
					            	        	// check below.
					            	        	continue;
					        	    		}
					        	    		if("0".equals(repeat)){
					        	    			// Replace mode: the new record takes the stored id
					        	    			// and the sum of both counts, so stored 5 and
					        	    			// imported 3 give 8. The stored record is deleted
					        	    			// right here, before saveList runs for the whole
					        	    			// file.
					        	    			newAssetInfo.setId(asset.getId());//使用旧id，如果数据库有相同id则覆盖数据
					        	    			int count1 = asset.getCurrentCount();//当前库存
					        	    			int count2 = newAssetInfo.getCurrentCount();//覆盖的库存
					        	    			newAssetInfo.setCurrentCount(count1+count2);//库存叠加
					        	    			info.setFiledName(assetNum);//info更新
					        	        		info.setImportResult(ImportResultEnum.success.getText());
					        	   	            info.setErrorInfo("覆盖选项");
					        	   	            assetInfoDao.deleteByObj(asset);
					        	    		}
					        	    	}	
					        	    }
					        	    // The result entry is added here for new and replace rows
					        	    // alike; replace rows keep the text set above.
					        	    if(!"jump".equals(isNew)){
					        	    	usedNum.add(assetNum);
					        		newAssetInfo.setAssetNum(assetNum);
					        		newAssetInfo.setCreateDate( new Date() );
						    	    newAssetInfo.setUpdateDate( new Date() );
						    	    newAssetInfo.setCreateUser( AppContext.getCurrentUser().getId() );
						    	    newAssetInfo.setUpdateUser(AppContext.getCurrentUser().getId());
						    	    newAssetInfo.setAccountId( AppContext.getCurrentUser().getLoginAccount() );
									info.setFiledName(assetNum);
									info.setImportResult(ImportResultEnum.success.getText());
									resultInfos.add( info );
					        	    importAssetInfo.add( newAssetInfo );
					        	    }
					        	}
			            	}
	            	
	            }
	        }
	        }
	        // The batch-import log entry is written once per import, even when no row was
	        // accepted.
	        appLogManager.insertLog( AppContext.getCurrentUser(), AppLogAction.Office_Asset_Info_BatchImport, new String[]{ AppContext.currentUserName() });
	        return assetInfoDao.saveList(importAssetInfo);
	    } catch ( Exception e ) {
	        log.error( e + "" );
	    }
	    return null;
	}
	
	/**
	 * Uploads the request's files, accepting only xls and xlsx, and returns the stored File of the
	 * last entry seen while iterating the result map; with several uploads, which one that is
	 * depends on HashMap order. Any failure is logged and null is returned.
	 */
	private File uploadFile( HttpServletRequest request ) throws Exception {
		
		Map<String, V3XFile> v3xFiles = new HashMap<String, V3XFile>();
		File file = null;
		try {
			V3XFile v3x = null;
			v3xFiles = fileManager.uploadFiles( request, "xls,xlsx", null );
			String key = "";
			if( v3xFiles != null ) {
				Iterator<String> keys = v3xFiles.keySet().iterator();
				while( keys.hasNext() ) {
					key = keys.next();
					v3x = v3xFiles.get(key);
				}
			}
			if( v3x != null ) {
				file = fileManager.getFile( v3x.getId(), v3x.getCreateDate() );
			}
		} catch ( Exception e ){
			log.error( "上传文件失败", e );
		}
		return file;
	}
	
	/**
	 * The header names an import must contain; their order here does not matter, since checkExcel
	 * locates each one by search.
	 */
	public final static String[] colNames = { "设备编号", "设备分类","名称", "品牌", "型号", "设备描述", "购置日期","购置价格","当前库存", "设备库", "使用状态" };
	
	/**
	 * For each required name, scans the whole header row and puts its column index into colMap; if
	 * a name appears twice, the later column wins. Returns the names not found, so an empty list
	 * means every index is present.
	 */
	private List<String> checkExcel( Map<String, Object> colMap, List<String> cols ) {
		List<String> notExistCol = new ArrayList<String>();
		for( String s: colNames ) {
			int colIdx = 0;
			boolean isExist = false;
			Integer index = null;
			int colCount = cols.size();
			for( ; colIdx < colCount; colIdx++ ) {
				if( s.equals( cols.get(colIdx) ) ) {
					isExist = true;
					index = colIdx;
				}
			}
			if( isExist ){
				colMap.put(s, index);
			}
			else {
				notExistCol.add(s);
			}
		}
		return notExistCol;
	}
	
	/**
	 * 校验设备分类
	 * @param typeName
	 * @return
	 */
	private String checkAssetType( String typeName ) {
		// Only items with state 1 match, unlike the outputSwitch check used for the tree and type
		// lists; the display value must match exactly, and null is returned when nothing matches
		// or the enum lookup fails.
		try {
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
		    for( CtpEnumItem e: enumItems ){
		    	if( e.getState() == 1 && e.getShowvalue().equals( typeName ) ) 
		    		return e.getEnumvalue();
		    }
		} catch ( BusinessException e ) {
			log.error( e + "" );
		}
		return null;
	}
	
	/**
	 * 校验设备库
	 * @param assetHouseName
	 * @return
	 */
	private Long checkAssetHouse( String assetHouseName ) {
		// The name must belong to a house the user administers; when several share that name, the
		// first one returned is used.
		Map<String,Object> params = new HashMap<String,Object>();
		List<Long> houseIds = assetHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
		
		params.put("id_in", houseIds);
		params.put("name", assetHouseName);
		List<AssetHousePO> assetHouses = assetHouseDao.findBy( params );
		if( ! assetHouses.isEmpty() )
			return assetHouses.get(0).getId();
		return null;
	}

	/**
	 * 校验设备状态
	 * @param assetType
	 * @return
	 */
	private String checkState( String assetType ) {
		// Maps a state's display text back to its value by linear search over AssetInfoStateEnum;
		// returns null for unknown text.
		for( AssetInfoStateEnum e: AssetInfoStateEnum.values() ){
			if( e.getText().equals( assetType ) ) 
				return e.getValue();
		}
		return null;
	}
	
	/**
	 * 校验是否重复使用设备编号
	 * @param assetNum
	 * @return
	 */
	private String checkAssetNum( String assetNum, List<String> assetNums ) {
		
		// Returns the number itself when it is already in the list and null otherwise; the scan is
		// linear, so checking n rows costs about n squared comparisons over a whole file.
		for( String s : assetNums){
			if(s.equals(assetNum)){
				return assetNum;
			}
		}
		return null;
	}

	/**
	 * Looks up a single asset by primary key through the DAO; save and deleteByIds use it to read
	 * stored values.
	 */
	@Override
	public AssetInfoPO findById( Long id ) {
		return assetInfoDao.getById( id );
	}

}
