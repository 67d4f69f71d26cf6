/*
 * Builds a fixed catalogue of six image portlets for a personal-tools area and lets callers fetch
 * one by id. getData creates every ImagePortletLayout and its single ImageLayout from scratch on
 * each call, with hard-coded ids, resource codes, URLs and display keys. getPortlet searches that
 * freshly built list. The permission and count methods return constants and ignore their
 * arguments, so nothing here depends on the caller or on shared state.
 */
package com.rentedex.v3x.personalaffair.portal.portlet;

import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.ImageLayout;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.portlet.PortletConstants;

import java.util.ArrayList;
import java.util.List;

public class PersonalAffairPortlet implements BasePortlet
{
  /**
   * The id is a literal, so every instance and every call returns the same value.
   */
  public String getId()
  {
    return "PersonalAffairPortlet";
  }

  /**
   * Each call allocates new layout and image objects, so a caller that edits the returned list or
   * its entries does not affect later calls. The result always holds six entries in a fixed order.
   */
  public List<ImagePortletLayout> getData() {
    // The list is raw-typed and converted unchecked to List<ImagePortletLayout> on return. Only
    // ImagePortletLayout objects are added, so iterating it as that type in getPortlet works.
    List layouts = new ArrayList();
    ImagePortletLayout perMail = new ImagePortletLayout();
    perMail.setPortletId("PerMail");
    perMail.setResourceCode("F13_mailinbox");
    // This is the only entry with plugin id "bulletin". The other five use "personalAffair".
    perMail.setPluginId("bulletin");
    perMail.setPortletName("电子邮件");
    perMail.setDisplayName("menu.email");
    // The category is stored as the enum constant's name string, while the size below is stored as
    // its ordinal.
    perMail.setCategory(PortletConstants.PortletCategory.mytool.name());
    perMail.setPortletUrl("/webmail.do?method=list&jsp=inbox");
    perMail.setPortletUrlType(PortletConstants.UrlType.workspace.name());
    // ordinal() stores the constant's position in PortletSize. Reordering that enum's constants
    // would change the number saved here for all six entries.
    perMail.setSize(PortletConstants.PortletSize.middle.ordinal());
    // Order values run 0 to 5, matching the order in which entries are added to the list.
    perMail.setOrder(0);
    List perMailIms = new ArrayList();
    ImageLayout perMailImg = new ImageLayout();
    // The image title reuses the same key passed to setDisplayName for this entry; each portlet
    // below follows the same pattern.
    perMailImg.setImageTitle("menu.email");
    perMailImg.setImageUrl("d_email.png");
    perMailIms.add(perMailImg);
    perMail.setImageLayouts(perMailIms);
    layouts.add(perMail);

    ImagePortletLayout perIsearch = new ImagePortletLayout();
    perIsearch.setPortletId("PerIsearch");
    perIsearch.setResourceCode("F12_isearch");
    perIsearch.setPluginId("personalAffair");
    perIsearch.setPortletName("综合查询");
    perIsearch.setDisplayName("system.menuname.SearchEngine");
    perIsearch.setCategory(PortletConstants.PortletCategory.mytool.name());
    perIsearch.setPortletUrl("/isearch.do?method=index");
    perIsearch.setPortletUrlType(PortletConstants.UrlType.workspace.name());
    perIsearch.setSize(PortletConstants.PortletSize.middle.ordinal());
    perIsearch.setOrder(1);
    List perIsearchIms = new ArrayList();
    ImageLayout perIsearchImg = new ImageLayout();
    perIsearchImg.setImageTitle("system.menuname.SearchEngine");
    perIsearchImg.setImageUrl("d_searchengine.png");
    perIsearchIms.add(perIsearchImg);
    perIsearch.setImageLayouts(perIsearchIms);
    layouts.add(perIsearch);

    ImagePortletLayout perNote = new ImagePortletLayout();
    perNote.setPortletId("PerNote");
    perNote.setResourceCode("F12_notepager");
    perNote.setPluginId("personalAffair");
    perNote.setPortletName("便签");
    perNote.setDisplayName("system.menuname.Notepad");
    perNote.setCategory(PortletConstants.PortletCategory.mytool.name());
    perNote.setPortletUrl("/commonTools.do?method=notepager");
    perNote.setPortletUrlType(PortletConstants.UrlType.workspace.name());
    perNote.setSize(PortletConstants.PortletSize.middle.ordinal());
    perNote.setOrder(2);
    List perNoteIms = new ArrayList();
    ImageLayout perNoteImg = new ImageLayout();
    perNoteImg.setImageTitle("system.menuname.Notepad");
    perNoteImg.setImageUrl("d_notepad.png");
    perNoteIms.add(perNoteImg);
    perNote.setImageLayouts(perNoteIms);
    layouts.add(perNote);

    ImagePortletLayout perAdd = new ImagePortletLayout();
    perAdd.setPortletId("PerAdd");
    perAdd.setResourceCode("F12_addressbook");
    perAdd.setPluginId("personalAffair");
    perAdd.setPortletName("通讯录");
    perAdd.setDisplayName("system.menuname.Contacts");
    perAdd.setCategory(PortletConstants.PortletCategory.mytool.name());
    perAdd.setPortletUrl("/addressbook.do?method=homeEntry");
    // The address book is the only entry whose URL type is open. The other five use workspace.
    perAdd.setPortletUrlType(PortletConstants.UrlType.open.name());
    perAdd.setSize(PortletConstants.PortletSize.middle.ordinal());
    perAdd.setOrder(3);
    List perAddIms = new ArrayList();
    ImageLayout perAddImg = new ImageLayout();
    perAddImg.setImageTitle("system.menuname.Contacts");
    perAddImg.setImageUrl("d_contacts.png");
    perAddIms.add(perAddImg);
    perAdd.setImageLayouts(perAddIms);
    layouts.add(perAdd);

    ImagePortletLayout perCalculator = new ImagePortletLayout();
    perCalculator.setPortletId("PerCalculator");
    perCalculator.setResourceCode("F12_calculator");
    perCalculator.setPluginId("personalAffair");
    perCalculator.setPortletName("计算器");
    perCalculator.setDisplayName("system.menuname.Calculator");
    perCalculator.setCategory(PortletConstants.PortletCategory.mytool.name());
    perCalculator.setPortletUrl("/commonTools.do?method=calculator");
    perCalculator.setPortletUrlType(PortletConstants.UrlType.workspace.name());
    perCalculator.setSize(PortletConstants.PortletSize.middle.ordinal());
    perCalculator.setOrder(4);
    List perCalculatorIms = new ArrayList();
    ImageLayout perCalculatorImg = new ImageLayout();
    perCalculatorImg.setImageTitle("system.menuname.Calculator");
    perCalculatorImg.setImageUrl("d_calculator.png");
    perCalculatorIms.add(perCalculatorImg);
    perCalculator.setImageLayouts(perCalculatorIms);
    layouts.add(perCalculator);

    ImagePortletLayout perCalendar = new ImagePortletLayout();
    perCalendar.setPortletId("PerCalendar");
    perCalendar.setResourceCode("F12_calendar");
    perCalendar.setPluginId("personalAffair");
    perCalendar.setPortletName("万年历");
    perCalendar.setDisplayName("system.menuname.Calendar");
    perCalendar.setCategory(PortletConstants.PortletCategory.mytool.name());
    perCalendar.setPortletUrl("/commonTools.do?method=calendar");
    perCalendar.setPortletUrlType(PortletConstants.UrlType.workspace.name());
    perCalendar.setSize(PortletConstants.PortletSize.middle.ordinal());
    perCalendar.setOrder(5);
    List perCalendarIms = new ArrayList();
    ImageLayout perCalendarImg = new ImageLayout();
    perCalendarImg.setImageTitle("system.menuname.Calendar");
    perCalendarImg.setImageUrl("d_calendar.png");
    perCalendarIms.add(perCalendarImg);
    perCalendar.setImageLayouts(perCalendarIms);
    layouts.add(perCalendar);

    return layouts;
  }

  public ImagePortletLayout getPortlet(String portletId)
  {
    // The whole catalogue is rebuilt on every lookup, so the returned object is a new instance
    // rather than one shared with earlier calls.
    List<ImagePortletLayout> layouts = getData();
    if (layouts != null) {
      for (ImagePortletLayout im : layouts) {
        // Calling equals on portletId means a null id throws NullPointerException. Matching is
        // exact and case-sensitive, and the first match in list order is returned. For example,
        // "PerNote" returns the entry with order 2.
        if (portletId.equals(im.getPortletId())) {
          return im;
        }
      }
    }
    // An id with no match, such as "perNote" in lower case, returns null.
    return null;
  }

  public boolean isAllowUsed()
  {
    // This is a constant true; no condition is checked.
    return true;
  }

  public boolean isAllowDataUsed(String portletId)
  {
    // The portletId argument is ignored, so every id, including null, gets true.
    return true;
  }

  public int getDataCount(String portletId)
  {
    // The portletId argument is ignored, and the same -1 is returned for every id.
    return -1;
  }
}
