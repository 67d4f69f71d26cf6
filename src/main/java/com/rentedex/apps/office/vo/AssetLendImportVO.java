/*
 * Validates the data rows of an imported asset lend spreadsheet and saves each row that passes as
 * an asset apply record plus a matching handle log entry. The caller builds it with the raw rows
 * and must call setManager before check2imp, because the lookups use the org manager and the asset
 * DAO; getErrorDataJSON reads the error list that check2imp fills. check2imp first finds the title
 * row and maps each property to its column, then resolves all asset numbers in batches, then
 * checks every data row field by field, collecting messages per row in a sorted map. Rows that
 * pass are saved together at the end even when other rows failed, and getDataRecord builds an
 * export sheet from rows the caller passes in.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHandleLogPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AssetLendImportVO{
    /**
     * Column titles expected in the sheet; entry k pairs with entry k of propertyNames, and every
     * lookup between the two goes through that shared index. A leading star marks the columns the
     * row checks treat as required, yet the format check demands all ten titles.
     */
    private String[] titleNames = new String[]{"*设备编号","申请事由","*使用开始时间","使用结束时间",
      "*使用人","*使用部门","*借出数量", "办理时间", "办理人", "办理人部门"
    };
    private String[] propertyNames = new String[]{"assetNum","applyDesc","useStartTime","useEndTime",
            "applyUser","applyDept","amount", "handleTime", "handleUser", "handleDept"
    };
    /**
     * Filled by checkImpFileFormat with the column position of each title found; getCelVale
     * unboxes its entry, so data rows are only read after all ten keys exist.
     */
    private Map<String, Integer> propertyName2ColIndex = new HashMap<String, Integer>();
    /**
     * Asset number to asset info id, filled by checkAssetNum from the database and read when a
     * valid row becomes an apply record.
     */
    private Map<String, Long> assetNum2id = new HashMap<String, Long>();

    private List<List<String>> importExcel;
    /**
     * Index of the title row: checkImpFileFormat starts its search here and advances it, and data
     * rows begin right after it.
     */
    public int colTitleRowIndex = 0;
    /**
     * One ErrorMsg per sheet row index; the tree map keeps rows in ascending order for check2imp.
     */
    private Map<Integer, ErrorMsg> errorMsgMap = new TreeMap<Integer, ErrorMsg>();
    private static final String blank = "";
    /**
     * Year starting with 1 to 3, one or two digit month and day, one or more spaces, then hour and
     * minute; dateRegex2 adds seconds, and parseDate picks the parse format by which of the two
     * matches.
     */
    private static final String dateRegex = "[1-3]{1}[0-9]{3}-[0-9]{1,2}-[0-9]{1,2}[ ]{1,}[0-2]{0,1}[0-9]{1}:[0-5]{0,1}[0-9]{1}";
    private static final String dateRegex2 = "[1-3]{1}[0-9]{3}-[0-9]{1,2}-[0-9]{1,2}[ ]{1,}[0-2]{0,1}[0-9]{1}:[0-5]{0,1}[0-9]{1}:[0-5]{0,1}[0-9]{1}";
    private List<ErrorMsg> errorMsgs = new ArrayList<ErrorMsg>();

    /**
     * Sentinel id meaning no member, department or account was resolved; checkMember and
     * checkHandleUser start from it.
     */
    private static final Long _one  = -1L;

    private OrgManager orgManager;
    private AssetInfoDao infoDao;



    /**
     * Set to true only when checkImpFileFormat finds all ten titles.
     */
    private boolean isImport = false;
    private static final String subTitle = "数据校验规则详见导入模版";

    /**
     * Keeps the row list itself; rows are read by index, first for the title search and then for
     * the data rows after it.
     */
    public AssetLendImportVO(List<List<String>> importExcel) {
        this.importExcel = importExcel;
    }

    /**
     * 返回给前端页面展示信息
     * @return
     */
    public List<ErrorMsg> check2imp() {
        this.checkData2save();

        // errorMsgMap is a TreeMap, so messages reach the list in ascending row order;
        // getErrorDataJSON later reads this same list.
        for(Map.Entry<Integer, ErrorMsg> errorMsg : errorMsgMap.entrySet()){
            errorMsgs.add(errorMsg.getValue());
        }

        return errorMsgs;
    }

    /**
     * 校验一场数据，入数据库
     * */
    private void checkData2save() {
        // One timestamp for the whole import: every record gets it as create and update date, and
        // blank handle times fall back to it.
        Date now = new Date();
        List<AssetApplyPO> applys = new ArrayList<>();
        List<AssetHandleLogPO> handLogs = new ArrayList<>();

        // Nothing is checked or saved when a title is missing; the missing-column messages are
        // then the only errors.
        if(checkImpFileFormat()){
            // Must run after the format check because it reads the asset number column from
            // propertyName2ColIndex; it also fills assetNum2id used when building records.
            List<String> errorAssetNum = this.checkAssetNum();

            for(int i =  colTitleRowIndex+1, size =  importExcel.size(); i < size; i++){
                List<String> row = importExcel.get(i);

                String assetNum = getCelVale(row, "assetNum");
                String applyDesc = getCelVale(row, "applyDesc");
                String useStartTime = getCelVale(row, "useStartTime");
                String useEndTime = getCelVale(row, "useEndTime");
                String applyUser = getCelVale(row, "applyUser");
                String applyDept = getCelVale(row, "applyDept");
                String amount = getCelVale(row, "amount");
                String handleTime = getCelVale(row, "handleTime");
                String handleUser = getCelVale(row, "handleUser");
                String handleDept = getCelVale(row, "handleDept");

                // parseDate returns null for blank and for unparsable text alike, so the checks
                // below tell the two apart by looking at the raw string.
                Date _useStartTime = parseDate(useStartTime);
                Date _useEndTime = parseDate(useEndTime);
                Long _applyUser = null;
                Long _applyDept = null;
                Long _applyAccountId = null;
                Integer _amount = this.checkAmount(amount);
                Date _handleTime = parseDate(handleTime);
                Long _handleUser = null;
                Boolean _isOften = false;

                // Each failed check clears this flag and adds a message but does not stop the row,
                // so one row can report several problems.
                boolean isCheckPass = true;

                // 设备编号
                if("".equals(assetNum) || errorAssetNum.contains(assetNum)){
                    // Reached for an empty cell or for a number that checkAssetNum could not find
                    // in the database.
                    isCheckPass = false;
                    addErrorMsg(i, "assetNum", assetNum, ResourceUtil.getString("office.asset.not.reg.js"));
                }
                // 申请事由
                if(applyDesc.length() > 600){
                    isCheckPass = false;
                    addErrorMsg(i, "applyDesc", applyDesc, ResourceUtil.getString("office.asset.desc.too.long.js"));
                }
                // 借出开始时间
                if(null == _useStartTime && Strings.isNotBlank(useStartTime)){
                    // Start time is required: text that fails to parse gets a format message,
                    // while a blank cell falls to the next branch and gets a required message.
                    isCheckPass = false;
                    addErrorMsg(i, "useStartTime", useStartTime, ResourceUtil.getString("office.asset.format.error.js"));
                }else if(null == _useStartTime){
                    isCheckPass = false;
                    addErrorMsg(i, "useStartTime", useStartTime, ResourceUtil.getString("office.asset.not.null.js"));
                }
                // 使用结束时间
                if("--".equals(useEndTime) || "-".equals(useEndTime) || Strings.isBlank(useEndTime)){
                    // A blank end cell or a single or double dash marks an open-ended use; the end
                    // date stays null and the record is saved in the oftenRemind state.
                    _isOften = true;
                }else if(Strings.isNotBlank(useEndTime) && null == _useEndTime){
                    isCheckPass = false;
                    addErrorMsg(i, "useEndTime", useEndTime, ResourceUtil.getString("office.asset.format.error.js"));
                }
                // 领用人
                if(!"".equals(applyUser) && !"".equals(applyDept)){
                    // Both names must be given. For the user column only the first case that
                    // applies among member not found, several matches and no member in that
                    // department is reported, while an unknown department is reported on its own
                    // column.
                    Map<String, Object> user2Dept = this.checkMember(applyUser, applyDept);
                    if((Boolean)user2Dept.get("isMemberNotFind")){
                        isCheckPass = false;
                        addErrorMsg(i, "applyUser", applyUser, ResourceUtil.getString("office.asset.target.not.exits0.js"));
                    }else if((Boolean)user2Dept.get("isSame")){
                        isCheckPass = false;
                        addErrorMsg(i, "applyUser", applyUser, ResourceUtil.getString("office.asset.memeber.not.find.js", applyDept));
                    }else if(user2Dept.get("memberId").equals(_one)) {
                        isCheckPass = false;
                        addErrorMsg(i, "applyUser", applyUser, ResourceUtil.getString("office.asset.target.not.exits.js", applyDept));
                    }
                    if((Boolean)user2Dept.get("isDeptNotFind")){
                        isCheckPass = false;
                        addErrorMsg(i, "applyDept", applyDept, ResourceUtil.getString("office.asset.target.not.exits0.js"));
                    }
                    // The ids are copied even after a failure; they are only used when the row
                    // passes.
                    _applyUser = (Long) user2Dept.get("memberId");
                    _applyDept = (Long) user2Dept.get("deptId");
                    _applyAccountId = (Long) user2Dept.get("accountId");
                }else{
                    // When both cells are blank only the user column is flagged.
                    isCheckPass = false;
                    if("".equals(applyUser)) {
                        addErrorMsg(i, "applyUser", applyUser, ResourceUtil.getString("office.asset.not.null.js"));
                    }else {
                        addErrorMsg(i, "applyDept", applyDept, ResourceUtil.getString("office.asset.not.null.js"));
                    }
                }
                //借出数量
                if("".equals(amount) || null == _amount){
                    // checkAmount gives null for anything but a positive whole number of at most
                    // nine digits, so 0, -2, 3.5 or a ten digit value all land here.
                    isCheckPass = false;
                    addErrorMsg(i, "amount", amount, ResourceUtil.getString("office.asset.number.format.error.js"));
                }
                //办理时间
                if("".equals(handleTime)){
                    // A blank handle time defaults to the import timestamp.
                    _handleTime = now;
                }else if(null == _handleTime){
                    isCheckPass = false;
                    addErrorMsg(i, "handleTime", handleTime, ResourceUtil.getString("office.asset.format.error.js"));
                }
                //办理人
                if(!"".equals(handleUser)){
                    // Maps the lookup flags to one message: several members with a department that
                    // exists but matched none names that department, other duplicate cases get a
                    // generic message, and with no member of that name the message goes on the
                    // department column when the department is unknown, else on the user column.
                    Map<String, Object> handleUserMap = this.checkHandleUser(handleUser, handleDept);
                    if((Boolean)handleUserMap.get("isMemberNotFind")){
                        isCheckPass = false;
                        if((Boolean)handleUserMap.get("isSame") ){
                            if(Strings.isNotBlank(handleDept) && !(Boolean)handleUserMap.get("isDeptNotFind")){
                                addErrorMsg(i, "handleUser", handleUser, ResourceUtil.getString("office.asset.memeber.not.find.js", handleDept));
                            }else{
                                addErrorMsg(i, "handleUser", handleUser, ResourceUtil.getString("office.asset.target.not.exits2.js"));
                            }
                        }else if((Boolean)handleUserMap.get("isDeptNotFind")){
                            addErrorMsg(i, "handleDept", handleDept, ResourceUtil.getString("office.asset.target.not.exits0.js"));
                        }else {
                            addErrorMsg(i, "handleUser", handleUser, ResourceUtil.getString("office.asset.target.not.exits0.js"));
                        }
                    }else{
                        _handleUser = (Long)handleUserMap.get("memberId");
                    }
                }else if("".equals(handleUser)){
                    // Without a handle user the current session user is recorded as handler.
                    _handleUser = AppContext.currentUserId();
                }

                if(!_isOften
                    && null != _useStartTime && null != _useEndTime
                    && (_useStartTime.getTime() - _useEndTime.getTime()) / (1000 * 60) > 1){
                    // Whole minutes by which the start lies after the end; more than one is
                    // rejected. Start 10:05 with end 10:03 gives 120000 ms, which is 2 minutes and
                    // fails, while 119000 ms gives 1 and passes. Open-ended rows skip this check.
                    isCheckPass = false;
                    addErrorMsg(i, "useStartTime", useStartTime, ResourceUtil.getString("office.asset.use.time.late.js"));
                }

                if(isCheckPass){
                    AssetApplyPO apply = new AssetApplyPO();
                    // The id must exist now because the handle log below stores it as its apply
                    // id.
                    apply.setIdIfNew();
                    apply.setStartMemberId(_applyUser);
                    apply.setCreateDate(now);
                    apply.setUpdateDate(now);
                    apply.setApplyUser(_applyUser);
                    apply.setApplyDept(_applyDept);
                    apply.setStarAccountId(_applyAccountId);
                    apply.setApplyDesc(applyDesc);
                    apply.setUseStartTime(_useStartTime);
                    apply.setUseEndTime(_useEndTime);
                    apply.setAssetInfoId(assetNum2id.get(assetNum));
                    apply.setApplyAmount(_amount);
                    apply.setIsOften(_isOften);
                    if(_isOften){
                        apply.setState(AssetApplyState.oftenRemind.value);
                    }else{
                        apply.setState(AssetApplyState.reminding.value);
                    }
                    applys.add(apply);

                    AssetHandleLogPO handLog = new AssetHandleLogPO();
                    handLog.setNewId();
                    handLog.setHandleTime(now);
                    handLog.setType(0);
                    handLog.setAssetApplyId(apply.getId());
                    handLog.setHandleUser(_handleUser);
                    // Replaces the handle time set a few lines above, so the log keeps the row's
                    // own or defaulted handle time.
                    handLog.setHandleTime(_handleTime);
                    handLog.setAmount(_amount);
                    handLogs.add(handLog);
                }
            }
            // Both lists grow in step, one log per apply, so checking one covers both; applies are
            // saved before the logs that point to them.
            if(!applys.isEmpty()){
                DBAgent.saveAll(applys);
                DBAgent.saveAll(handLogs);
            }
        }
    }

    //判断模版列是否合法（是否缺列）
    private boolean checkImpFileFormat() {
        // Working copy of the titles; each one found in the title row is removed, so whatever is
        // left is missing.
        List<String> exitsTitles = new ArrayList<String>(Arrays.asList(titleNames));
        // Needs a first row to exist, since this runs before any size check.
        List<String> colTitles = importExcel.get(colTitleRowIndex);
        // 在前10行中查找标题行
        for (int i = 0; i < 10; i++) {
            if(importExcel.size() > colTitleRowIndex){
                colTitles = importExcel.get(colTitleRowIndex);
            }
            // Matches against the row's list text, so a title only has to appear inside some cell.
            // Counting stops at five, and five or more of the ten titles marks the title row. If
            // no row qualifies, the index ends ten rows past its start and colTitles keeps the
            // last row that existed.
            String title = colTitles.toString();
            int count = 0;
            for (int j = 0; j < titleNames.length && count <= 4; j++) {
                if(title.indexOf(titleNames[j]) != -1){
                    count ++;
                }
            }
            if(count > 4){
                break;
            }
            colTitleRowIndex ++;
        }

        for (int i = 0; i < colTitles.size(); i++) {
            // Unlike the search, this needs an exact trimmed match; a matched title is removed, so
            // a repeated column title maps to its first occurrence only.
            String colTitle = toString(colTitles.get(i));
            if(exitsTitles.contains(colTitle)){
                exitsTitles.remove(colTitle);
                int propertyIndex = this.getIndex(titleNames, colTitle);
                propertyName2ColIndex.put(propertyNames[propertyIndex], i);
            }
        }

        if(!exitsTitles.isEmpty()){
            for (int i = 0; i <exitsTitles.size(); i++) {
                // Missing-column messages go on the row after the title row with an empty value,
                // one per absent title.
                addErrorMsg(colTitleRowIndex + 1
                        , propertyNames[getIndex(titleNames, exitsTitles.get(i))]
                        , ""
                        , ResourceUtil.getString("office.asset.col.not.exits.js"));
            }
        }
        isImport = exitsTitles.isEmpty();
        return isImport;
    }

    public  boolean isImport(){
        return isImport;
    }

    //校验设备编号并存入有效设备id，若为无效则返回无效的设备编号
    private List<String> checkAssetNum(){
        // A set, so each distinct number is queried once however many rows use it.
        Set<String> assetNumSet = new HashSet<String>();
        Integer assetNumColIndex = propertyName2ColIndex.get("assetNum");
        if(assetNumColIndex != null){
            for (int i = colTitleRowIndex + 1; i < importExcel.size(); i++) {
                List<String> row = importExcel.get(i);
                String assetNum = toString(row.get(assetNumColIndex));
                if(!"".equals(assetNum)){
                    assetNumSet.add(assetNum);
                }
            }
        }

        List<String> assetNums = new ArrayList<String>(assetNumSet);

        List<String> errorAssetNum = new ArrayList<String>();
        if(!assetNums.isEmpty()){
            // Numbers are sent to the database at most 800 at a time.
            int maxSize = 800;
            int count = assetNums.size();
            // Batch count rounded up: 1700 numbers give 1700 % 800 = 100, so (1700 + 800) / 800 =
            // 3 batches of 800, 800 and 100; 1600 numbers give exactly 2.
            int forCount = count % maxSize > 0 ? (count + maxSize) / maxSize : count / maxSize;
            int index = 0;
            for (int i = 0; i < forCount; i++) {
                int end = index + maxSize > count? count : index + maxSize;
                // A copy, so removing found numbers leaves assetNums untouched.
                List<String> assetNumList = new ArrayList<String>(assetNums.subList(index, end));

                // Each result row holds the info id, then the asset number.
                List<Object[]> dbAssetNumList = infoDao.findByAssetNum(assetNumList);

                for (Object[] dbRow : dbAssetNumList) {
                    int fieldIdx = 0;
                    Long infoId = (Long)dbRow[fieldIdx++];
                    String assetNum = (String)dbRow[fieldIdx++];
                    // Found numbers leave the batch copy, so what remains after the loop is
                    // unknown to the database.
                    assetNumList.remove(assetNum);
                    assetNum2id.put(assetNum, infoId);
                }
                for (String assetNum : assetNumList) {
                    errorAssetNum.add(assetNum);
                }
                index = end;
            }
            return errorAssetNum;
        }else{
            return errorAssetNum;
        }
    }

    //校验借出人和部门是否无效，并返回有效部门id和人员id
    private Map<String, Object> checkMember(String name, String deptName) {
        // All ids start at the -1 sentinel and keep it unless a member in the named department is
        // found.
        Long memberId =  _one;
        Long deptId = memberId;
        Long accountId = memberId;
        Boolean isMemberNotFind = false;
        // Starts true and is cleared either by a member match or by finding the department name in
        // some account.
        Boolean isDeptNotFind = true;
        Boolean isSame = false;

        try {
            List<V3xOrgMember> members = orgManager.getMemberByName(name);
            if(!members.isEmpty()){
                int count = 0;
                for (V3xOrgMember member : members) {
                    // Among members with this name, those whose department is named deptName
                    // match; the last match supplies the ids, and more than one match sets isSame.
                    V3xOrgDepartment dept = orgManager.getDepartmentById(member.getOrgDepartmentId());
                    if(dept.getName().equals(deptName)){
                        isDeptNotFind = false;
                        memberId = member.getId();
                        deptId = dept.getId();
                        accountId = member.getOrgAccountId();
                        count ++;
                    }
                }
                if(count > 1){
                    isSame = true;
                }
            }else{
                isMemberNotFind = true;
            }
            // When no member matched, the department name alone is looked up across every account,
            // so the caller can tell an unknown department from a member missing from it.
            if(_one.equals(memberId) || isMemberNotFind){
                out:
                    for (V3xOrgAccount acc : orgManager.getAllAccounts()) {
                        List<V3xOrgDepartment> depts = orgManager.getDepartmentsByName(deptName, acc.getId());
                        if(Strings.isNotEmpty(depts)){
                            isDeptNotFind = false;
                            break out;
                        }
                    }
            }
        } catch (BusinessException e) {
        }

        // A BusinessException from the org lookups is swallowed, so the map then carries whatever
        // was found before it.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("memberId", memberId);
        map.put("deptId", deptId);
        map.put("accountId", accountId);
        map.put("isMemberNotFind", isMemberNotFind);
        map.put("isDeptNotFind", isDeptNotFind);
        map.put("isSame", isSame);

        return map;
    }

    //校验办理人和部门是否无效（部门允许为空），并返回有效人员id
    private Map<String, Object> checkHandleUser(String name, String deptName) {
        // Unlike checkMember, the member counts as not found until resolved, and the department
        // flag starts false because the handle department may be blank.
        Long memberId =  _one;
        Boolean isMemberNotFind = true;
        Boolean isDeptNotFind = false;
        Boolean isSame = false;

        try {
            List<V3xOrgMember> members = orgManager.getMemberByName(name);
            if(!members.isEmpty()){
                // A unique name is accepted whatever its department. With several members of that
                // name the department picks among them, the last match winning; with a blank
                // department none is picked and isMemberNotFind stays true.
                if(members.size() != 1){
                    isSame = true;
                    for (V3xOrgMember member : members) {
                        if(!"".equals(deptName)){
                            V3xOrgDepartment dept = orgManager.getDepartmentById(member.getOrgDepartmentId());
                            if(deptName.equals(dept.getName())){
                                isMemberNotFind = false;
                                memberId = member.getId();
                            }
                        }
                    }
                }else{
                    isMemberNotFind = false;
                    isDeptNotFind = false;
                    memberId = members.get(0).getId();
                }
            }
            // Only with a department given and no member resolved is the department name checked
            // across all accounts.
            if(_one.equals(memberId) && isMemberNotFind && !"".equals(deptName)){
                isDeptNotFind = true;
                out:
                    for (V3xOrgAccount acc : orgManager.getAllAccounts()) {
                        List<V3xOrgDepartment> depts = orgManager.getDepartmentsByName(deptName, acc.getId());
                        if(Strings.isNotEmpty(depts)){
                            isDeptNotFind = false;
                            break out;
                        }
                    }
            }
        } catch (BusinessException e) {
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("memberId", memberId);
        map.put("isMemberNotFind", isMemberNotFind);
        map.put("isDeptNotFind", isDeptNotFind);
        map.put("isSame", isSame);

        return map;
    }

    //校验借出小于1
    private Integer checkAmount(String amount) {
        // At most nine digits keeps the value below the int limit, so Integer.valueOf cannot
        // overflow; zero is rejected after parsing.
        if (amount.matches("^[0-9]{1,9}$")){
            Integer _amount = Integer.valueOf(amount);
            if(_amount.intValue() > 0){
                return _amount;
            }
        }
        return null;
    }

    //解析并获取时间
    private Date parseDate(String timeStr) {
        // Returns null for blank text, for text matching neither pattern and for text DateUtil
        // cannot parse, so callers see no difference between these cases.
        if(Strings.isNotBlank(timeStr)){
            try {
                if(timeStr.matches(dateRegex)){
                    return DateUtil.parse(timeStr, "yyyy-MM-dd HH:mm");
                }else if(timeStr.matches(dateRegex2)){
                    return DateUtil.parse(timeStr, "yyyy-MM-dd HH:mm:ss");
                }else{
                    return null;
                }
            } catch (ParseException e) {
                return null;
            }
        }else{
            return null;
        }
    }

    //获取字符串数组中某个字符串的下标
    private Integer getIndex(String []src, String target) {
        // Falls back to 0, the first entry, when target is absent; callers pass names taken from
        // the same arrays.
        for (int i = 0; i < src.length; i++) {
            if(src[i].equals(target)){
                return i;
            }
        }
        return 0;
    }

    private String getCelVale(List<String> row, String propertyName){
        // Unboxing fails if the property has no column, so this is only called after the format
        // check passed. Cells past the end of a short row read as empty.
        int index = propertyName2ColIndex.get(propertyName);
        if(row.size() > index){
            return toString(row.get(index));
        }else{
            return "";
        }
    }

    private String toString(String cel) {
        // Null, empty and whitespace-only cells become an empty string and others are trimmed, so
        // callers compare with the empty string instead of checking null.
        if(Strings.isNotBlank(cel)){
            return cel.trim();
        }
        return "";
    }

    /**
     * Takes a titleNames index directly; one ErrorMsg per row collects all messages for that row.
     */
    private void addErrorMsg(Integer row, Integer col, String value, String msgContent) {
        ErrorMsg errorMsg = errorMsgMap.get(row);
        if(null == errorMsg){
            errorMsg = new ErrorMsg(row, this);
            errorMsgMap.put(row, errorMsg);
        }
        errorMsg.addMsgConent(titleNames[col], value, msgContent);
    }

    private void addErrorMsg(Integer row, String colName, String value, String msgContent) {
        // Turns the property name into its title through the shared index of the two arrays.
        int col = getIndex(propertyNames, colName);
        ErrorMsg errorMsg = errorMsgMap.get(row);
        if(null == errorMsg){
            errorMsg = new ErrorMsg(row, this);
            errorMsgMap.put(row, errorMsg);
        }
        errorMsg.addMsgConent(titleNames[col], value, msgContent);
    }

    /**
     * Builds a JSON list of the raw rows behind each reported error, in the order of errorMsgs, so
     * check2imp must have run first.
     */
    public String getErrorDataJSON() {
        List<List<String>> errorData = new ArrayList<List<String>>();
        for(ErrorMsg errorMsg : errorMsgs){
            // Adds colTitleRowIndex to the index ErrorMsg reports and skips any index past the end
            // of the sheet.
            int index = errorMsg.getRowIndex() + colTitleRowIndex;
            if(importExcel.size() > index){
                List<String> row = importExcel.get(errorMsg.getRowIndex() + colTitleRowIndex);
                errorData.add(row);
            }
        }
        return JSONUtil.toJSONString(errorData);
    }

    public DataRecord getDataRecord(List<List<String>> dataList) {
        DataRecord dr = new DataRecord();
        dr.setTitle("导入失败数据记录");
        dr.setSubTitle(subTitle);
        dr.setSheetName("sheet1");

        List<String> titleNameList = new ArrayList<String>(Arrays.asList(titleNames));
        // An asset name column is inserted at position 1, giving eleven column names; cells of
        // each dataList row are written in order under them.
        titleNameList.add(1, "设备名称");

        dr.setColumnName(titleNameList.toArray(new String[0]));
        // One width per column including the inserted one, each set to 30.
        short[] colWidths = new short[titleNames.length + 1];
        for (int i = 0; i < colWidths.length; i++) {
            colWidths[i] = 30;
        }
        dr.setColumnWith(colWidths);

        if(null != dataList){
            // Every cell is written with type 1.
            int typeText = 1;
            for(List<String> rowData : dataList){
                DataRow row = new DataRow();

                for(String value : rowData){
                    row.addDataCell(value, typeText);
                }
                dr.addDataRow(new DataRow[]{row});
            }
        }
        return dr;
    }

    /**
     * Must be called before check2imp, which uses both through checkAssetNum, checkMember and
     * checkHandleUser.
     */
    public void setManager(OrgManager orgManager, AssetInfoDao infoDao) {
        this.orgManager = orgManager;
        this.infoDao = infoDao;
    }
}
