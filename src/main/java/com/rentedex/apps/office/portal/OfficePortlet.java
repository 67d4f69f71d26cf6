/*
 * Describes the office module's seven image portlets for the portal. getData builds a new list of
 * ImagePortletLayout entries, each with a single ImageLayout icon. getPortlet finds one entry by
 * id by rebuilding that list and scanning it. The entries form apply/use pairs for vehicles,
 * office supplies and office equipment, with one resource code per pair, plus a single use entry
 * for books. Apply entries open a form URL directly, while use entries open a module index page in
 * the workspace.
 */
package com.rentedex.apps.office.portal;

import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.ImageLayout;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.portlet.PortletConstants.PortletCategory;
import com.rentedex.ctp.portal.portlet.PortletConstants.PortletSize;
import com.rentedex.ctp.portal.portlet.PortletConstants.UrlType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfficePortlet implements BasePortlet {

    @Override
    public String getId() {
        // This is the provider's own id, not one of the entry ids built in getData, so getPortlet
        // never matches it.
        return "OfficePortlet";
    }

    @Override
    public List<ImagePortletLayout> getData() {
    	// A new list of new objects is built on every call and nothing is cached, so a caller
    	// changing the returned entries does not affect later calls.
    	List<ImagePortletLayout> portletLayouts = new ArrayList<ImagePortletLayout>();
        
        ImagePortletLayout autoApply = new ImagePortletLayout();
        autoApply.setPortletId("OfficeAutoApply");
        // The vehicle apply and use entries share this resource code, as do the stock pair and the
        // asset pair, so both entries of a pair hang on one resource.
        autoApply.setResourceCode("F03_officeAutoUse");
        autoApply.setPluginId("office");
        autoApply.setPortletName("车辆申请");
        autoApply.setDisplayName("office.portlet.auto.apply.js");
        autoApply.setCategory(PortletCategory.integratedoffice.name());
        // The apply form starts with applyId=0, and v is computed by SecurityHelper.func_digest
        // from that same 0; getCollaboration in DeskOfficeAutoProcessManagerImpl likewise computes
        // v from the id it puts in the URL.
        autoApply.setPortletUrl("/office/autoUse.do?method=autoApplyIframe&operate=new&fnTabClk=false&applyId=0&v=" + SecurityHelper.func_digest(0));
        // Apply entries use the open URL type, while the index pages below use workspace.
        autoApply.setPortletUrlType(UrlType.open.name());
        // Size is stored as the enum ordinal, so reordering the PortletSize constants would change
        // the stored number.
        autoApply.setSize(PortletSize.middle.ordinal());
        // Order values run from 0 to 6 in the same sequence as the entries are added to the list.
        autoApply.setOrder(0);
        List<ImageLayout> autoApplyIms = new ArrayList<ImageLayout>();
        ImageLayout autoApplyImg = new ImageLayout();
        // The image title reuses the display-name key, and each entry carries exactly one image in
        // its list.
        autoApplyImg.setImageTitle("office.portlet.auto.apply.js");
        autoApplyImg.setImageUrl("d_carsq.png");
        autoApplyIms.add(autoApplyImg);
        autoApply.setImageLayouts(autoApplyIms);
        portletLayouts.add(autoApply);
        
        ImagePortletLayout autoUse = new ImagePortletLayout();
        autoUse.setPortletId("OfficeAutoUse");
        autoUse.setResourceCode("F03_officeAutoUse");
        autoUse.setPluginId("office");
        autoUse.setPortletName("车辆使用");
        autoUse.setDisplayName("office.portlet.auto.use.js");
        autoUse.setCategory(PortletCategory.integratedoffice.name());
        // Use entries point at the module index page with no id and no v parameter.
        autoUse.setPortletUrl("/office/autoUse.do?method=index");
        autoUse.setPortletUrlType(UrlType.workspace.name());
        autoUse.setSize(PortletSize.middle.ordinal());
        autoUse.setOrder(1);
        
        List<ImageLayout> autoUseIms = new ArrayList<ImageLayout>();
        ImageLayout autoUseImg = new ImageLayout();
        autoUseImg.setImageTitle("office.portlet.auto.use.js");
        autoUseImg.setImageUrl("d_carsy.png");
        autoUseIms.add(autoUseImg);
        autoUse.setImageLayouts(autoUseIms);
        portletLayouts.add(autoUse);  
        
        ImagePortletLayout stockApply = new ImagePortletLayout();
        stockApply.setPortletId("OfficeStockApply");
        stockApply.setResourceCode("F03_officeStockUse");
        stockApply.setPluginId("office");
        stockApply.setPortletName("办公用品申请");
        stockApply.setDisplayName("office.portlet.stock.apply.js");
        stockApply.setCategory(PortletCategory.integratedoffice.name());
        // The stock and asset apply forms pass operate=add, whereas the vehicle form above passes
        // operate=new together with fnTabClk=false.
        stockApply.setPortletUrl("/office/stockUse.do?method=stockApplyIframe&operate=add&applyId=0&v=" + SecurityHelper.func_digest(0));
        stockApply.setPortletUrlType(UrlType.open.name());
        stockApply.setSize(PortletSize.middle.ordinal());
        stockApply.setOrder(2);
        List<ImageLayout> stockApplyIms = new ArrayList<ImageLayout>();
        ImageLayout stockApplyImg = new ImageLayout();
        stockApplyImg.setImageTitle("office.portlet.stock.apply.js");
        stockApplyImg.setImageUrl("d_officesuppliessq.png");
        stockApplyIms.add(stockApplyImg);
        stockApply.setImageLayouts(stockApplyIms);
        portletLayouts.add(stockApply);
        
        ImagePortletLayout stockUse = new ImagePortletLayout();
        stockUse.setPortletId("OfficeStockUse");
        stockUse.setResourceCode("F03_officeStockUse");
        stockUse.setPluginId("office");
        stockUse.setPortletName("办公用品使用");
        stockUse.setDisplayName("office.portlet.stock.use.js");
        stockUse.setCategory(PortletCategory.integratedoffice.name());
        stockUse.setPortletUrl("/office/stockUse.do?method=index");
        stockUse.setPortletUrlType(UrlType.workspace.name());
        stockUse.setSize(PortletSize.middle.ordinal());
        stockUse.setOrder(3);
        List<ImageLayout> stockUseIms = new ArrayList<ImageLayout>();
        ImageLayout stockUseImg = new ImageLayout();
        stockUseImg.setImageTitle("office.portlet.stock.use.js");
        stockUseImg.setImageUrl("d_officesuppliessy.png");
        stockUseIms.add(stockUseImg);
        stockUse.setImageLayouts(stockUseIms);
        portletLayouts.add(stockUse);        
       
        ImagePortletLayout assetApply = new ImagePortletLayout();
        assetApply.setPortletId("OfficeAssetApply");
        assetApply.setResourceCode("F03_officeAssetUse");
        assetApply.setPluginId("office");
        assetApply.setPortletName("办公设备申请");
        assetApply.setDisplayName("office.portlet.asset.apply.js");
        assetApply.setCategory(PortletCategory.integratedoffice.name());
        assetApply.setPortletUrl("/office/assetUse.do?method=assetApplyIframe&operate=add&applyId=0&v=" + SecurityHelper.func_digest(0));
        assetApply.setPortletUrlType(UrlType.open.name());
        assetApply.setSize(PortletSize.middle.ordinal());
        assetApply.setOrder(4);
        List<ImageLayout> assetApplyIms = new ArrayList<ImageLayout>();
        ImageLayout assetApplyImg = new ImageLayout();
        assetApplyImg.setImageTitle("office.portlet.asset.apply.js");
        assetApplyImg.setImageUrl("d_officeequipmentsq.png");
        assetApplyIms.add(assetApplyImg);
        assetApply.setImageLayouts(assetApplyIms);
        portletLayouts.add(assetApply);
       
        ImagePortletLayout assetUse = new ImagePortletLayout();
        assetUse.setPortletId("OfficeAssetUse");
        assetUse.setResourceCode("F03_officeAssetUse");
        assetUse.setPluginId("office");
        assetUse.setPortletName("办公设备使用");
        assetUse.setDisplayName("office.portlet.asset.use.js");
        assetUse.setCategory(PortletCategory.integratedoffice.name());
        assetUse.setPortletUrl("/office/assetUse.do?method=index");
        assetUse.setPortletUrlType(UrlType.workspace.name());
        assetUse.setSize(PortletSize.middle.ordinal());
        assetUse.setOrder(5);
        List<ImageLayout> assetUseIms = new ArrayList<ImageLayout>();
        ImageLayout assetUseImg = new ImageLayout();
        assetUseImg.setImageTitle("office.portlet.asset.use.js");
        assetUseImg.setImageUrl("d_officeequipmentsy.png");
        assetUseIms.add(assetUseImg);
        assetUse.setImageLayouts(assetUseIms);
        portletLayouts.add(assetUse);
        
        // Books have only a use entry, with their own resource code, which is why the list holds
        // seven entries rather than eight.
        ImagePortletLayout bookUse = new ImagePortletLayout();
        bookUse.setPortletId("OfficeBookUse");
        bookUse.setResourceCode("F03_officeBookUse");
        bookUse.setPluginId("office");
        bookUse.setPortletName("图书资料使用");
        bookUse.setDisplayName("office.portlet.book.use.js");
        bookUse.setCategory(PortletCategory.integratedoffice.name());
        bookUse.setPortletUrl("/office/bookUse.do?method=index");
        bookUse.setPortletUrlType(UrlType.workspace.name());
        bookUse.setSize(PortletSize.middle.ordinal());
        bookUse.setOrder(6);
        List<ImageLayout> bookUseIms = new ArrayList<ImageLayout>();
        ImageLayout bookUseImg = new ImageLayout();
        bookUseImg.setImageTitle("office.portlet.book.use.js");
        bookUseImg.setImageUrl("d_bookssy.png");
        bookUseIms.add(bookUseImg);
        bookUse.setImageLayouts(bookUseIms);
        portletLayouts.add(bookUse);  
     
        return portletLayouts;
    }

    @Override
    public ImagePortletLayout getPortlet(String portletId) {
        // Every lookup rebuilds the full list, so the returned entry is a fresh object. portletId
        // must be non-null because it is the receiver of equals.
        List<ImagePortletLayout> layouts =  getData();
        if(layouts != null) {
            for(ImagePortletLayout layout : layouts) {
                if(portletId.equals(layout.getPortletId())) {
                    return layout;
                }
            }
        }
        // Reached when no entry id matches; for example, getPortlet("OfficePortlet") returns null
        // because that is the provider id and not an entry id.
        return null;
    }

	@Override
	public int getDataCount(String portletId){
		// The same -1 comes back for each of the seven entry ids and for unknown ids alike;
		// nothing is counted.
		return -1;
	}

	@Override
	public boolean isAllowDataUsed(String portletId){
		// Data use is allowed for every id, including ids that match no entry.
		return true;
	}

	@Override
	public boolean isAllowUsed(){
		return true;
	}

}
