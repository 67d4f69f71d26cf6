/*
 * Builds XMPP IQ packets (org.xmpp.packet.IQ) whose dom4j child elements carry organization
 * records, user session events, group changes, user messages and server status to the peer servers
 * named in S2SConfig. Every builder reads the shared static S2SConfig.serverFrom and serverTo or
 * serverGroupTo at call time, and each builder returning a list also reads S2SConfig.iqCount to
 * split its input into packets of at most that many records. Most packets hold a query in the
 * jabber:iq:rentedex:office-auto namespace containing a uc_version of 1.2 and an organization
 * element whose namespace names the operation. The relate-member and group builders use their own
 * query namespaces instead. accessableUnit supplies unit privilege values to the unit builder,
 * getLinkUrl supplies message links to the message builder, and writeIQ dumps any built packet to
 * a file.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.apps.uc.entity.AccountOrDepartmentEntity;
import com.rentedex.apps.uc.entity.GroupEntity;
import com.rentedex.apps.uc.entity.LevelEntity;
import com.rentedex.apps.uc.entity.MemberEntity;
import com.rentedex.apps.uc.entity.PostEntity;
import com.rentedex.apps.uc.entity.PrincipalEntity;
import com.rentedex.apps.uc.entity.RelatememberEntity;
import com.rentedex.apps.uc.entity.RelationshipEntity;
import com.rentedex.apps.uc.entity.UserPostEntity;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.constants.ProductEditionEnum;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.UserMessageManagerImpl;
import com.rentedex.v3x.common.usermessage.pipeline.Message;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.ctp.organization.dao.OrgCache;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.dbpool.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.addressbook.domain.AddressBookSet;

import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.xmpp.packet.IQ;

/**
 * All members used for building are static and each call creates new IQ objects, so packets
 * returned by one call share no elements with those from another; the only shared inputs are the
 * S2SConfig static values.
 */
public class Dom4jGetIQ {
 private static final Log log = LogFactory.getLog(Dom4jGetIQ.class);
 public S2SConfig s2s;

 /**
  * Builds one set-type packet describing an account's address-book visibility settings, with type
  * copied unchanged into the unitaddrpriv type attribute. Null bean fields fall back to defaults:
  * unitid -1, purview 1, secretinfo 1, secretselect 1, and empty text for purviewvalue and
  * secretvalue. A null bean throws NullPointerException at the first getter.
  */
 public static IQ getAccountAddRessBookSetListIQ(AddressBookSet bean,
   String type) {

  // Every builder starts this way: packet type, from and to addresses taken from S2SConfig at the
  // moment of the call, and a query child element in a fixed namespace.
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  // uc_version 1.2 is written into every office-auto packet this class builds, including the
  // follow-up packets started inside the batching loops.
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:unit:addr:privilege:query");
  Element unitaddrpriv = organization.addElement("unitaddrpriv");
  unitaddrpriv.addAttribute("type", type);
  Element unitid = unitaddrpriv.addElement("unitid");
  unitid.addText(bean.getAccountId() != null ? String.valueOf(bean
    .getAccountId()) : "-1");
  Element purview = unitaddrpriv.addElement("purview");
  purview.addText(bean.getViewScope() != null ? String.valueOf(bean
    .getViewScope()) : "1");
  Element purviewvalue = unitaddrpriv.addElement("purviewvalue");
  purviewvalue.addText(bean.getViewScopeIds() != null ? bean
    .getViewScopeIds() : "");
  Element secretinfo = unitaddrpriv.addElement("secretinfo");
  secretinfo.addText(bean.getKeyInfoType() != null ? String.valueOf(bean
    .getKeyInfoType()) : "1");
  Element secretselect = unitaddrpriv.addElement("secretselect");
  secretselect.addText(bean.getKeyInfo() != null ? String.valueOf(bean
    .getKeyInfo()) : "1");
  Element secretvalue = unitaddrpriv.addElement("secretvalue");
  secretvalue.addText(bean.getKeyInfoIds() != null ? bean.getKeyInfoIds()
    : "");
  return iq;
 }

 /**
  * Turns unit records into packets of at most S2SConfig.iqCount unit elements each, in list order.
  * A null or empty list returns an empty list.
  */
 public static List<IQ> getAccountOrDepartmentListIQ(
   List<AccountOrDepartmentEntity> listEntity) {
  List<IQ> listIQ = new ArrayList<IQ>();
  AccountOrDepartmentEntity entity = null;
  // The first packet is built before the list is checked; it is returned only if at least one
  // record was written into it.
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:unit:query");
  Element units = organization.addElement("units");
  // These two attributes stay at 1 in every packet this method builds, even when the records span
  // several packets.
  units.addAttribute("total", "1");
  units.addAttribute("current", "1");
  if (CollectionUtils.isNotEmpty(listEntity)) {
   for (int i = 0; i < listEntity.size(); i++) {
    entity = listEntity.get(i);
    Element unit = units.addElement("unit");
    Element unit_id = unit.addElement("unit_id");
    unit_id.addText(entity.getUnit_id());
    Element name = unit.addElement("name");
    name.addText(entity.getName());
    Element type = unit.addElement("type");
    type.addText(entity.getType());
    Element sort_id = unit.addElement("sort_id");
    sort_id.addText(entity.getSort_id());
    Element update_time = unit.addElement("update_time");
    update_time.addText(entity.getUpdate_time());
    Element enable = unit.addElement("enable");
    enable.addText(entity.getEnable());
    Element is_delete = unit.addElement("is_delete");
    is_delete.addText(entity.getIs_delete());
    Element status = unit.addElement("status");
    status.addText(entity.getStatus());
    Element second_name = unit.addElement("second_name");
    second_name.addText(entity.getSecond_name());
    Element code = unit.addElement("code");
    code.addText(entity.getCode());
    Element short_name = unit.addElement("short_name");
    short_name.addText(entity.getShort_name());
    Element is_group = unit.addElement("is_group");
    is_group.addText(entity.getIs_group());
    Element path = unit.addElement("path");
    path.addText(entity.getPath());
    Element is_internal = unit.addElement("is_internal");
    is_internal.addText(entity.getIs_internal());
    Element level_scope = unit.addElement("level_scope");
    level_scope.addText(entity.getLevel_scope());
    String type1 = "";
    String type2 = "";
    String type3 = "";
    // Only records whose is_group is not "1" and whose type is exactly Account get privilege
    // values from accessableUnit; every other record sends type1 and type2 as 0 and type3 empty.
    // An Account record with a blank unit_id sends all three empty.
    if (!"1".equals(entity.getIs_group())
      && "Account".equals(entity.getType())) {
     // A non-blank unit_id that is not a decimal long makes Long.valueOf throw
     // NumberFormatException, which is not caught here and stops the whole conversion.
     if (Strings.isNotBlank(entity.getUnit_id())) {
      // If accessableUnit fails it returns an empty map, and all three privilege values stay
      // empty.
      Map<String, String> accessableUnit = accessableUnit(Long
        .valueOf(entity.getUnit_id()));
      if (!accessableUnit.isEmpty()) {
       type1 = accessableUnit.get("type1");
       type2 = accessableUnit.get("type2");
       type3 = accessableUnit.get("type3");
      }
     }
    } else {
     type1 = "0";
     type2 = "0";
    }
    Element unit_privilege = unit.addElement("unit_privilege");
    Element unit_prv_type1 = unit_privilege.addElement("unit_prv_type1");
    unit_prv_type1.addText(type1);
    Element unit_prv_type2 = unit_privilege.addElement("unit_prv_type2");
    unit_prv_type2.addText(type2);
    Element unit_prv_type3 = unit_privilege.addElement("unit_prv_type3");
    unit_prv_type3.addText(type3);
    Element org_account_id = unit.addElement("org_account_id");
    org_account_id.addText(entity.getOrg_account_id());
    Element create_time = unit.addElement("create_time");
    create_time.addText(entity.getCreate_time());
    Element description = unit.addElement("description");
    description.addText(entity.getDescription());
    // After every iqCount-th record the filled packet is stored and an identical empty one is
    // begun. With iqCount 50 and 120 records, packets are closed after records 50 and 100, and the
    // remaining 20 go out through the check after the loop, giving 3 packets. An iqCount of 0
    // makes the modulo throw ArithmeticException.
    if ((i + 1) % S2SConfig.iqCount == 0) {
     iq.setChildElement(query);
     listIQ.add(iq);
     // The replacement packet repeats the whole header so each packet can be read on its own.
     iq = new IQ(IQ.Type.set);
     iq.setFrom(S2SConfig.serverFrom);
     iq.setTo(S2SConfig.serverTo);
     iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
     query = iq.getChildElement();
     uc_version = query.addElement("uc_version");
     uc_version.addText("1.2");
     organization = query.addElement("organization",
       "organization:unit:query");
     units = organization.addElement("units");
     units.addAttribute("total", "1");
     units.addAttribute("current", "1");
    }
   }
   // Adds the partly filled last packet. When the size is an exact multiple, for example 100
   // records at 50 per packet, the loop already stored the last full packet and the empty one
   // started after it is left out, so no empty packet is returned.
   if (listEntity.size() % S2SConfig.iqCount != 0) {
    iq.setChildElement(query);
    listIQ.add(iq);
   }
   return listIQ;
  }
  return listIQ;
 }

 /**
  * Same batching as the unit builder, for post records under organization:post:query; each post
  * element copies the entity fields in a fixed order, and posts reports total and current of 1 in
  * every packet.
  */
 public static List<IQ> getPostListIQ(List<PostEntity> listEntity) {
  List<IQ> listIQ = new ArrayList<IQ>();
  PostEntity entity = null;
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:post:query");
  Element posts = organization.addElement("posts");
  posts.addAttribute("total", "1");
  posts.addAttribute("current", "1");
  if (CollectionUtils.isNotEmpty(listEntity)) {
   for (int i = 0; i < listEntity.size(); i++) {
    entity = listEntity.get(i);
    Element post = posts.addElement("post");
    Element post_id = post.addElement("post_id");
    post_id.addText(entity.getPost_id());
    Element name = post.addElement("name");
    name.addText(entity.getName());
    Element code = post.addElement("code");
    code.addText(entity.getCode());
    Element enable = post.addElement("enable");
    enable.addText(entity.getEnable());
    Element type = post.addElement("type");
    type.addText(entity.getType());
    Element sort_id = post.addElement("sort_id");
    sort_id.addText(entity.getSort_id());
    Element create_time = post.addElement("create_time");
    create_time.addText(entity.getCreate_time());
    Element update_time = post.addElement("update_time");
    update_time.addText(entity.getUpdate_time());
    Element desciption = post.addElement("desciption");
    desciption.addText(entity.getDesciption());
    Element org_account_id = post.addElement("org_account_id");
    org_account_id.addText(entity.getOrg_account_id());
    Element is_delete = post.addElement("is_delete");
    is_delete.addText(entity.getIs_delete());
    Element status = post.addElement("status");
    status.addText(entity.getStatus());

    // Flush rule shared by the list builders: a packet holding iqCount records is stored and a new
    // one with the same header is started.
    if ((i + 1) % S2SConfig.iqCount == 0) {
     iq.setChildElement(query);
     listIQ.add(iq);
     iq = new IQ(IQ.Type.set);
     iq.setFrom(S2SConfig.serverFrom);
     iq.setTo(S2SConfig.serverTo);
     iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
     query = iq.getChildElement();
     uc_version = query.addElement("uc_version");
     uc_version.addText("1.2");
     organization = query.addElement("organization",
       "organization:post:query");
     posts = organization.addElement("posts");
     posts.addAttribute("total", "1");
     posts.addAttribute("current", "1");
    }
   }
   if (listEntity.size() % S2SConfig.iqCount != 0) {
    iq.setChildElement(query);
    listIQ.add(iq);
   }
   return listIQ;
  }
  return listIQ;
 }

 /**
  * Builds staff packets batched by S2SConfig.iqCount, but unlike the unit and post builders it
  * numbers them: staffs carries the real packet count in total and the 1-based packet index in
  * current. Members whose is_internal is "0" also get their external work scope from the
  * orgManager bean.
  */
 public static List<IQ> getMemberListIQ(List<MemberEntity> listEntity) {
  List<IQ> listIQ = new ArrayList<IQ>();
  MemberEntity entity = null;
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:staff:query");
  Element staffs = organization.addElement("staffs");


 
  // total is the ceiling of size divided by iqCount: 120 records at 50 per packet give 2, plus 1
  // for the remainder, so 3. This runs before the isNotEmpty check, so a null list throws
  // NullPointerException here; an empty list gives total 0 and no packets.
  int total = listEntity.size()/S2SConfig.iqCount;
  if(listEntity.size() % S2SConfig.iqCount != 0){
   total++;
  }
  int current = 1;
 
  staffs.addAttribute("total",String.valueOf(total));
  staffs.addAttribute("current",String.valueOf(current));
 

  // Looked up once per call and reused for every external member in the loop.
  OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
  if (CollectionUtils.isNotEmpty(listEntity)) {
   for (int i = 0; i < listEntity.size(); i++) {
    entity = listEntity.get(i);
    Element staff = staffs.addElement("staff");
    Element member_id = staff.addElement("member_id");
    member_id.addText(entity.getMember_id());
    Element name = staff.addElement("name");
    name.addText(entity.getName());
    Element code = staff.addElement("code");
    code.addText(entity.getCode());
    Element is_internal = staff.addElement("is_internal");
    is_internal.addText(entity.getIs_internal());
    // 界面对外访问权限
    Element external_staff_access = staff
      .addElement("external_staff_access");
    List<V3xOrgEntity> externalMemberWorkScope = new ArrayList<V3xOrgEntity>();
    StringBuffer staff_access = new StringBuffer();
    // Only an is_internal value of exactly "0" triggers the scope lookup; any other value,
    // including null, sends an empty external_staff_access element.
    if ("0".equals(entity.getIs_internal())) {
     try {
      externalMemberWorkScope = orgManager
        .getExternalMemberWorkScope(
          Long.valueOf(entity.getMember_id()), false);
      // Each scope entry appends entityType|id and a comma: two entries of types T1 and T2 with
      // ids 5 and 9 build T1|5,T2|9, and the check below trims the final comma to give T1|5,T2|9.
      for (V3xOrgEntity ent : externalMemberWorkScope) {
       staff_access
         .append(ent.getEntityType() + "|" + ent.getId()
           + ",");
      }
      // Trimming applies only when the buffer holds text; an empty scope list sends an empty
      // element.
      if(Strings.isNotBlank(staff_access.toString()) && staff_access.toString().length()>1){
       external_staff_access.addText(staff_access.toString().substring(0,staff_access.toString().length()-1));
      }else{
       external_staff_access.addText(staff_access.toString());
      }
     } catch (Exception e) {
      // A failed scope lookup is logged and leaves the element without text; the member is still
      // written and the loop continues.
      log.error("", e);
     }
    } else {
     external_staff_access.addText("");
    }
    Element is_loginable = staff.addElement("is_loginable");
    is_loginable.addText(entity.getIs_loginable());
    Element is_virtual = staff.addElement("is_virtual");
    is_virtual.addText(entity.getIs_virtual());
    Element is_admin = staff.addElement("is_admin");
    is_admin.addText(entity.getIs_admin());
    Element is_assigned = staff.addElement("is_assigned");
    is_assigned.addText(entity.getIs_assigned());
    Element type = staff.addElement("type");
    type.addText(entity.getType());
    Element state = staff.addElement("state");
    state.addText(entity.getState());
    Element is_enable = staff.addElement("is_enable");
    is_enable.addText(entity.getIs_enable());
    Element is_deleted = staff.addElement("is_deleted");
    is_deleted.addText(entity.getIs_deleted());
    Element status = staff.addElement("status");
    status.addText(entity.getStatus());
    Element sort_id = staff.addElement("sort_id");
    sort_id.addText(entity.getSort_id());
    Element org_department_id = staff
      .addElement("org_department_id");
    org_department_id.addText(entity.getOrg_department_id());
    Element org_post_id = staff.addElement("org_post_id");
    org_post_id.addText(entity.getOrg_post_id());
    Element org_level_id = staff.addElement("org_level_id");
    org_level_id.addText(entity.getOrg_level_id());
    Element org_account_id = staff.addElement("org_account_id");
    org_account_id.addText(entity.getOrg_account_id());
    Element description = staff.addElement("description");
    description.addText(entity.getDescription());
    Element mobile = staff.addElement("mobile");
    mobile.addText(entity.getMobile());
    Element telephone = staff.addElement("telephone");
    telephone.addText(entity.getTelephone());
    Element email = staff.addElement("email");
    email.addText(entity.getEmail());
    Element communication = staff.addElement("communication");
    communication.addText(entity.getCommunication());
    Element blog = staff.addElement("blog");
    blog.addText(entity.getBlog());
    Element website = staff.addElement("website");
    website.addText(entity.getWebsite());
    Element postalcode = staff.addElement("postalcode");
    postalcode.addText(entity.getPostalcode());
    Element address = staff.addElement("address");
    address.addText(entity.getAddress());
    Element sex = staff.addElement("sex");
    sex.addText(entity.getSex());
    Element photo = staff.addElement("photo");
    photo.addText(entity.getPhoto());
    Element create_time = staff.addElement("create_time");
    create_time.addText(entity.getCreate_time());
    Element update_time = staff.addElement("update_time");
    update_time.addText(entity.getUpdate_time());
    Element extPost = staff.addElement("ext_post");
    extPost.addText(entity.getExtPost());
    Element extLevel = staff.addElement("ext_level");
    extLevel.addText(entity.getExtLevel());

    // Besides flushing, current is incremented so each following packet reports its own index: 3
    // packets carry current 1, 2 and 3, each with total 3.
    if ((i + 1) % S2SConfig.iqCount == 0) {
     iq.setChildElement(query);
     listIQ.add(iq);
     iq = new IQ(IQ.Type.set);
     iq.setFrom(S2SConfig.serverFrom);
     iq.setTo(S2SConfig.serverTo);
     iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
     query = iq.getChildElement();
     uc_version = query.addElement("uc_version");
     uc_version.addText("1.2");
     organization = query.addElement("organization",
       "organization:staff:query");
     staffs = organization.addElement("staffs");
     staffs.addAttribute("total",String.valueOf(total));
     current += 1;
     staffs.addAttribute("current",String.valueOf(current));
    }
   }
   // Same remainder rule as the other builders; because the empty packet after an exact multiple
   // is left out, no returned packet has current greater than total.
   if (listEntity.size() % S2SConfig.iqCount != 0) {
    iq.setChildElement(query);
    listIQ.add(iq);
   }
   return listIQ;
  }
  return listIQ;
 }

 /**
  * Same batching as the unit and post builders, for level records under organization:level:query,
  * with total and current fixed at 1 in every packet.
  */
 public static List<IQ> getLevelListIQ(List<LevelEntity> listEntity) {
  List<IQ> listIQ = new ArrayList<IQ>();
  LevelEntity entity = null;
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:level:query");
  Element levels = organization.addElement("levels");
  levels.addAttribute("total", "1");
  levels.addAttribute("current", "1");
  if (CollectionUtils.isNotEmpty(listEntity)) {
   for (int i = 0; i < listEntity.size(); i++) {
    entity = listEntity.get(i);
    Element level = levels.addElement("level");
    Element level_id = level.addElement("level_id");
    level_id.addText(entity.getLevel_id());
    Element name = level.addElement("name");
    name.addText(entity.getName());
    Element code = level.addElement("code");
    code.addText(entity.getCode());
    Element enable = level.addElement("enable");
    enable.addText(entity.getEnable());
    Element account_level_id = level.addElement("account_level_id");
    account_level_id.addText(entity.getAccount_level_id());
    Element group_level_id = level.addElement("group_level_id");
    group_level_id.addText(entity.getGroup_level_id());
    Element sort_id = level.addElement("sort_id");
    sort_id.addText(entity.getSort_id());
    Element create_time = level.addElement("create_time");
    create_time.addText(entity.getCreate_time());
    Element update_time = level.addElement("update_time");
    update_time.addText(entity.getUpdate_time());
    Element desciption = level.addElement("desciption");
    desciption.addText(entity.getDesciption());
    Element org_account_id = level.addElement("org_account_id");
    org_account_id.addText(entity.getOrg_account_id());
    Element is_delete = level.addElement("is_delete");
    is_delete.addText(entity.getIs_delete());
    Element status = level.addElement("status");
    status.addText(entity.getStatus());
    if ((i + 1) % S2SConfig.iqCount == 0) {
     iq.setChildElement(query);
     listIQ.add(iq);
     iq = new IQ(IQ.Type.set);
     iq.setFrom(S2SConfig.serverFrom);
     iq.setTo(S2SConfig.serverTo);
     iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
     query = iq.getChildElement();
     uc_version = query.addElement("uc_version");
     uc_version.addText("1.2");
     organization = query.addElement("organization",
       "organization:level:query");
     levels = organization.addElement("levels");
     levels.addAttribute("total", "1");
     levels.addAttribute("current", "1");
    }
   }
   if (listEntity.size() % S2SConfig.iqCount != 0) {
    iq.setChildElement(query);
    listIQ.add(iq);
   }
   return listIQ;
  }
  return listIQ;
 }

 /**
  * Same batching for principal records: member id, login name, the value of getPassWord as pwd
  * element text, enable flag and two timestamps, with total and current fixed at 1.
  */
 public static List<IQ> getPrincipalListIQ(
   List<PrincipalEntity> listEntity) {
  List<IQ> listIQ = new ArrayList<IQ>();
  PrincipalEntity entity = null;
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:principal:query");
  Element principals = organization.addElement("principals");
  principals.addAttribute("total", "1");
  principals.addAttribute("current", "1");
  if (CollectionUtils.isNotEmpty(listEntity)) {
   for (int i = 0; i < listEntity.size(); i++) {
    entity = listEntity.get(i);
    Element principal = principals.addElement("principal");
    Element member_id = principal.addElement("member_id");
    member_id.addText(entity.getMember_id());
    Element login_name = principal.addElement("login_name");
    login_name.addText(entity.getLogin_name());
    Element passWord = principal.addElement("pwd");
    passWord.addText(entity.getPassWord());
    Element is_enable = principal.addElement("is_enable");
    is_enable.addText(entity.getIs_enable());
    Element create_time = principal.addElement("create_time");
    create_time.addText(entity.getCreate_time());
    Element update_time = principal.addElement("update_time");
    update_time.addText(entity.getUpdate_time());
    if ((i + 1) % S2SConfig.iqCount == 0) {
     iq.setChildElement(query);
     listIQ.add(iq);
     iq = new IQ(IQ.Type.set);
     iq.setFrom(S2SConfig.serverFrom);
     iq.setTo(S2SConfig.serverTo);
     iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
     query = iq.getChildElement();
     uc_version = query.addElement("uc_version");
     uc_version.addText("1.2");
     organization = query.addElement("organization",
       "organization:principal:query");
     principals = organization.addElement("principals");
     principals.addAttribute("total", "1");
     principals.addAttribute("current", "1");
    }
   }
   if (listEntity.size() % S2SConfig.iqCount != 0) {
    iq.setChildElement(query);
    listIQ.add(iq);
   }
   return listIQ;
  }
  return listIQ;
 }

 /**
  * Builds relate-member packets in the jabber:iq:rentedex:relatemember:update namespace, with no
  * uc_version or organization wrapper. Each entity's relate map must hold the keys leader, junior,
  * confrere and assistant, each mapping to a map with a count and a list of id strings; a missing
  * key or value throws NullPointerException, and a list holding non-strings throws
  * ClassCastException in the loops. A null or empty list returns an empty list.
  */
 public static List<IQ> getRelatememberByUpdateListIQ(
   List<RelatememberEntity> listEntity) {
  List<IQ> listIQ = new ArrayList<IQ>();
  RelatememberEntity entity = null;
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:relatemember:update");
  Element query = iq.getChildElement();
  if (CollectionUtils.isNotEmpty(listEntity)) {
   for (int i = 0; i < listEntity.size(); i++) {
    entity = listEntity.get(i);
    // getRelateMap must not return null, since the four lookups below dereference it directly.
    Map<String, Map<String, Object>> mapObj = entity.getRelateMap();
    Element relatemember = query.addElement("relatemember");
    relatemember.addAttribute("relate_member_id ",
      entity.getRelate_member_id());
    // leader 上级 junior 下级 confrere 同级 assistant 助理
    Map<String, Object> leaderMap = mapObj.get("leader");
    // count is copied as given in the map, not computed from the list, so it need not match the
    // number of related_id children.
    String leaderCount = leaderMap.get("count").toString();
    List<String> leaderList = (List<String>) leaderMap.get("list");
    Element leader = relatemember.addElement("leader");
    leader.addAttribute("count", leaderCount);
    for (String leaderId : leaderList) {
     Element related_id = leader.addElement("related_id");
     related_id.addText(leaderId);
    }
    Map<String, Object> juniorMap = mapObj.get("junior");
    String juniorCount = juniorMap.get("count").toString();
    List<String> juniorList = (List<String>) juniorMap.get("list");
    Element junior = relatemember.addElement("junior");
    junior.addAttribute("count", juniorCount);
    for (String juniorId : juniorList) {
     Element related_id = junior.addElement("related_id");
     related_id.addText(juniorId);
    }
    Map<String, Object> confrereMap = mapObj.get("confrere");
    String confrereCount = confrereMap.get("count").toString();
    List<String> confrereList = (List<String>) confrereMap
      .get("list");
    Element confrere = relatemember.addElement("confrere");
    confrere.addAttribute("count", confrereCount);
    for (String confrereId : confrereList) {
     Element related_id = confrere.addElement("related_id");
     related_id.addText(confrereId);
    }
    Map<String, Object> assistantMap = mapObj.get("assistant");
    String assistantCount = assistantMap.get("count").toString();
    List<String> assistantList = (List<String>) assistantMap
      .get("list");
    Element assistant = relatemember.addElement("assistant");
    assistant.addAttribute("count", assistantCount);
    for (String assistantId : assistantList) {
     Element related_id = assistant.addElement("related_id");
     related_id.addText(assistantId);
    }

    // Flushes every iqCount members; the new packet needs only the namespaced query because these
    // packets have no header.
    if ((i + 1) % S2SConfig.iqCount == 0) {
     iq.setChildElement(query);
     listIQ.add(iq);
     iq = new IQ(IQ.Type.set);
     iq.setFrom(S2SConfig.serverFrom);
     iq.setTo(S2SConfig.serverTo);
     iq.setChildElement("query",
       "jabber:iq:rentedex:relatemember:update");
     query = iq.getChildElement();
    }
   }
   if (listEntity.size() % S2SConfig.iqCount != 0) {
    iq.setChildElement(query);
    listIQ.add(iq);
   }
   return listIQ;
  }
  return listIQ;

 }

 /**
  * Builds user-post packets: one userpost per member, holding one info element per department,
  * post and level relationship. Packets are batched and numbered like the staff builder, while
  * each nested infos reports total and current of 1. A member with a null or empty relationship
  * list still gets a userpost with an empty infos element.
  */
 public static List<IQ> getUserPostListIQ(List<UserPostEntity> listEntity) {
  List<IQ> listIQ = new ArrayList<IQ>();
  UserPostEntity entity = null;
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:user:post");
  Element userposts = organization.addElement("userposts");
  
  // Ceiling of size divided by iqCount, computed before the empty check, so a null list throws
  // here and an empty list returns no packets.
  int total = listEntity.size()/S2SConfig.iqCount;
  if(listEntity.size() % S2SConfig.iqCount != 0){
   total++;
  }
  int current = 1;
 
  userposts.addAttribute("total",String.valueOf(total));
  userposts.addAttribute("current",String.valueOf(current));
  
  if (CollectionUtils.isNotEmpty(listEntity)) {
   for (int i = 0; i < listEntity.size(); i++) {
    entity = listEntity.get(i);
    List<RelationshipEntity> listRelationship = entity
      .getListRelationshipEntity();
    Element userpost = userposts.addElement("userpost");
    Element member_id = userpost.addElement("member_id");
    member_id.setText(entity.getMember_id());
    Element infos = userpost.addElement("infos");
    infos.addAttribute("total", "1");
    infos.addAttribute("current", "1");
    if (CollectionUtils.isNotEmpty(listRelationship)) {
     RelationshipEntity relationshipEntity = null;
     for (int j = 0; j < listRelationship.size(); j++) {
      relationshipEntity = listRelationship.get(j);
      Element info = infos.addElement("info");
      Element department_id = info
        .addElement("department_id");
      department_id.addText(relationshipEntity
        .getDepartment_id());
      Element post_id = info.addElement("post_id");
      post_id.addText(relationshipEntity.getPost_id());
      Element level_id = info.addElement("level_id");
      level_id.addText(relationshipEntity.getLevel_id());
      Element org_account_id = info
        .addElement("org_account_id");
      org_account_id.addText(relationshipEntity
        .getOrg_account_id());
      Element type = info.addElement("type");
      type.addText(relationshipEntity.getType());
      Element create_time = info.addElement("create_time");
      create_time.addText(relationshipEntity.getCreate_time());
     }
    }

    // Only members count toward iqCount, not relationships, so one packet can hold many more info
    // elements than iqCount.
    if ((i + 1) % S2SConfig.iqCount == 0) {
     iq.setChildElement(query);
     listIQ.add(iq);
     iq = new IQ(IQ.Type.set);
     iq.setFrom(S2SConfig.serverFrom);
     iq.setTo(S2SConfig.serverTo);
     iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
     query = iq.getChildElement();
     uc_version = query.addElement("uc_version");
     uc_version.addText("1.2");
     organization = query.addElement("organization",
       "organization:user:post");
     userposts = organization.addElement("userposts");
     userposts.addAttribute("total",String.valueOf(total));
     current+=1;
     userposts.addAttribute("current",String.valueOf(current));
    }
   }
   if (listEntity.size() % S2SConfig.iqCount != 0) {
    iq.setChildElement(query);
    listIQ.add(iq);
   }
   return listIQ;
  }
  return listIQ;
 }

 /**
  * Identical to getUserPostListIQ in structure, batching and numbering; only the organization
  * namespace differs, organization:user:delete:post here.
  */
 public static List<IQ> getUserPostListByDeleteIQ(
   List<UserPostEntity> listEntity) {
  List<IQ> listIQ = new ArrayList<IQ>();
  UserPostEntity entity = null;
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:user:delete:post");
  Element userposts = organization.addElement("userposts");
  
  int total = listEntity.size()/S2SConfig.iqCount;
  if(listEntity.size() % S2SConfig.iqCount != 0){
   total++;
  }
  int current = 1;
 
  userposts.addAttribute("total",String.valueOf(total));
  userposts.addAttribute("current",String.valueOf(current));
  
  if (CollectionUtils.isNotEmpty(listEntity)) {
   for (int i = 0; i < listEntity.size(); i++) {
    entity = listEntity.get(i);
    List<RelationshipEntity> listRelationship = entity
      .getListRelationshipEntity();
    Element userpost = userposts.addElement("userpost");
    Element member_id = userpost.addElement("member_id");
    member_id.setText(entity.getMember_id());
    Element infos = userpost.addElement("infos");
    infos.addAttribute("total", "1");
    infos.addAttribute("current", "1");
    if (CollectionUtils.isNotEmpty(listRelationship)) {
     RelationshipEntity relationshipEntity = null;
     for (int j = 0; j < listRelationship.size(); j++) {
      relationshipEntity = listRelationship.get(j);
      Element info = infos.addElement("info");
      Element department_id = info
        .addElement("department_id");
      department_id.addText(relationshipEntity
        .getDepartment_id());
      Element post_id = info.addElement("post_id");
      post_id.addText(relationshipEntity.getPost_id());
      Element level_id = info.addElement("level_id");
      level_id.addText(relationshipEntity.getLevel_id());
      Element org_account_id = info
        .addElement("org_account_id");
      org_account_id.addText(relationshipEntity
        .getOrg_account_id());
      Element type = info.addElement("type");
      type.addText(relationshipEntity.getType());
      Element create_time = info.addElement("create_time");
      create_time.addText(relationshipEntity.getCreate_time());
     }
    }
    if ((i + 1) % S2SConfig.iqCount == 0) {
     iq.setChildElement(query);
     listIQ.add(iq);
     iq = new IQ(IQ.Type.set);
     iq.setFrom(S2SConfig.serverFrom);
     iq.setTo(S2SConfig.serverTo);
     iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
     query = iq.getChildElement();
     uc_version = query.addElement("uc_version");
     uc_version.addText("1.2");
     organization = query.addElement("organization",
       "organization:user:delete:post");
     userposts = organization.addElement("userposts");
     userposts.addAttribute("total",String.valueOf(total));
     current +=1;
     userposts.addAttribute("current",String.valueOf(current));
    }
   }
   if (listEntity.size() % S2SConfig.iqCount != 0) {
    iq.setChildElement(query);
    listIQ.add(iq);
   }
   return listIQ;
  }
  return listIQ;
 }

 // ----------------------群组信息分割begin
 public static List<IQ> getGroupByUpdateListIQ(List<GroupEntity> listEntity) {
  // Builds group update packets addressed to S2SConfig.serverGroupTo rather than serverTo, with a
  // bare rentedex:group:update query and no header. group_member_num is copied from the entity,
  // not counted from the member list.
  List<IQ> listIQ = new ArrayList<IQ>();
  GroupEntity entity = null;
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverGroupTo);
  iq.setChildElement("query", "rentedex:group:update");
  Element query = iq.getChildElement();
  if (CollectionUtils.isNotEmpty(listEntity)) {
   for (int i = 0; i < listEntity.size(); i++) {
    entity = listEntity.get(i);
    // The member id list must not be null, because it is iterated below without a check.
    List<Long> list = entity.getGroup_mbers();
    Element group_info = query.addElement("group_info");
    Element group_id = group_info.addElement("group_id");
    group_id.addText(entity.getGroup_id());
    Element group_name = group_info.addElement("group_name");
    group_name.addText(entity.getGroup_name());
    Element group_type = group_info.addElement("group_type");
    group_type.addText(entity.getGroup_type());
    
    Element group_nick = group_info.addElement("group_nick");
    group_nick.addText(entity.getGroup_nick());
    Element group_member_num = group_info
      .addElement("group_member_num");
    group_member_num.addText(entity.getGroup_member_num());
    Element group_members = group_info.addElement("group_members");
    for (Long memberId : list) {
     Element group_member = group_members
       .addElement("group_member");
     group_member.addText(String.valueOf(memberId));
    }
    // Batched by iqCount like the organization builders, counting groups, not members.
    if ((i + 1) % S2SConfig.iqCount == 0) {
     iq.setChildElement(query);
     listIQ.add(iq);
     iq = new IQ(IQ.Type.set);
     iq.setFrom(S2SConfig.serverFrom);
     iq.setTo(S2SConfig.serverGroupTo);
     iq.setChildElement("query", "rentedex:group:update");
     query = iq.getChildElement();
    }
   }
   if (listEntity.size() % S2SConfig.iqCount != 0) {
    iq.setChildElement(query);
    listIQ.add(iq);
   }
   return listIQ;
  }
  return listIQ;
 }

 /**
  * Builds group removal packets for the group server carrying only each group id, batched by
  * iqCount in the rentedex:group:delete namespace; a null or empty list gives no packets.
  */
 public static List<IQ> getGroupByCancelListIQ(List<GroupEntity> listEntity) {
  List<IQ> listIQ = new ArrayList<IQ>();
  GroupEntity entity = null;
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverGroupTo);
  iq.setChildElement("query", "rentedex:group:delete");
  Element query = iq.getChildElement();
  if (CollectionUtils.isNotEmpty(listEntity)) {
   for (int i = 0; i < listEntity.size(); i++) {
    entity = listEntity.get(i);
    Element group_info = query.addElement("group_info");
    Element group_id = group_info.addElement("group_id");
    group_id.addText(entity.getGroup_id());
    if ((i + 1) % S2SConfig.iqCount == 0) {
     iq.setChildElement(query);
     listIQ.add(iq);
     iq = new IQ(IQ.Type.set);
     iq.setFrom(S2SConfig.serverFrom);
     iq.setTo(S2SConfig.serverGroupTo);
     iq.setChildElement("query", "rentedex:group:delete");
     query = iq.getChildElement();
    }
   }
   if (listEntity.size() % S2SConfig.iqCount != 0) {
    iq.setChildElement(query);
    listIQ.add(iq);
   }
   return listIQ;
  }
  return listIQ;
 }

 // ----------------------群组信息分割end
 public static IQ getS2STime() {
  // A get-type request whose organization element in organization:update:time is left empty;
  // setS2STime sends the same namespace as a set with the time filled in.
  IQ iq = new IQ(IQ.Type.get);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  query.addElement("organization",
    "organization:update:time");
  return iq;
 }

 /**
  * Set-type counterpart of getS2STime; time is written unchanged as update_time text, so its
  * format is whatever the caller passes.
  */
 public static IQ setS2STime(String time) {
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:update:time");
  Element update_time = organization.addElement("update_time");
  update_time.addText(time);
  return iq;
 }

 /**
  * setUserLogin and getUserLoginInfo build the same user element with member_id and connect_type,
  * both as set packets; only the organization namespace differs, organization:user:login here.
  */
 public static IQ setUserLogin(String memberId, String connectType) {
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:user:login");
  Element user = organization.addElement("user");
  Element member_id = user.addElement("member_id");
  member_id.addText(memberId);
  Element connect_type = user.addElement("connect_type");
  connect_type.addText(connectType);
  return iq;
 }

 /**
  * Same body as setUserLogin under organization:user:getlogintoken; the packet type is set, not
  * get.
  */
 public static IQ getUserLoginInfo(String memberId, String connectType) {
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:user:getlogintoken");
  Element user = organization.addElement("user");
  Element member_id = user.addElement("member_id");
  member_id.addText(memberId);
  Element connect_type = user.addElement("connect_type");
  connect_type.addText(connectType);
  return iq;
 }

 /**
  * Sends only member_id, without connect_type, under organization:user:logoff.
  */
 public static IQ setUserLogoff(String memberId) {
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:user:logoff");
  Element user = organization.addElement("user");
  Element member_id = user.addElement("member_id");
  member_id.addText(memberId);
  return iq;
 }

 /**
  * A get-type packet whose organization element in organization:clear:oadb has no children.
  */
 public static IQ getClean() {
  IQ iq = new IQ(IQ.Type.get);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  query.addElement("organization",
    "organization:clear:oadb");
  return iq;
 }

 /**
  * Goes to serverGroupTo in the rentedex:group:clear:db namespace; unlike the other group packets
  * it includes uc_version, placed directly under the query because there is no organization
  * element.
  */
 public static IQ getGroupClean() {
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverGroupTo);
  iq.setChildElement("query", "rentedex:group:clear:db");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  return iq;

 }

 /**
  * Set-type notice under organization:a8_server:start with no body; getTomacatClose below is the
  * same with organization:a8_server:stop.
  */
 public static IQ getTomacatStart() {
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  query.addElement("organization",
    "organization:a8_server:start");
  return iq;
 }

 
 public static IQ getTomacatClose() {
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  query.addElement("organization",
    "organization:a8_server:stop");
  return iq;
 }

 /**
  * 获取服务器端类型 getIsGroup
  * 
  * @param ip
  * @param port
  */
 public static IQ getIsGroup(String ip, String port) {
  // ip and port are copied unchanged into httpip and httpport after servertype, followed by server
  // version, build id and localized product edition.
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",	 
    "organization:server:type");
  Element servertype = organization.addElement("servertype");


   
  String type = "account"; // 返回类型 group\account

  // The flag value is cast and unboxed, so a null flag throws NullPointerException; true switches
  // servertype from account to group.
  boolean isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
  if (isGroupVer) {
   type = "group";
  }

  servertype.addText(type);
  Element httpip = organization.addElement("httpip");
  httpip.addText(ip);
  Element httpport = organization.addElement("httpport");
  httpport.addText(port);
  Element serverversion = organization.addElement("serverversion");
  serverversion.addText(Functions.getVersion());
  Element serverbuildid = organization.addElement("serverbuildid");
  // The build id is B, the build date formatted as yyMMdd, a dot and the build version string.
  serverbuildid.addText("B"
    + Datetimes.format(SystemEnvironment.getProductBuildDate(), "yyMMdd")
    + "." + SystemEnvironment.getProductBuildVersion());
  Element productEdition = organization.addElement("productEdition");
  // The edition enum's name serves as a resource key, and the localized text is what gets sent.
  productEdition.addText(ResourceUtil.getString(ProductEditionEnum
    .getCurrentProductEditionEnum().getName()));
  return iq;
 }

 /**
  * 发送消息更新状态 getUpdateMessageIq
  * 
  * @param memberId
  * @param entityId
  * @param messageType
  */
 public static IQ getUpdateMessageIq(String memberId, String entityId,
   String messageType) {

  // Builds an organization:oamessage:readmsg packet: messageType goes into updateType, memberId
  // into userId, entityId into entityId, and messagetime is the current server time.
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:oamessage:readmsg");

  Element messageobj = organization.addElement("messageobj");
  Element updateType = messageobj.addElement("updateType");
  updateType.addText(messageType);
  Element senderid = messageobj.addElement("userId");
  senderid.addText(memberId);
  Element messageIdObj = messageobj.addElement("entityId");
  messageIdObj.addText(entityId);
  Element messagetime = messageobj.addElement("messagetime");
  // A new SimpleDateFormat on each call, because that class is not safe to share between threads;
  // the time is formatted in the JVM default time zone.
  SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  messagetime.addText(sf.format(new Date()));

  return iq;
 }

 /**
  * Builds batched message packets under organization:oamessage, numbered with total and current
  * like the staff builder. A null array throws on length; an empty array gives total 0 and returns
  * an empty list, since the loop never runs and 0 modulo iqCount is 0.
  */
 public static List<IQ> getMessageIq(Message[] messageList) {
  List<IQ> listIQ = new ArrayList<IQ>();
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");

  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "organization:oamessage");
  Element messageoList = organization.addElement("msglist");
  
  
  int total = (messageList.length / S2SConfig.iqCount);
  if(messageList.length % S2SConfig.iqCount != 0){
   total++ ;  
  }
  int current = 1;
  
  messageoList.addAttribute("total",String.valueOf(total));
  messageoList.addAttribute("current",String.valueOf(current));
  
  for (int i = 0; i < messageList.length; i++) {
   Message message = messageList[i];
   Element messageobj = messageoList.addElement("msg");
   
   // 管理员发送的消息不带发送人ID
   V3xOrgMember senderMember = message.getSenderMember();
   // sendId stays -1 for a null sender, for a sender who is a group, account, audit or system
   // administrator, and when any check throws, because the id is assigned only after all four
   // checks pass.
   Long sendId = -1L;
   
   // Fetched from the application context again for every message.
   OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
   
   try {
    if(senderMember != null
      && !orgManager.isGroupAdminById(senderMember.getId()) 
      && !orgManager.isAdministratorById(senderMember.getId(), senderMember.getOrgAccountId()) 
      && !orgManager.isAuditAdminById(senderMember.getId())
      && !orgManager.isSystemAdminById(senderMember.getId())){
     
     sendId=senderMember.getId();
    }
   } catch (Exception e) {
    log.error("判断权限错误", e);
   }
   
   
   Element senderid = messageobj.addElement("senderid");
   senderid.addText(String.valueOf(sendId));
   Element sendername = messageobj.addElement("sendername");
   sendername.addText(
     String.valueOf(message.getSenderMember()!=null?message.getSenderMember().getName():""));
   Element content = messageobj.addElement("content");
   content.addText(message.getContent());
   Element receiverId = messageobj.addElement("receiverId");
   V3xOrgMember receiverMember = message.getReceiverMember();
   String receiverIdStr = "";
   if(receiverMember != null){
    receiverIdStr = String.valueOf(receiverMember.getId());
   }
   receiverId.addText(receiverIdStr);
   Element messageLink = messageobj.addElement("messageLink");
   //并且获取链接地址 
   messageLink.addText(getLinkUrl(message));
   Element messageType = messageobj.addElement("messageType");
   messageType.addText(String.valueOf(message.getCategory()));
   Element messageId = messageobj.addElement("messageId");
   // A missing history id sends empty text rather than the word null.
   messageId.addText(message.getUserHistoryMessageId()!=null?String.valueOf(message.getUserHistoryMessageId()):"");
   Element messagetime = messageobj.addElement("messagetime");
   SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   // getCreateDate must not be null here, since SimpleDateFormat.format throws on a null date.
   String messagetimeStr = sf.format(message.getCreateDate());
   messagetime.addText(messagetimeStr);

   // Same flush rule and current numbering as getMemberListIQ.
   if ((i + 1) % S2SConfig.iqCount == 0) {
    iq.setChildElement(query);
    listIQ.add(iq);
    iq = new IQ(IQ.Type.set);
    iq.setFrom(S2SConfig.serverFrom);
    iq.setTo(S2SConfig.serverTo);
    iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
    query = iq.getChildElement();
    uc_version = query.addElement("uc_version");
    uc_version.addText("1.2");
    organization = query.addElement("organization",
      "organization:oamessage");
    messageoList = organization.addElement("msglist");
    messageoList.addAttribute("total",String.valueOf(total));
    current += 1;
    messageoList.addAttribute("current",String.valueOf(current));
   }

  }
  if (messageList.length % S2SConfig.iqCount != 0) {
   iq.setChildElement(query);
   listIQ.add(iq);
  }
  return listIQ;

 }

 /**
  * Builds the click-through link for a message, or returns an empty string. The base is the
  * internet site URL, with blank treated as empty, plus the context path and
  * /thirdpartyController.do?method=access; the message's link type must map to a link in
  * UserMessageManagerImpl's link table.
  */
 public static String getLinkUrl(Message message) {
  String remoteURL = "";
  String a8InternetSiteURL = SystemEnvironment.getInternetSiteURL();
  if (Strings.isBlank(a8InternetSiteURL)) {
   a8InternetSiteURL = "";
  }
  String _URLPrefix = a8InternetSiteURL + SystemEnvironment.getContextPath()
    + "/thirdpartyController.do?method=access";
  String link = (String) UserMessageManagerImpl.getMessageLinkType().get(
    message.getLinkType());
  // A link type with no mapping, a blank mapping or a mapping starting with javascript: in any
  // letter case produces no link, and the receiver is then never read.
  if (Strings.isBlank(link) || link.toLowerCase().startsWith("javascript:")
    || Strings.isBlank(_URLPrefix)) {
   return "";
  }
  StringBuilder url = new StringBuilder();
  url.append(_URLPrefix);
  // enc carries the receiver id, the link type and the creation time in milliseconds, encoded by
  // LightWeightEncoder and then URL-encoded with the one-argument URLEncoder.encode, which uses
  // the platform default charset.
  String enc = LightWeightEncoder.encodeString("M="
    + message.getReceiverMember().getId() + "&L="
    + message.getLinkType() + "&T="
    + message.getCreateDate().getTime());

  url.append("&enc=" + URLEncoder.encode(enc));

  if (message.getLinkParams() != null) {
   // Each link parameter is appended as its own P entry, in order and without URL encoding:
   // parameters a and b give ...&enc=...&P=a&P=b.
   for (String linkParam : message.getLinkParams()) {
    url.append("&P=" + linkParam);
   }
  }
  remoteURL = url.toString();
  // The URL always starts with the prefix at this point, so from=ucpc is appended, giving for
  // example ...&P=a&P=b&from=ucpc.
  if (Strings.isNotBlank(remoteURL)) {
   remoteURL += "&from=ucpc";
  }
  return remoteURL;

 }

 /**
  * 设置rest用户名、密码 setRestUserInfo
  */
 public static IQ setRestUserInfo(String restUser, String restUserPassword) {
  // Sends a REST user name and password as element text under the restuserinfo organization
  // namespace, which has no organization: prefix. Both elements are created before either gets
  // text, so they appear as restuser then restuserpassword.
  IQ iq = new IQ(IQ.Type.set);
  iq.setFrom(S2SConfig.serverFrom);
  iq.setTo(S2SConfig.serverTo);
  iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
  Element query = iq.getChildElement();
  Element uc_version = query.addElement("uc_version");
  uc_version.addText("1.2");
  Element organization = query.addElement("organization",
    "restuserinfo");
  Element rusr = organization.addElement("restuser");
  Element rupwd = organization.addElement("restuserpassword");
  rusr.addText(restUser);
  rupwd.addText(restUserPassword);
  return iq;
 }

 /**
  * Writes the packet's full XML to outFile through a FileWriter, so the file uses the platform
  * default charset and an existing file is replaced. IOExceptions are logged, not thrown, so
  * callers cannot tell whether the write succeeded.
  */
 public static void writeIQ(IQ iq, String outFile) {
  FileWriter fileWriter = null;
  try {
   fileWriter = new FileWriter(outFile);

   // A default OutputFormat writes compact XML without indentation or added newlines.
   OutputFormat xmlFormat = new OutputFormat();
   XMLWriter xmlWriter = new XMLWriter(fileWriter, xmlFormat);
   xmlWriter.write(iq.getElement());
   xmlWriter.close();
  } catch (IOException e) {
   log.error("", e);

  } finally {
   // XMLWriter.close already closed the FileWriter on success; this second close covers failures
   // before that point, and closing an already closed FileWriter has no effect.
   if (fileWriter != null) {
    try {
     fileWriter.close();
    } catch (IOException e) {
     log.error("", e);
    }
   }
  }
 }

 /**
  * 对外访问权限 accessableUnit
  * 
  * @param accountId
  */
 public static Map<String, String> accessableUnit(Long accountId) {
  // Works out three privilege values for an account from its access-scope relationships: type1 is
  // the account's access permission, type2 is 0 or 1, and type3 is either a level value or a comma
  // list of related ids.
  Map<String, String> returnMap = new HashMap<String, String>();
  OrgCache orgCache = (OrgCache) AppContext.getBean("orgCache");
  OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");

  V3xOrgAccount account = null;
  String type2 = "";
  String type3 = "";
  List<V3xOrgRelationship> refList = new ArrayList<V3xOrgRelationship>();
  try {
   // Every put happens after the loop, so any exception here, such as a missing account or an
   // EXT_ATTR_12 value that is not a Long, makes the method return an empty map. The caller then
   // sends empty values for type1 to type3.
   refList = orgCache.getV3xOrgRelationship(OrgConstants.RelationshipType.Account_AccessScope, accountId, null, null);

   account = orgManager.getAccountById(accountId);
   // permissionType: 对外访问权限:0-都可以 1-都不可以 2-自定义
   Long permissionType = account.getAccessPermission() == null ? 0L : account.getAccessPermission().longValue();
   for (V3xOrgRelationship rel : refList) {
    // 对外访问权限：都不可以
    if (Long.valueOf(1L).equals(permissionType)) {
     type2 = "0";
     if (OrgConstants.Account_AccessScope_Level_0.equals(rel.getObjective0Id())) {
      type3 = OrgConstants.Account_AccessScope_Level_0.toString();
     } else if (OrgConstants.Account_AccessScope_Level_1.equals(rel.getObjective0Id())) {
      type3 = OrgConstants.Account_AccessScope_Level_1.toString();
     } else if (OrgConstants.Account_AccessScope_Level_2.equals(rel.getObjective0Id())) {
      type3 = OrgConstants.Account_AccessScope_Level_2.toString();
     } else if (OrgConstants.Account_AccessScope_Level_3.equals(rel.getObjective0Id())) {
      type3 = OrgConstants.Account_AccessScope_Level_3.toString();
     } else if (OrgConstants.Account_AccessScope_Level_4.equals(rel.getObjective0Id())) {
      type3 = OrgConstants.Account_AccessScope_Level_4.toString();
     } else if (OrgConstants.Account_AccessScope_Level_5.equals(rel.getObjective0Id())) {
      type3 = OrgConstants.Account_AccessScope_Level_5.toString();
     } else if (OrgConstants.Account_AccessScope_Level_6.equals(rel.getObjective0Id())) {
      type3 = OrgConstants.Account_AccessScope_Level_6.toString();
     } else {
      type3 = "7";
      break;
     }
    } else if (rel.getObjective0Id() != null && !Strings.isBlank(rel.getObjective5Id())) {
     // 对外访问权限：都可以
     if (Long.valueOf(0L).equals(permissionType)) {
      // Permission 0: the first relationship with both an objective0 id and a non-blank objective5
      // id decides; NOT_ACCESS gives type2 1, any other value gives 0, and the loop stops.
      if (OrgConstants.Account_AccessScope_Type.NOT_ACCESS.name().equals(rel.getObjective5Id())) {
       type2 = "1";
      } else {
       type2 = "0";
      }
      break;
     } else if (Long.valueOf(2L).equals(permissionType)) {
      // 对外访问权限：自定义
      if (OrgConstants.Account_AccessScope_Type.NOT_ACCESS.name().equals(rel.getObjective5Id())) {
       // Permission 2: each NOT_ACCESS or CAN_ACCESS relationship appends its objective0 id and a
       // comma to type3, and type2 follows the last one seen. For (10, NOT_ACCESS) then (20,
       // CAN_ACCESS), type3 becomes 10,20, with a trailing comma and type2 ends as 0; other
       // objective5 values are skipped.
       type3 += rel.getObjective0Id() + ",";
       type2 = "1";
      } else if (OrgConstants.Account_AccessScope_Type.CAN_ACCESS.name().equals(rel.getObjective5Id())) {
       type3 += rel.getObjective0Id() + ",";
       type2 = "0";
      }
     }
    } else {
     // Under any permission other than 1, a relationship lacking an objective0 id or an objective5
     // id sets type2 to 0 and stops the loop, keeping whatever type3 was collected so far.
     // Permission values other than 0, 1 and 2 change nothing for relationships that have both
     // fields.
     type2 = "0";
     break;
    }
   }
   returnMap.put("type1", permissionType.toString());
   returnMap.put("type2", type2);
   // Drops the trailing comma left by the permission-2 loop, so 10,20, becomes 10,20; a type3
   // without a comma, such as 7, passes unchanged.
   if (Strings.isNotBlank(type3) && type3.indexOf(",") > -1) {
    type3 = type3.substring(0, type3.length() - 1);
   }
   returnMap.put("type3", type3);
  } catch (Exception e) {
   log.error("", e);
   return returnMap;
  }

  return returnMap;
 }
}
