/*
 * Converts a list of person parameters into member objects for one account and groups them by
 * department, post, level and second post, so callers can look members up by name. The constructor
 * does all the work: for each parameter it stamps the account id, builds a member, then files that
 * member into the grouping maps and name sets. Only person types 2 and 3 are accepted, and any
 * other type throws UnsupportedOperationException. After construction the getters hand back the
 * internal collections themselves, not copies, so changes made by a caller show up in later calls.
 */
package com.rentedex.oainterface.impl.organizationdata;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.oainterface.organizationmgr.IPersonInfoParam;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_Use;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RentedexXmlMemberDataAdapter extends AbstractAdapter {
    
    /**
     * Account every member is assigned to; it stays 0 if the constructor returned early on a null
     * or empty list.
     */
    private long accountId;
    
    private List<V3xOrgMember> memberList;
    
    /**
     * Department paths, each held as an array of names; the same paths, joined by buildKey, are
     * the keys of deptMemberMap.
     */
    private Set<String[]> deptNameSet;
    
    private Set<String> postNameSet;
    
    private Set<String> secondPostNameSet;
    
    private Set<String> levelNameSet;

    /**
     * Members grouped by the string buildKey makes from a department path, so equal paths held in
     * different array objects land in one list.
     */
    private Map<String, List<V3xOrgMember>> deptMemberMap;
    
    private Map<String, List<V3xOrgMember>> postMemberMap;
    
    private Map<String, List<V3xOrgMember>> levelMemberMap;
    
    /**
     * Second post names per member, filled only from type 3 parameters.
     */
    private Map<V3xOrgMember, String[]> memberSecondPostMap;
    
    /**
     * Null or empty input returns at once and leaves every collection field null, so the getters
     * then return null. Otherwise each parameter goes through setAccountId, transform and the four
     * init methods in list order, and the finished list is handed to the base class by
     * setValidMemberList. An unsupported type or an unparsable birthday or number stops the whole
     * constructor with an exception.
     */
    public RentedexXmlMemberDataAdapter(long accountId, List<IPersonInfoParam> personList) throws BusinessException {
        
        if (personList == null) {
            return;
        }
        
        if (personList.size() == 0) {
            return;
        }
        
        this.accountId = accountId;
        this.memberList = new ArrayList<V3xOrgMember>();
        
        this.deptMemberMap = new HashMap<String, List<V3xOrgMember>>();
        this.deptNameSet = new HashSet<String[]>();
        
        this.memberSecondPostMap = new HashMap<V3xOrgMember, String[]>();
        this.postNameSet = new HashSet<String>();
        this.postMemberMap = new HashMap<String, List<V3xOrgMember>>();
        
        this.secondPostNameSet = new HashSet<String>();
        
        this.levelNameSet = new HashSet<String>();
        this.levelMemberMap = new HashMap<String, List<V3xOrgMember>>();
        
        for (IPersonInfoParam param : personList) {
            // Must run before transform, because trans copies the parameter's account id into the
            // new member.
            setAccountId(param, this.accountId);
            V3xOrgMember member = transform(param);
            
            // Sets the account again from the constructor argument, over whatever trans copied.
            member.setOrgAccountId(accountId);
            
            memberList.add(member);
            
            initDepartment(param, member);
            initPost(param, member);
            initSecondPost(param, member);
            initLevel(param, member);
        }
        
        setValidMemberList(memberList);
    }
    
    /**
     * Type 2 is cast to PersonInfoParam_Use and type 3 to PersonInfoParam_All; every type switch
     * below repeats this mapping.
     */
    private void setAccountId(IPersonInfoParam param, long accountId) {
        switch (param.getPersonType()) {
            case 2 : {
                ((PersonInfoParam_Use)param).setAccountId(accountId);
                break;
            }
            case 3 : {
                ((PersonInfoParam_All)param).setAccountId(accountId);
                break;
            }
            default:
                throw new UnsupportedOperationException("不支持的对象类型！");
        }
    }

    /**
     * Type 2 parameters have no second posts and are skipped. Second post names go into
     * secondPostNameSet, so getSecondPostNames covers every second post a member refers to.
     */
    private void initSecondPost(IPersonInfoParam param, V3xOrgMember member) {
        String[] secondPostNames = getSecondPostNames(param);
        if (secondPostNames != null) {
            for (int i = 0; i < secondPostNames.length; i++) {
                secondPostNameSet.add(secondPostNames[i]);
            }
            memberSecondPostMap.put(member, secondPostNames);
        }
    }

    /**
     * Adds the member to the list for its post name and creates the list the first time that name
     * is seen. For two parameters with post "Clerk", postMemberMap ends with one key "Clerk"
     * mapped to both members in input order. A null post name is kept as an ordinary key, since
     * HashSet and HashMap accept null.
     */
    private void initPost(IPersonInfoParam param, V3xOrgMember member) {
        String postName = getPostName(param);
        postNameSet.add(postName);
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        if (postMemberMap.containsKey(postName)) {
            members = postMemberMap.get(postName);
        }
        members.add(member);
        postMemberMap.put(postName, members);
    }

    /**
     * Same grouping as initPost, keyed by the level name that getOtypeName returns.
     */
    private void initLevel(IPersonInfoParam param, V3xOrgMember member) {
        String levelName = getLevelName(param);
        levelNameSet.add(levelName);
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        if (levelMemberMap.containsKey(levelName)) {
            members = levelMemberMap.get(levelName);
        }
        members.add(member);
        levelMemberMap.put(levelName, members);
    }

    /**
     * Records the department path in deptNameSet and files the member under the joined key for
     * that path.
     */
    private void initDepartment(IPersonInfoParam param, V3xOrgMember member) {
        String[] deptName = getDepartmentName(param);
        deptNameSet.add(deptName);
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        String key = buildKey(deptName);
        if (deptMemberMap.containsKey(key)) {
            members = deptMemberMap.get(key);
        }
        members.add(member);
        deptMemberMap.put(key, members);
    }
    
    /**
     * Puts the separator "!@#$%^" before each name, so ["Sales", "East"] becomes
     * "!@#$%^Sales!@#$%^East". Null and an empty array both give an empty key, so they share one
     * group.
     */
    private String buildKey(String[] array) {
        if (array == null) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (String s : array) {
                sb.append("!@#$%^").append(s);
            }
            return sb.toString();
        }
    }

    @Override
    public List<V3xOrgMember> getMemberList() {
        return memberList;
    }

    /**
     * Looks up by the joined key, so any array with the same names in the same order finds the
     * group; returns null when no member had that path.
     */
    @Override
    public List<V3xOrgMember> getMemberByDepartmentName(String[] deptNameArray) {
        return deptMemberMap.get(buildKey(deptNameArray));
    }

    @Override
    public List<V3xOrgMember> getMemberByPostName(String postName) {
        return postMemberMap.get(postName);
    }

    @Override
    public List<V3xOrgMember> getMemberByLevelName(String levelName) {
        return levelMemberMap.get(levelName);
    }

    /**
     * Members built from type 2 parameters have no entry in memberSecondPostMap.
     */
    @Override
    public String[] getSecondPostName(V3xOrgMember member) {
        return memberSecondPostMap.get(member);
    }
    
    
    @Override
    public Set<String[]> getDepartmentNames() {
        return deptNameSet;
    }

    @Override
    public Set<String> getPostNames() {
        return postNameSet;
    }

    @Override
    public Set<String> getLevelNames() {
        return levelNameSet;
    }

    @Override
    public Set<String> getSecondPostNames() {
        return secondPostNameSet;
    }

    private String[] getDepartmentName(IPersonInfoParam param) {
        switch (param.getPersonType()) {
            case 2 : {
                return ((PersonInfoParam_Use)param).getDepartmentName();
            }
            case 3 : {
                return ((PersonInfoParam_All)param).getDepartmentName();
            }
            default:
                throw new UnsupportedOperationException("不支持的对象类型！");
        }
    }
    
    private String getPostName(IPersonInfoParam param) {
        switch (param.getPersonType()) {
            case 2 : {
                return ((PersonInfoParam_Use)param).getOcupationName();
            }
            case 3 : {
                return ((PersonInfoParam_All)param).getOcupationName();
            }
            default:
                throw new UnsupportedOperationException("不支持的对象类型！");
        }
    }

    private String getLevelName(IPersonInfoParam param) {
        switch (param.getPersonType()) {
            case 2 : {
                return ((PersonInfoParam_Use)param).getOtypeName();
            }
            case 3 : {
                return ((PersonInfoParam_All)param).getOtypeName();
            }
            default:
               throw new UnsupportedOperationException("不支持的对象类型！");
        }
    }

    /**
     * Type 2 returns null, which initSecondPost treats as having no second posts.
     */
    private String[] getSecondPostNames(IPersonInfoParam param) {
        switch (param.getPersonType()) {
            case 2 : {
                return null;
            }
            case 3 : {
                return ((PersonInfoParam_All)param).getSecondOcupationName();
            }
            default:
                throw new UnsupportedOperationException("不支持的对象类型！");
        }
    }
    

    /**
     * Picks the trans overload by person type. A ParseException from a type 3 birthday is wrapped
     * in BusinessException, and an argument that is not an IPersonInfoParam throws
     * UnsupportedOperationException.
     */
    private V3xOrgMember transform(Object object) throws BusinessException {
        V3xOrgMember member = null;
        if (object instanceof IPersonInfoParam) {
            IPersonInfoParam param = (IPersonInfoParam) object;
            switch (param.getPersonType()) {
                case 2 : {
                    member = trans((PersonInfoParam_Use) param);
                    break;
                }
                case 3 : {
                    try {
                        member = trans((PersonInfoParam_All) param);
                    } catch (ParseException e) {
                        throw new BusinessException(e);
                    }
                    break;
                }
                default:
                    throw new UnsupportedOperationException("不支持的对象类型！");
            }
        } else {
            throw new UnsupportedOperationException("不支持的对象类型！");
        }
        return member;
    }
    

    
    /**
     * Fills only the account, id, login principal, staff number as code and true name.
     */
    private V3xOrgMember trans(PersonInfoParam_Use person) throws BusinessException {
        V3xOrgMember member = new V3xOrgMember();
        member.setOrgAccountId(person.getAccountId());
        // The id has to exist before the principal is built, because the principal takes
        // member.getId().
        member.setIdIfNew();
        V3xOrgPrincipal principal = new V3xOrgPrincipal(member.getId(), person.getLoginName(), person.getPassWord());
        member.setV3xOrgPrincipal(principal);
        member.setCode(person.getStaffNumber());
        member.setName(person.getTrueName());
        return member;
    }

    private V3xOrgMember trans(PersonInfoParam_All person) throws BusinessException, ParseException {
        V3xOrgMember member = new V3xOrgMember();
        member.setOrgAccountId(person.getAccountId());
        member.setIdIfNew();
        V3xOrgPrincipal principal = new V3xOrgPrincipal(member.getId(), person.getLoginName(), person.getPassWord());
        member.setV3xOrgPrincipal(principal);

        String birthday = person.getBirthday();
        // Null or blank birthdays are skipped. Any other value is parsed with the default-locale
        // date format, and text that format rejects throws ParseException.
        if (birthday != null && birthday.trim().length() > 0) {
            // 出生日期
            member.setBirthday(DateFormat.getDateInstance().parse(birthday));
        }
        member.setDescription(person.getDiscursion());
        member.setTelNumber(person.getMobilePhone());
        //TODO 不能合适地处理住宅电话
        member.setEmailAddress(person.getEmail());
        member.setProperty("address", person.getFamilyAddress());
        person.getFamilyPhone();
        // 居民身份证
        person.getIdentity();
        member.setProperty("officenumber", person.getOfficePhone());
        String perSort = person.getPer_sort();
        // A non-blank sort value that is not a whole number throws NumberFormatException, which
        // transform does not wrap; the gender value below behaves the same way.
        if (perSort != null && perSort.trim().length() > 0) {
            member.setSortId(Long.parseLong(perSort));
        }
        String gender = person.getSex();
        if (gender != null && gender.trim().length() > 0) {
            member.setGender(Integer.parseInt(gender));
        }
        member.setCode(person.getStaffNumber());
        member.setName(person.getTrueName());
        
        //可用
        member.setEnabled(true);
        return member;
    }

    @Override
    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

}
