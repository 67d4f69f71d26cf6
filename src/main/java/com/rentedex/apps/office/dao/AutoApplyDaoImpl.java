/*
 * Reads and writes vehicle application records (AutoApplyPO), and looks up vehicles (AutoInfoPO)
 * that a given set of users is allowed to apply for. The query methods build an HQL string and a
 * named-parameter map side by side. A clause is appended only when its filter key is present in
 * the caller's map, so every placeholder in the string has a matching map entry. The remaining
 * methods bind the generic helpers inherited from BaseOfficeDao to AutoApplyPO and forward to
 * them, or call DBAgent directly.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoApplyDaoImpl extends BaseOfficeDao implements AutoApplyDao {
    private static final Log log = LogFactory.getLog(AutoApplyDaoImpl.class);

    @Override
    public AutoApplyPO getById(Long id) {
        return getById(AutoApplyPO.class, id);
    }

    @Override
    public List<AutoApplyPO> listApplies(FlipInfo flipinfo, Map<String, Object> param) {
        // Only the keys checked below are copied from the caller's map into params. Any other key
        // in param has no effect on the query.
        Map<String, Object> params = new HashMap<>();
        // 状态过滤
        params.put("stateraw", AutoApplyState.delete.value);
        // The base query always excludes deleted records and always restricts the result to the
        // ids bound to :ids.
        String hql = "select ai from AutoApplyPO ai where ai.state!=:stateraw and id in(:ids)";
        if (param.get("id") != null) {
            params.put("ids", param.get("id"));
        } else {
            // Without an "id" entry, :ids is bound to -1L, so only a record whose id is -1 can
            // match.
            params.put("ids", -1L);
        }
        //申请部门
        if (param.get("applyDept") != null) {
            hql += " and ai.applyDept =:applyDept ";
            params.put("applyDept", param.get("applyDept"));
        }
        // 申请车辆
        if (param.get("applyAutoId") != null) {
            hql += " and ai.applyAutoId in(:applyAutoId) ";
            params.put("applyAutoId", param.get("applyAutoId"));
        }
        //申请日期
        if (param.get("createDate_le") != null || param.get("createDate_ge") != null) {
            // When both bounds are given, HQL between is inclusive at both ends. An application
            // dated exactly on createDate_le is kept.
            if (param.get("createDate_le") != null && param.get("createDate_ge") != null) {
                hql += " and ai.applyDate between  :createDate_ge and  :createDate_le ";
                params.put("createDate_le", param.get("createDate_le"));
                params.put("createDate_ge", param.get("createDate_ge"));
            } else if (param.get("createDate_ge") != null) {
                hql += " and ai.applyDate >= :createDate_ge ";
                params.put("createDate_ge", param.get("createDate_ge"));
            } else if (param.get("createDate_le") != null) {
                hql += " and ai.applyDate <= :createDate_le ";
                params.put("createDate_le", param.get("createDate_le"));
            }
        }
        //状态
        if (param.get("state") != null ) {
            hql += " and ai.state = :state ";
            params.put("state", param.get("state"));
        }
        if (param.get("starAccountId") != null) {
            hql += " and ai.starAccountId = :starAccountId ";
            params.put("starAccountId", param.get("starAccountId"));
        }
        //申请人，按每批1000个拆分
        if (param.get("applyUser") != null) {
            // This is an unchecked cast. The "applyUser" value must be a List<Long>, or a
            // ClassCastException is thrown here.
            List<Long> tempapplyUserList = (List<Long>) param.get("applyUser");
            // The id list is cut into batches of 1000, each bound to its own parameter. For
            // example, 2500 ids give applyUser0..applyUser2, producing "and (ai.applyUser
            // in(:applyUser0) or ... in(:applyUser1) or ... in(:applyUser2))".
            List[] temp = Strings.splitList(tempapplyUserList, 1000);
            for (int i = 0; i < temp.length; i++) {
                hql += (i == 0 ? " and (" : " or ") + "ai.applyUser in(:applyUser" + i + ") ";
                params.put("applyUser" + i, temp[i]);
            }
            // The closing parenthesis is added only when at least one batch opened the group,
            // which keeps the parentheses balanced.
            if (temp.length > 0) {
                hql += ") ";
            }
        }

        // Results are newest first by application date, and DBAgent applies the paging in
        // flipinfo.
        hql += " order by ai.applyDate desc";
        return DBAgent.find(hql, params, flipinfo);
    }

    @Override
    public AutoApplyPO listById(Long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("state", AutoConstants.CategoryState.create.value);
        // Filters on the CategoryState.create value. get(0) throws IndexOutOfBoundsException when
        // no record matches, so callers get an exception rather than null.
        return findBy(AutoApplyPO.class, params).get(0);
    }

    @Override
    public List<AutoInfoPO> findAutoByApplyIdAndTime(FlipInfo flipinfo, Map<String, Object> param) {
        // Returns vehicles usable by the users in "ids", with optional plate, brand and seat
        // filters. No time filter is applied. The "ids" key must be supplied because the query
        // always references :ids.
        Map<String, Object> params = new HashMap<>();
        params.put("ids", param.get("ids"));
        // A vehicle qualifies when its state is 0 and its category has at least one scope row
        // whose userId is among :ids.
        String hql = "select ai from AutoInfoPO ai where ai.state =0 and exists (select id from AutoCategoryScopePO acs where acs.categoryId= ai.categoryId and acs.userId in (:ids)) ";
        //车牌号
        if (param.get("autoNum") != null) {
            hql += " and ai.autoNum like :autoNum ";
            // Wildcard characters in the input are escaped first, then wrapped in % for a contains
            // match. For example, input A1 becomes "%A1%".
            params.put("autoNum", "%" + SQLWildcardUtil.escape(param.get("autoNum") + "") + "%");
        }
        //品牌和车辆型号
        if (param.get("autoBrand") != null) {
            hql += " and ai.autoBrand like :autoBrand ";
            params.put("autoBrand", "%" + SQLWildcardUtil.escape(param.get("autoBrand").toString()) + "%");
        }
        //载人量
        if (Strings.isNotBlank((String) param.get("autoPernum"))) {
            hql += " and ai.autoPernum >= :autoPernum ";
            params.put("autoPernum", Integer.valueOf((String) param.get("autoPernum")));
        }
        return DBAgent.find(hql, params, flipinfo);
    }

    @Override
    public List<AutoInfoPO> findCanApplyAutoByApplyId(List<Long> ids) {
        // This is the same scope check as findAutoByApplyIdAndTime, but unpaged, with no extra
        // filters, and with the vehicle state taken from AutoInfoStateEnum.normal.
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        params.put("state", AutoInfoStateEnum.normal.value);
        String hql = "select ai from AutoInfoPO ai where ai.state =:state and exists (select id from AutoCategoryScopePO acs where acs.categoryId= ai.categoryId and acs.userId in (:ids)) ";
        return DBAgent.find(hql, params);
    }

    /**
     * 根据车辆id和时间段来查询申请信息
     * 获取 被占用的根据申请开始时间和结束时间
     */
    @Override
    public List<AutoApplyPO> findApplyByIdAndTime(Map<String, Object> param) {
        // Input strings must follow the pattern yyyy-MM-dd HH:mm. The :applyOuttime clause keeps a
        // record if any of its four time fields is at or after the start. The :applyBacktime
        // clause keeps it if any field is at or before the end.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date1 = null;
        Date date2 = null;

        Map<String, Object> params = new HashMap<>();
        params.put("id", param.get("id"));
        StringBuffer sb = new StringBuffer();
        sb.append("select aa from AutoApplyPO aa where aa.applyAutoId=:id ");
        try {
            String applyBacktime = (String) param.get("applyBacktime");
            String applyOuttime = (String) param.get("applyOuttime");
            if (Strings.isNotBlank(applyOuttime)) {
                date2 = sdf.parse(applyOuttime);
                sb.append("and (aa.applyOuttime >= :applyOuttime ");
                sb.append("or aa.applyBacktime >= :applyOuttime ");
                sb.append("or aa.realOuttime >= :applyOuttime ");
                sb.append("or aa.realBacktime >= :applyOuttime) ");
                params.put("applyOuttime", date2);
            }
            if (Strings.isNotBlank(applyBacktime)) {
                date1 = sdf.parse(applyBacktime);
                sb.append("and (aa.applyOuttime <= :applyBacktime ");
                sb.append("or aa.applyBacktime <= :applyBacktime ");
                sb.append("or aa.realOuttime <= :applyBacktime ");
                sb.append("or aa.realBacktime <= :applyBacktime) ");
                params.put("applyBacktime", date1);
            }
            String beginDate = (String) param.get("beginDate");
            // A non-blank beginDate throws away the clauses built so far, restarts the query, and
            // rebinds :applyOuttime to the beginDate value.
            if (Strings.isNotBlank(beginDate)) {

                sb = new StringBuffer();
                sb.append("select aa from AutoApplyPO aa where aa.applyAutoId=:id ");

                date2 = sdf.parse(beginDate);
                sb.append("and (aa.applyOuttime >= :applyOuttime ");
                sb.append("or aa.applyBacktime >= :applyOuttime ");
                sb.append("or aa.realOuttime >= :applyOuttime ");
                sb.append("or aa.realBacktime >= :applyOuttime) ");
                params.put("applyOuttime", date2);
            }
            String endDate = (String) param.get("endDate");
            // endDate appends to whatever the builder currently holds and overwrites any earlier
            // :applyBacktime value.
            if (Strings.isNotBlank(endDate)) {
                date1 = sdf.parse(endDate);
                sb.append("and (aa.applyOuttime <= :applyBacktime ");
                sb.append("or aa.applyBacktime <= :applyBacktime ");
                sb.append("or aa.realOuttime <= :applyBacktime ");
                sb.append("or aa.realBacktime <= :applyBacktime) ");
                params.put("applyBacktime", date1);
            }
        } catch (ParseException e) {
            log.error("", e);
        }
        return DBAgent.find(sb.toString(), params);
    }

    @Override
    public void save(AutoApplyPO autoApplyPO) {
        // saveOrUpdate inserts a new record or updates an existing one in a single call.
        DBAgent.saveOrUpdate(autoApplyPO);
    }

    @Override
    public void merge(AutoApplyPO autoApplyPO) {
        DBAgent.update(autoApplyPO);
    }

    @Override
    public void deleteByIds(String ids) {

    }

    @Override
    public List<AutoApplyPO> findByIds(Collection<Number> ids) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", ids);
        return findBy(AutoApplyPO.class, params);
    }

    @Override
    public List<AutoApplyPO> findBy(Map<String, Object> params) {
        return findBy(AutoApplyPO.class, params);
    }

    @Override
    public List<AutoApplyPO> findBy(Map<String, Object> params, FlipInfo fi) {
        return findBy(AutoApplyPO.class, params, fi);
    }

    @Override
    public List<AutoApplyPO> findBy(Map<String, Object> params, String orderBy, FlipInfo fi) {
        return findBy(AutoApplyPO.class, params, orderBy, fi);
    }

    @Override
    public int deleteBy(Map<String, Object> params) {
        return deleteBy(AutoApplyPO.class, params);
    }

    @Override
    public int updateBy(Map<String, Object> params, Map<String, Object> condition) {
        return updateBy(AutoApplyPO.class, params, condition);
    }

    @Override
    public void update(Map<String, Object> params, Map<String, Object> condition) {
        updateBy(params, condition);
    }

    @Override
    public List<AutoApplyPO> verifyRepairTime(Long applyAutoId, Date repairTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("applyAutoId", applyAutoId);
        params.put("repairTime", repairTime);
        // The same date is bound under two names, one for each placeholder in the query.
        params.put("repairTime01", repairTime);
        params.put("sending", AutoApplyState.sending.value());
        params.put("remand", AutoApplyState.remand.value());
        String hsl = "from AutoApplyPO apply where apply.applyAutoId=:applyAutoId and apply.applyOuttime<:repairTime and apply.applyBacktime>:repairTime01 and apply.state>=:sending and apply.state<=:remand";
        return super.findBy(hsl, params, null);
    }
}
