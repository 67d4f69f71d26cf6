/*
 * Holds one vehicle: plate and type code, category, brand and model, capacity, fuel card and
 * identifiers, purchase data, average fuel figures, the managers and driver, an image attachment
 * id, a state and audit fields. Managers are kept as one comma-separated string of user ids, which
 * getAutoManagerList parses into a set of Long ids, while the driver is a single id. Apart from
 * that parsing the class only stores values.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 车辆信息表
 */
public class AutoInfoPO extends BasePO implements Serializable{

	private static final long serialVersionUID = 6971301419364308724L;
	
	private String autoNum;        		// 车牌号
	/**
	 * Kept as a String, so the type codes in the note are compared as text.
	 */
	private String autoType;       		// 车辆类型（1：有驾驶；2：无驾驶；3：自有车）
	private Long   categoryId;           // 车辆种类
	private String autoBrand;      		// 品牌
	private String autoModel; 	   		// 型号
	private Integer autoPernum;    		// 车载人数
	private String autoFuelCard;   		// 加油卡号
	private String autoEngine;    		// 车身号
	private String autoIdentifier;    	// 车辆识别码
	private Date   buyDate;          	// 购车日期
	private Double buyPrice;       		// 购买价格
	/**
	 * Both averages are stored values; nothing here derives aveFuelCost from aveFuelConsump or
	 * from buyPrice.
	 */
	private Double aveFuelConsump; 		// 百公里平均油耗（升）
	private Double aveFuelCost;    		// 百公里平均费用（元）
	/**
	 * Comma-separated user ids in one string, for example "5,7"; getAutoManagerList is the way to
	 * read them as numbers.
	 */
	private String autoManager;         // 车辆管理员
	private Long   autoDriver;          // 驾驶维修员
	private String autoMemo;       		// 车辆备注
	private Date   createDate;          // 创建时间
	private Date   updateDate;          // 修改时间
    private Integer state;              // 状态:0有效1 无效2删除 
    
    private String autoFuelNum;        	// 燃料量
    private Long   autoImage;           // 车辆图片ID 关联附件表id
    
    private Long   createUser;
    private Long   updateUser;
    private Long	accountId;
    
	public String getAutoNum() {
		return autoNum;
	}
	public void setAutoNum(String autoNum) {
		this.autoNum = autoNum;
	}
	public String getAutoType() {
		return autoType;
	}
	public void setAutoType(String autoType) {
		this.autoType = autoType;
	}
	public Long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}
	public String getAutoBrand() {
		return autoBrand;
	}
	public void setAutoBrand(String autoBrand) {
		this.autoBrand = autoBrand;
	}
	public String getAutoModel() {
		return autoModel;
	}
	public void setAutoModel(String autoModel) {
		this.autoModel = autoModel;
	}
	public Integer getAutoPernum() {
		return autoPernum;
	}
	public void setAutoPernum(Integer autoPernum) {
		this.autoPernum = autoPernum;
	}
	public String getAutoFuelCard() {
		return autoFuelCard;
	}
	public void setAutoFuelCard(String autoFuelCard) {
		this.autoFuelCard = autoFuelCard;
	}
	public String getAutoEngine() {
		return autoEngine;
	}
	public void setAutoEngine(String autoEngine) {
		this.autoEngine = autoEngine;
	}
	public String getAutoIdentifier() {
		return autoIdentifier;
	}
	public void setAutoIdentifier(String autoIdentifier) {
		this.autoIdentifier = autoIdentifier;
	}
	public Date getBuyDate() {
		return buyDate;
	}
	public void setBuyDate(Date buyDate) {
		this.buyDate = buyDate;
	}
	public Double getBuyPrice() {
		return buyPrice;
	}
	public void setBuyPrice(Double buyPrice) {
		this.buyPrice = buyPrice;
	}
	public Double getAveFuelConsump() {
		return aveFuelConsump;
	}
	public void setAveFuelConsump(Double aveFuelConsump) {
		this.aveFuelConsump = aveFuelConsump;
	}
	public Double getAveFuelCost() {
		return aveFuelCost;
	}
	public void setAveFuelCost(Double aveFuelCost) {
		this.aveFuelCost = aveFuelCost;
	}
	public String getAutoManager() {
		return autoManager;
	}
	
	/**
	 * 获取车辆管理员人员ID
	 */
	public Set<Long> getAutoManagerList() {
	    // A new set is built on each call, so callers may change it without affecting this object;
	    // a blank or null autoManager leaves it empty.
	    Set<Long> managerIds = new HashSet<Long>();
		if(Strings.isNotBlank(this.autoManager)){
		    // split drops trailing empty pieces, so "5,7," gives two ids, but a leading or doubled
		    // comma leaves an empty piece that Long.valueOf rejects.
		    String[] autoManagers = this.autoManager.split(",");
		    for(String userId : autoManagers) {
		        // Long.valueOf throws NumberFormatException for any piece that is not a plain
		        // number, spaces included, so "5, 7" fails on " 7". Duplicates collapse in the
		        // set: "5,7,5" gives {5, 7}.
		        managerIds.add(Long.valueOf(userId));
		    }
		    return managerIds;
		}else {
		    return managerIds;
		}
		
	}
	/**
	 * Takes the raw string as given; it is not checked here, so malformed ids only surface when
	 * getAutoManagerList parses them.
	 */
	public void setAutoManager(String autoManager) {
		this.autoManager = autoManager;
	}
	public Long getAutoDriver() {
		return autoDriver;
	}
	public void setAutoDriver(Long autoDriver) {
		this.autoDriver = autoDriver;
	}
	public String getAutoMemo() {
		return autoMemo;
	}
	public void setAutoMemo(String autoMemo) {
		this.autoMemo = autoMemo;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public String getAutoFuelNum() {
		return autoFuelNum;
	}
	public void setAutoFuelNum(String autoFuelNum) {
		this.autoFuelNum = autoFuelNum;
	}
	public Long getAutoImage() {
		return autoImage;
	}
	public void setAutoImage(Long autoImage) {
		this.autoImage = autoImage;
	}
	public Long getCreateUser() {
		return createUser;
	}
	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}
	public Long getUpdateUser() {
		return updateUser;
	}
	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}
	public Long getAccountId() {
		return accountId;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
  
}
