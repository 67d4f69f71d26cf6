/*
 * Builds the office application's entries for a people-selection panel as JSON-like text.
 * getJsonString writes one object per entry of the static officeFields table. Every object carries
 * the same role array, which getRolesJsonString builds from the account's department roles through
 * the injected OrgManager, so setOrgManager must run before either method is called.
 */
package com.rentedex.apps.office.selectpeople;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.organization.selectpeople.manager.SelectPeoplePanel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectPeoplePanel4OfficeImpl extends SelectPeoplePanel {
    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * Each entry is a key and display-label pair, and the order here is the order of the objects
     * in the output.
     */
    private static final List<Object[]> officeFields = new ArrayList<Object[]>(2);
    
    static{
    	officeFields.add(new Object[]{"UseMember", "用车人"});
    	officeFields.add(new Object[]{"UseDept", "用车部门"});
    }

    /**
     * With the two table entries the result looks like [{K:"UseMember",N:"…",R :
     * [...]},{K:"UseDept",N:"…",R : [...]}]. The role array is built once and repeated in each
     * object.
     */
    public String getJsonString(long memberId, long accountId) throws BusinessException {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        String roles = getRolesJsonString(accountId);
        int i = 0;
        for (Object[] officeField : officeFields) {
            // The counter puts a comma before every object except the first.
            if (i++ != 0)
                sb.append(",");
            sb.append("{");
            sb.append("K").append(":\"").append(officeField[0]).append("\"");
            sb.append(",").append("N").append(":\"").append(officeField[1]).append("\"").append(",R : ").append(roles);
            sb.append("}");

        }
        sb.append("]");
        return sb.toString();
    }

    private String getRolesJsonString(long accountId) throws BusinessException {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        List<V3xOrgRole> allRoles = orgManager.getAllDepRoles(accountId);
        int i = 0;
        for (V3xOrgRole role : allRoles) {
            // Roles of type 1 whose name contains an underscore are dropped, and so is any role
            // whose status is not 1. Only the roles that remain advance the counter, so commas
            // fall only between written roles.
            if (role.getType() == 1 && role.getName().indexOf("_") > -1) {
                continue;
            }
            if (role.getStatus() != 1)
                continue;
            
            if (i++ != 0) {
                sb.append(",");
            }
            role.toJsonString(sb);
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public Date getLastModifyTimestamp(Long accountId) throws BusinessException {
        return null;
    }

    @Override
    public String getType() {
        return ApplicationCategoryEnum.office.name();
    }
}
