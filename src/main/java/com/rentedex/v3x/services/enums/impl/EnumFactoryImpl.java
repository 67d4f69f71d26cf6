/*
 * Converts enum data between XML and enum manager records in both directions. Import parses an XML
 * string and turns each enumitem element into a new item with a fresh long id. It links the items
 * to their parents through the POSITIONKEY and PARENTKEY attributes, then passes the list to the
 * enum manager. Export asks the manager for matching enum beans and writes them to one XML
 * document, split into a public section and one section per account. Both managers are shared
 * static fields, fetched from AppContext when the class is first loaded.
 */
package com.rentedex.v3x.services.enums.impl;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.Enums;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.services.enums.EnumFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class EnumFactoryImpl implements EnumFactory {
	/**
	 * Resolved once, when the class initialises, and shared by every instance, so the bean must
	 * already exist in AppContext at that point.
	 */
	private static EnumManager enumManager = (EnumManager) AppContext.getBean("enumManagerNew");
	private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");

	public EnumFactoryImpl() {
	}

	
	public void importEnumData(Long enumId, String dataXml) throws Exception{
		try{		
			SAXReader reader = new SAXReader();
			// These three settings stop the parser from resolving external general entities,
			// external parameter entities and external DTDs in the supplied XML.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = reader.read(new StringReader(dataXml));
			Element rootElement = document.getRootElement();
		
			List<CtpEnumItem> items = new ArrayList<CtpEnumItem>();
			// Only direct children of the root named enumitem are read, and any other elements are
			// ignored.
			List<org.dom4j.Element> children = rootElement.elements("enumitem");
			boolean itemRestType = true;
			for (org.dom4j.Element element : children) {
				CtpEnumItem item = new CtpEnumItem(UUIDLong.longUUID());
				item.setEnumvalue(element.attributeValue("ENUMVALUE"));
				item.setShowvalue(element.attributeValue("SHOWVALUE"));
				// SORTNUMBER must be present and a valid long, otherwise Long.parseLong throws and
				// the import stops before anything reaches the manager.
				item.setSortnumber(Long.parseLong(element.attributeValue("SORTNUMBER")));
				/**相同枚举项多级结构时POSITIONKEY保存为生产环境的ID，数据对真实枚举项 **/				
				itemRestType = (element.attributeValue("POSITIONKEY")==null);
				// Only items that carry POSITIONKEY get the enum reference, a description holding
				// that key, and a parent id; the others are left without these values set here.
				// Parents are searched only among items built earlier, so a parent must come
				// before its children in the XML. For example, an item with POSITIONKEY 7 followed
				// by one with PARENTKEY 7 gives the second item the first item's new id as its
				// parent. When no item has been built yet, the parent is 0.
				if(!itemRestType){
					item.setRefEnumid(enumId);
					item.setDescription(element.attributeValue("POSITIONKEY"));
					// 父ID处理（父描述保存在PARENTKEY属性里）。
					item.setParentId(items.size() == 0 ? 0 : getParentId(items,
					element.attributeValue("PARENTKEY")));
				}
				item.setState(1);
				item.setOutputSwitch(1);
				items.add(item);
			}
			enumManager.importEnums(enumId, Enums.EnumTreeNodeType.ENUMNODE
					.getKey(), items); 
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * 根据导入枚举列表，填入由表示生产环境的描述ID获取生产环境的ID，使得枚举的层级结构与生产环境一致
	 * @param items
	 * @return
	 */
	public Long getParentId(List<CtpEnumItem> items,String itemparent) {	
		// Scans every item and keeps the id of the last one whose description equals the key, so a
		// duplicate key resolves to the later item; a null key or no match gives 0.
		Long returnParentId=0L; 		
		if(itemparent !=null){	
			for(CtpEnumItem itemInfo: items){
				if(itemparent.equals(itemInfo.getDescription())){
					returnParentId=itemInfo.getId();
				}
			}
		}else{
			returnParentId=0L; 
		}
		return returnParentId;
	}

	
	public String exportEnumData(boolean isAllPublic, List<Long> publicEnumIds,
			List<Long> unitIds, List<Long> enumIds) throws ServiceException {
		// Beans with a null account id go under publicEnums. Each distinct account id that is
		// neither null nor 0 gets one unitEnum element holding its beans, so beans whose account
		// id is 0 appear in neither section.
		List<CtpEnumBean> list = enumManager.exportEnums(isAllPublic,
				publicEnumIds, unitIds, enumIds);
		Set<Long> lUnitIds = new HashSet<Long>();
		Document document = DocumentHelper.createDocument();
		Element rootElement = document.addElement("root");
		Element publicEnumsElement = rootElement.addElement("publicEnums");
		Element unitEnumsElement = rootElement.addElement("unitEnums");
		for (CtpEnumBean bean : list) {
			if (bean.getOrgAccountId() == null) {
				addEnumElement(publicEnumsElement, bean);
			}
			lUnitIds.add(bean.getOrgAccountId());
		}
		// Iteration follows the HashSet, so unitEnum elements come out in no fixed order.
		for (Long unitId : lUnitIds) {
			if (unitId == null || unitId.equals(0L)) {
				continue;
			}
			Element unitEnumElement = unitEnumsElement.addElement("unitEnum");
			unitEnumElement.addAttribute("ID", unitId.toString());
			try {
				// Any failure while looking up the account name aborts the whole export as a
				// ServiceException with code -1.
				unitEnumElement.addAttribute("NAME", orgManager.getAccountById(unitId).getName());
			} catch (Exception e) {
				throw new ServiceException(-1L ,e.getMessage());				
			}
			for (CtpEnumBean bean : list) {
				if (unitId.equals(bean.getOrgAccountId())) {
					addEnumElement(unitEnumElement, bean);
				}
			}
		}
		return document.asXML();
	}

	/**
	 * Writes one enum element, then appends its items as enumitem elements to the same parent,
	 * after the enum rather than inside it. Every id, parent id, type, sort number, reference id
	 * and level must be non-null, because each is turned into text with toString.
	 */
	private void addEnumElement(Element element, CtpEnumBean bean) {
		Element enumElement = element.addElement("enum");
		enumElement.addAttribute("ID", bean.getId().toString());
		enumElement.addAttribute("PARENT_ID", bean.getParentId().toString());
		enumElement.addAttribute("ENUMNAME", bean.getEnumname());
		enumElement.addAttribute("ENUMTYPE", bean.getEnumtype().toString());
		enumElement.addAttribute("SORTNUMBER", bean.getSortnumber().toString());
		if (bean.getItems() != null) {
			for (CtpEnumItem item : bean.getItems()) {
				Element enumItemElement = element.addElement("enumitem");
				enumItemElement.addAttribute("ID", item.getId().toString());
				enumItemElement.addAttribute("PARENT_ID", item.getParentId()
						.toString());
				enumItemElement.addAttribute("REF_ENUMID", item.getRefEnumid()
						.toString());
				enumItemElement.addAttribute("ENUMVALUE", item.getEnumvalue());
				enumItemElement.addAttribute("SHOWVALUE", item.getShowvalue());
				enumItemElement.addAttribute("SORTNUMBER", item.getSortnumber()
						.toString());
				enumItemElement.addAttribute("LEVEL_NUM", item.getLevelNum()
						.toString());
			}
		}
	}
}
