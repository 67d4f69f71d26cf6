/*
 * Models a role that carries a description, a bond kind and a role type, both defaulting to 1, on
 * top of the inherited id, name, account and enabled flag. A role can be copied from another role,
 * written out as an XML bean node or appended to a caller's builder as a compact JSON-like object,
 * and mirrored into a share-model Group whose fields are refreshed from the role on every getGroup
 * call. Validity follows the inherited enabled flag. A static list names the related role types
 * used as one series of sender and flow-node roles.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.ObjectToXMLUtil;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.organization.sharemodel.Group;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 
 *角色 Data object model for OrgRole domain object.
 */
public class V3xOrgRole extends V3xOrgEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group group;

    private String description;

    private int bond = 1; // 角色绑定类型
    private int type = 1; // 角色类型

    /**
     * Null gives an empty role with a fresh Group; any other entity kind raises
     * IllegalArgumentException; otherwise bean properties are copied from ent onto this, and any
     * reflection failure is rethrown wrapped in BusinessException.
     */
    public V3xOrgRole(V3xOrgEntity ent) throws BusinessException {
        // Runs first so the Group exists even when the method returns early on null or the copy
        // fails.
        this();
        if(ent == null) return;
        if(!(ent instanceof V3xOrgRole)){
            throw new IllegalArgumentException();
        }
        try {
            BeanUtils.copyProperties(this, ent);
        }
        catch (Exception e) {
            throw new BusinessException(e);
        }
    }
    
    public V3xOrgRole() {
        // Created up front because getGroup writes into it instead of building a new one.
        group = new Group();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void deleteMyself(CallbackDeleteElement callbackDeleteElement) throws BusinessException {
    }

    @Override
    public String getEntityType() {
        return "Role";
    }

    @Override
    public void updateMyself(CallbackUpdateElement callbackUpdateElement)
            throws BusinessException {
    }

    public void addInitialData(CallbackAddInitialData callbackAddInitialData) throws BusinessException {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBond() {
        return bond;
    }

    public void setBond(int bond) {
        this.bond = bond;
    }

    @Override
    public String toXML() {
        StringBuffer sb = new StringBuffer();
        sb.append(ObjectToXMLUtil.makeBeanNodeBegin(this.getClass()));
        sb.append("");
        // The entity tag written here is the short "R", not the "Role" returned by getEntityType.
        sb.append(ObjectToXMLUtil.makeProperties("id", this.getId()));
        sb.append(ObjectToXMLUtil.makeProperties("ET", "R"));
        sb.append(ObjectToXMLUtil.makeProperties("N", this.getName()));
        sb.append(ObjectToXMLUtil.makeProperties("T", Integer.valueOf(this.getType())));
        sb.append("");
        sb.append(ObjectToXMLUtil.makeBeanNodeEnd());
        sb.append("");
        return sb.toString();
    }

    /**
     * Keys are unquoted and the name is passed through escapeJavascript so quotes in it cannot end
     * the string; id 5, name A, type 1 and bond 1 append {K:"5",N:"A",T:1,B:1}.
     */
    public void toJsonString(StringBuilder o) {
        o.append("{");
        o.append("K").append(":").append("\"").append(this.getId()).append("\"");
        o.append(",").append("N").append(":").append("\"")
                .append(Strings.escapeJavascript(this.getName())).append("\"");
        o.append(",T:").append(this.getType());
        o.append(",B:").append(this.getBond());
        o.append("}");
    }
    
    @Override
    public boolean isValid() {
        // Follows the inherited enabled flag, so a disabled role reports itself invalid.
        return this.enabled;
    }

    public Group getGroup() {
        // Calls toString on id, name and orgAccountId, so all three must be set before asking for
        // the group.
        this.group.setId(this.id.toString());
        this.group.setName(this.name.toString());
        // Group type is always "Role", taken from getEntityType.
        this.group.setGroupTypeId(this.getEntityType());
        this.group.setAccountId(this.orgAccountId.toString());
        
        return group; 
    }

    /**
     * The group given here is overwritten with this role's id, name, type and account on the next
     * getGroup call, and a null group makes that call throw.
     */
    public void setGroup(Group group) {
        this.group = group;
    }
    
    /**
     * Public and mutable, so any caller can add to or clear it; the static block fills it with
     * eight type names once, when the class loads.
     */
    public final static List<String> relativeRoleTypes = new ArrayList<String>();
    
    //同系列的角色
    static {
        //发起人类型角色
        relativeRoleTypes.add("Sender");
        relativeRoleTypes.add("SenderDepManager");
        relativeRoleTypes.add("SenderDepLeader");
        relativeRoleTypes.add("SenderSuperManager");
        
        //流程节点人员角色
        relativeRoleTypes.add("NodeUserDepManager");
        relativeRoleTypes.add("NodeUserDepLeader");
        relativeRoleTypes.add("NodeUserSuperManager");
        relativeRoleTypes.add("BlankNode");
    }
    
}
