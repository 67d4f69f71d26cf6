/*
 * Turns collaboration affairs and plans into RelateAffair objects for a shared listing, and builds
 * the display subject of an affair. setRelateAffairFromCtpAffair copies each affair's fields and
 * takes its subject from showSubject; setRelateAffairFromPlan maps plan fields and sets the app to
 * the plan category key. showSubject adds a resend prefix and a suffix for each forwarding member
 * id, looking members up through an OrgManager that is fetched from the application context on
 * first use and kept in a static field.
 */
package com.rentedex.v3x.peoplerelate.util;

import com.rentedex.apps.plan.po.Plan;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.peoplerelate.domain.RelateAffair;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RelateUtil {
    private static final Log log = LogFactory.getLog(RelateUtil.class);

    /**
     * Null until the first getOrgManager call, which stores the context bean here for all later
     * calls.
     */
    private static OrgManager orgManager = null;

    protected static OrgManager getOrgManager() {
        if (orgManager == null) {
            orgManager = (OrgManager) AppContext.getBean("orgManager");
        }

        return orgManager;
    }

    /**
     * Returns a new list in both branches, so null or empty input gives an empty list, never null.
     * The same isReceive flag goes to both the subject URL and the category URL of every item.
     */
    public static List<RelateAffair> setRelateAffairFromCtpAffair(List<CtpAffair> ctpAffairs, boolean isReceive) {
        List<RelateAffair> relateAffairs = new ArrayList<RelateAffair>();
        if (CollectionUtils.isNotEmpty(ctpAffairs)) {
            for (CtpAffair ctpAffair : ctpAffairs) {
                RelateAffair relateAffair = new RelateAffair();
                relateAffair.setEntityId(ctpAffair.getId());
                relateAffair.setObjectId(ctpAffair.getObjectId());
                relateAffair.setMemberId(ctpAffair.getMemberId());
                relateAffair.setSubject(RelateUtil.showSubject(ctpAffair));
                relateAffair.setApp(ctpAffair.getApp());
                relateAffair.setSubApp(ctpAffair.getSubApp());
                relateAffair.setState(ctpAffair.getState());
                relateAffair.setSubState(ctpAffair.getSubState());
                relateAffair.setBodyType(ctpAffair.getBodyType());
                relateAffair.setCreateDate(ctpAffair.getCreateDate());
                relateAffair.setImportantLevel(ctpAffair.getImportantLevel());
                relateAffair.setHasAttsFlag(AffairUtil.isHasAttachments(ctpAffair));
                relateAffair.setFinish(ctpAffair.isFinish());
                //会议系统处理
                if (ctpAffair.getApp().equals(6)) {
                    // The empty HashMap is the fallback for an affair with no extension
                    // properties, so the lookup below finds nothing instead of working on a
                    // missing map.
                    Map<String, Object> extMap = (Map)Strings.escapeNULL(AffairUtil.getExtProperty(ctpAffair), new HashMap<String, Object>());
                    Object object = extMap.get("meeting_videoConf");
                    // The video flag is set only when the stored value's text is exactly "2";
                    // otherwise it keeps RelateAffair's default.
                    if (object != null && "2".equals(object.toString())){
                        relateAffair.setMeetingVideoConf(true);
                    }
                }
                relateAffair.setSubjectUrl(isReceive);
                relateAffair.setCategoryUrl(isReceive);

                relateAffairs.add(relateAffair);
            }

            return relateAffairs;
        }
        else {
            return relateAffairs;
        }
    }

    /**
     * Plans have no affair record, so entityId, state and the other affair-only fields stay unset
     * and objectId holds the plan id. createTime must be non-null, because its getTime() value is
     * wrapped in a Timestamp.
     */
    public static List<RelateAffair> setRelateAffairFromPlan(List<Plan> plans) {
        List<RelateAffair> relateAffairs = new ArrayList<RelateAffair>();
        if (CollectionUtils.isNotEmpty(plans)) {
            for (Plan plan : plans) {
                RelateAffair relateAffair = new RelateAffair();
                relateAffair.setObjectId(plan.getId());
                relateAffair.setMemberId(plan.getCreateUserId());
                relateAffair.setSubject(plan.getTitle());
                relateAffair.setApp(ApplicationCategoryEnum.plan.getKey());
                relateAffair.setBodyType(String.valueOf(plan.getContentType()));
                relateAffair.setCreateDate(new Timestamp(plan.getCreateTime().getTime()));
                relateAffair.setHasAttsFlag(plan.isHasAttachments());
                relateAffair.setSubjectUrl(false);
                relateAffair.setCategoryUrl(false);

                relateAffairs.add(relateAffair);
            }

            return relateAffairs;
        }
        else {
            return relateAffairs;
        }
    }
    
    /**
     * Returns null only for a null affair; otherwise the result may be empty. Example: resentTime
     * 2, subject "Report" and forwardMember "11,12" give the repeat label formatted with 2, then
     * "Report", then the forward suffix with member 11's name and then with member 12's name.
     */
    public static String showSubject(CtpAffair affair) {
        if (affair == null) {
            return null;
        }
        Integer resentTime = affair.getResentTime();
        String forwardMember = affair.getForwardMember();
        User user = AppContext.getCurrentUser();
        if (user != null) {
            user.getLocale();
        }

        StringBuffer sb = new StringBuffer();
        
        // A null or zero resentTime adds no prefix.
        if (resentTime != null && resentTime > 0) {
            sb.append(ResourceUtil.getString("collaboration.new.repeat.label", resentTime));
        }

        if (affair.getSubject() != null) {
            sb.append(affair.getSubject());
        }
        
        if (StringUtils.isNotBlank(forwardMember)) {
            // An empty piece, as in "11,,12", makes parseLong fail. That id is then logged and
            // skipped.
            String[] forwardMembers = forwardMember.split(",");
            for (String m : forwardMembers) {
                // Each id has its own try, so an unparsable id, a failed lookup or a null member
                // skips only that suffix and keeps the rest.
                try {
                    V3xOrgMember member = getOrgManager().getMemberById(Long.parseLong(m));
                    sb.append(ResourceUtil
                                    .getString("collaboration.forward.subject.suffix", member.getName()));
                }
                catch (Exception e) {
                    log.warn("查询人员信息：" + m, e);
                }
            }
        }

        return sb.toString();
    }
}
