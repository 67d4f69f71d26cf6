/*
 * Extends the simple person parameter with employee details, contact data, department path,
 * occupations and a numeric ID, and persists them through a PropertyList. The load and save hooks
 * first delegate to the superclass and then read or write each of this class's fields under a key
 * equal to the field name. The two hooks must stay in step key for key, or a save followed by a
 * load will lose fields. Both constructors assign the inherited fTypeName and fVersion after
 * super() runs, so these values replace any the superclass constructor set.
 */
package com.rentedex.oainterface.organizationmgr.infoParamImpl;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 人员信息
 */
public class PersonInfoParam_All extends PersonInfoParam_Simple  {

    // 个人工号
    private  String staffNumber;

    //真实姓名
    private  String trueName;

    // 归属部门
    private  String[] departmentName;
    // 职务名称
    private  String ocupationName;
    // 兼职职务名称
    private  String[] secondOcupationName;
    // 级别名称
    private  String otypeName;

    // 家庭联系电话
    private String familyPhone    = null;
    // 办公电话
    private String officePhone    = null;
    // 移动电话
    private String mobilePhone    = null;
    // 家庭地址
    private String familyAddress  = null;
    // 电子邮箱
    private String email          = null;
    // 描述
    private String discursion     = null;
    // 身份证号
    private String identity       = null;
    // 性别
    private String sex            = null;
    // 生日
    private String birthday       = null;
    // 用户排序号
    private String per_sort  = null;

    // 人员信息类型
    public int getPersonType() {
        // Fixed at 3 for this class, whatever the fields hold.
        return 3;
    }
    /**
     * Starts at -1 until setId is called or a load overwrites it with the stored "id" value.
     */
    private long id = -1;


    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * 构造函数
     */
    public PersonInfoParam_All(String aLoginName,String aPassWord) {
        super(aLoginName, aPassWord);
        // Assigned after super() so that this subclass's name and version replace any the
        // superclass constructor set.
        fTypeName = "PersonInfoParam_All";
        fVersion  = 1;
    }

    /**
     * Creates an empty instance, typically to be filled by a later load from a PropertyList.
     */
    public PersonInfoParam_All() {
        super();
        fTypeName = "PersonInfoParam_All";
        fVersion  = 1;
    }

    // 生日
    public String getBirthday()
    {
        return birthday;
    }
    // 生日
    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }
    // 归属部门
    public String[] getDepartmentName()
    {
        // Returns the stored array reference itself, not a copy.
        return departmentName;
    }
    // 归属部门
    public void setDepartmentName(String[] departmentName)
    {
        this.departmentName = departmentName;
    }
    // 描述
    public String getDiscursion()
    {
        return discursion;
    }
    // 描述
    public void setDiscursion(String discursion)
    {
        this.discursion = discursion;
    }
    // 电子邮箱
    public String getEmail()
    {
        return email;
    }
    // 电子邮箱
    public void setEmail(String email)
    {
        this.email = email;
    }
    // 家庭地址
    public String getFamilyAddress()
    {
        return familyAddress;
    }
    // 家庭地址
    public void setFamilyAddress(String familyAddress)
    {
        this.familyAddress = familyAddress;
    }
    // 家庭联系电话
    public String getFamilyPhone()
    {
        return familyPhone;
    }
    // 家庭联系电话
    public void setFamilyPhone(String familyPhone)
    {
        this.familyPhone = familyPhone;
    }
    // 身份证号
    public String getIdentity()
    {
        return identity;
    }
    // 身份证号
    public void setIdentity(String identity)
    {
        this.identity = identity;
    }
    // 移动电话
    public String getMobilePhone()
    {
        return mobilePhone;
    }
    // 移动电话
    public void setMobilePhone(String mobilePhone)
    {
        this.mobilePhone = mobilePhone;
    }
    // 职务名称
    public String getOcupationName()
    {
        return ocupationName;
    }
    // 职务名称
    public void setOcupationName(String ocupationId)
    {
        this.ocupationName = ocupationId;
    }
    // 办公电话
    public String getOfficePhone()
    {
        return officePhone;
    }
    // 办公电话
    public void setOfficePhone(String officePhone)
    {
        this.officePhone = officePhone;
    }
    // 级别名称
    public String getOtypeName()
    {
        return otypeName;
    }
    // 级别名称
    public void setOtypeName(String otypeId)
    {
        this.otypeName = otypeId;
    }
    // 用户排序号
    public String getPer_sort()
    {
        return per_sort;
    }
    // 用户排序号
    public void setPer_sort(String per_sort)
    {
        this.per_sort = per_sort;
    }
    // 性别
    public String getSex()
    {
        return sex;
    }
    // 性别
    public void setSex(String sex)
    {
        this.sex = sex;
    }

    // 个人工号
    public String getStaffNumber()
    {
        return staffNumber;
    }
    // 个人工号
    public void setStaffNumber(String staffNumber)
    {
        this.staffNumber = staffNumber;
    }
    //真实姓名
    public String getTrueName()
    {
        return trueName;
    }
    // 真实姓名
    public void setTrueName(String trueName)
    {
        this.trueName = trueName;
    }

    // 兼职职务名称
    public String[] getSecondOcupationName()
    {
        return secondOcupationName;
    }
    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array also
     * change this object.
     */
    public void setSecondOcupationName(String[] v)
    {
        secondOcupationName = v;
    }





    // 读取属性
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException
    {
      // The superclass part is read first, then this class's fields; the order matches the save
      // hook.
      super.loadFromPropertyList_currentVersion(aPropertyList);

      staffNumber      = aPropertyList.getString("staffNumber");
      trueName         = aPropertyList.getString("trueName");
      // Array fields are read with getStringArray and must be written with setStringArray under
      // the same key, as the save hook does for departmentName and secondOcupationName.
      departmentName   = aPropertyList.getStringArray("departmentName");
      ocupationName    = aPropertyList.getString("ocupationName");
      otypeName        = aPropertyList.getString("otypeName");
      officePhone      = aPropertyList.getString("officePhone");
      mobilePhone      = aPropertyList.getString("mobilePhone");
      familyPhone      = aPropertyList.getString("familyPhone");
      familyAddress    = aPropertyList.getString("familyAddress");
      email            = aPropertyList.getString("email");
      discursion       = aPropertyList.getString("discursion");
      identity         = aPropertyList.getString("identity");
      sex              = aPropertyList.getString("sex");
      birthday         = aPropertyList.getString("birthday");
      per_sort         = aPropertyList.getString("per_sort");
      // 获得兼职职务信息
      secondOcupationName = aPropertyList.getStringArray("secondOcupationName");
      // The ID is read as a long, the counterpart of setLong("id") in the save hook, and it
      // overwrites the -1 default.
      id = aPropertyList.getLong("id");
    }


    // 写属性
    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException
    {
        // Writes the inherited properties first, then one entry per field using the same keys the
        // load hook reads; any new field needs a matching line in both hooks.
        super.saveToPropertyList_currentVersion(aPropertyList);

        aPropertyList.setString("staffNumber",staffNumber);
        aPropertyList.setString("trueName",trueName);
        aPropertyList.setStringArray("departmentName",departmentName);
        aPropertyList.setString("ocupationName",ocupationName);
        aPropertyList.setString("otypeName",otypeName);
        aPropertyList.setString("officePhone",officePhone);
        aPropertyList.setString("mobilePhone",mobilePhone);
        aPropertyList.setString("familyPhone",familyPhone);
        aPropertyList.setString("familyAddress",familyAddress);
        aPropertyList.setString("email",email);
        aPropertyList.setString("discursion",discursion);
        aPropertyList.setString("identity",identity);
        aPropertyList.setString("sex",sex);
        aPropertyList.setString("birthday",birthday);
        aPropertyList.setString("per_sort",per_sort);
        // 保存兼职职务信息
        aPropertyList.setStringArray("secondOcupationName", secondOcupationName);
        aPropertyList.setLong("id",id);
    }
}
