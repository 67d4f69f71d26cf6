/*
 * Implements those operations by casting each incoming object to its organisation type and handing
 * it to the IMO synchron manager together with the shared GUID mapper. Several methods first ask
 * that manager whether the entity belongs in the sync scope and skip it otherwise, while deletes
 * look up the IMO-side id and remove it. Failures are mostly wrapped in BusinessException and
 * rethrown, except in the timed member sweep, the account eligibility check and the password push,
 * which only log them. The collaborators are injected through setters and must be set before use.
 */
package com.rentedex.v3x.imo.manager;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.imo.util.AppTempCache;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

public class IMOAutoSynManagerImp implements IMOAutoSycManager {
    private static final Log log = LogFactory.getLog(IMOAutoSynManagerImp.class);
    private IMOSynchronManager imoSynchronManager;

    private OrgManager orgManager;
    private GuidMapper guidMapper;
    /**
     * Read once when the instance is created; only the exact value "true" of imo.modify.password
     * enables password pushes, and a later change to the property has no effect on this instance.
     */
    private boolean isChangePassword = "true".equals(SystemProperties.getInstance().getProperty("imo.modify.password"));

    public void synchronMemberEntity(Date timeMills) throws BusinessException {
        if(Strings.isBlank(timeMills.getTime()+"")) {
            return;
        }
        // Fetches every member changed since the given time, looked up by the simple class name.
        List<V3xOrgEntity> memberList = orgManager.findModifyEntity(V3xOrgMember.class.getSimpleName(), timeMills);
        if(memberList==null){
            log.info("imo null orgManagerDirect.getModifyEntity()");
            return;
        }
        log.info(timeMills + " 同步此日期之后的变化人员信息 "  + memberList.size());

        for(V3xOrgEntity entity:memberList){  //同步人员
            V3xOrgMember member = (V3xOrgMember)entity;
            // Only members whose department id yields a non-null value from AppTempCache with
            // "imo" are synced; a failure on one member is logged and the loop moves on to the
            // next.
            Object object = AppTempCache.get(member.getOrgDepartmentId().toString(), "imo");
            if(object!=null){
                try {
                    imoSynchronManager.synchronEntity(entity,true,guidMapper);
                } catch (Exception e) {
                    log.error("自动同步添加人员，修改，删除人员出现异常",e);
                }
            }
        }
    }

    public void synchronMemberEntity(Object member) throws BusinessException{
        if(member==null) {
        	return;
        }
        boolean isSyn = false;
		//找出受影响的部门，如果有同步则同步
        try {
			// The check result only picks a branch below; both branches push the member through
			// synchronEntity.
			isSyn = imoSynchronManager.isSynMember(member);
		} catch (Exception e1) {
			log.error("同步人员所在部门和所在单位出错",e1);
			throw new BusinessException("同步人员所在部门和所在单位出错",e1);
		}
        // The cast sits outside the try blocks, so a non-member argument fails with
        // ClassCastException rather than a BusinessException.
        V3xOrgMember member1 = (V3xOrgMember)member;
		if(isSyn){
        	try {
				imoSynchronManager.synchronEntity(member1,true,guidMapper);
				log.debug("实时同步人员信息："+member1.getName()+" 完成");
			} catch (Exception e) {
				log.error("实时同步添加人员，修改，删除人员出现异常",e);
				throw new BusinessException("实时同步添加人员，修改，删除人员出现异常",e);
			}
        }else{
        	try {
				imoSynchronManager.synchronEntity(member1,true,guidMapper);
				// A member outside the sync scope is still pushed, and then all guests are
				// notified of a real-time member deletion.
				imoSynchronManager.notifyAllGuest("实时删除人员实体");
			} catch (Exception e) {
				log.error("实时同步添加人员，修改，删除人员出现异常222",e);
				throw new BusinessException(e);
			}
        }
    }

	public void setImoSynchronManager(IMOSynchronManager imoSynchronManager) {
		this.imoSynchronManager = imoSynchronManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}


	public GuidMapper getGuidMapper() {
		return guidMapper;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
	@Override
    public void synchronDeptEntity(Object dept) throws BusinessException {
		if(dept==null) {
			return;
		}
        boolean isSyn = false;
        V3xOrgDepartment department = (V3xOrgDepartment)dept;
        try {
			// A department outside the sync scope returns quietly; any exception from the check or
			// the sync is wrapped.
			isSyn = imoSynchronManager.isSynDept(department);
			if(isSyn){
				imoSynchronManager.synchronEntity(department,true,guidMapper);
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
    }
	@Override
	public void synchronMoveDeptEntity(Object dept) throws BusinessException {
		if(dept==null) {
			return;
		}
		V3xOrgDepartment department = (V3xOrgDepartment)dept;
		// The IMO side is given the department and the id of its current parent, fetched from the
		// organisation manager.
		imoSynchronManager.moveDept(department,orgManager.getParentDepartment(department.getId()).getId());
	}

	//同步部门及其下人员
	private void moveDepts(boolean isSyn,V3xOrgDepartment department) throws BusinessException{
		try {
			boolean isSynDept = imoSynchronManager.isSynDept(department);
			if(isSynDept){
				imoSynchronManager.synchronEntity(department,true,guidMapper);
				List<V3xOrgEntity> members = orgManager.getEntityList(V3xOrgMember.class.getName(), "orgDepartmentId", department.getId(), department.getOrgAccountId(), false);
				for(V3xOrgEntity v3xOrgMember : members){
					imoSynchronManager.synchronEntity(v3xOrgMember, true,guidMapper);
				}
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}
	@SuppressWarnings("unused")
	@Override
	public void synchronAccountEntity(Object account) throws BusinessException {
		V3xOrgAccount accou = (V3xOrgAccount)account;
        boolean isSyn = false;
		try {
			// The decision rests on the account's superior rather than the account itself; if the
			// check throws, the error is logged, isSyn stays false and nothing is synced.
			isSyn = imoSynchronManager.isSynAccount(accou.getSuperior());
		} catch (Exception e) {
			log.error("",e);
		}
        if(isSyn){
        	try {
				imoSynchronManager.synchronEntity(accou,true,guidMapper);
			} catch (Exception e) {
				throw new BusinessException(e);
			}
        }
	}

    @SuppressWarnings("unchecked")
    @Override
	public void synPost2Member(Object newPost) throws BusinessException {
        List<V3xOrgMember> meberLists ;
		try {
			// This call returns the members affected by the post change; null or empty means there
			// is nothing to do.
			meberLists = imoSynchronManager.isSynPost(newPost);
		} catch (Exception e1) {
			throw new BusinessException(e1);
		}
        if(meberLists!=null&&meberLists.size()>0){
        	try {
        		for(V3xOrgMember orgMember:meberLists){
        			boolean isSyn=false;
					// Each member is rechecked on its own; an exception on any member aborts the
					// remaining ones.
					isSyn = imoSynchronManager.isSynMember(orgMember);
					if(isSyn){
						imoSynchronManager.synchronEntity(orgMember, true, guidMapper);
					}
        		}
			} catch (Exception e) {
				throw new BusinessException(e);
			}
        }
    };
	@SuppressWarnings("unchecked")
	@Override
	public void deletMember(Object memeber) throws BusinessException {
        if(null == memeber){
            return;
        }
        V3xOrgMember orgMember=(V3xOrgMember)memeber;
        String deptJson;
		try {
			// Reads the member's department as a JSON string and takes its "did" field, then finds
			// the member's IMO id through relevance type "2"; both are needed to remove the member
			// from that department.
			deptJson = imoSynchronManager.getIMOEntityByA8Id(orgMember.getOrgDepartmentId());
			String imoid = imoSynchronManager.getImoIdByRelevance(orgMember.getId()+"", "2");
			imoSynchronManager.delMemberByUid(imoid, new JSONObject(deptJson).getString("did"));
		} catch (Exception e1) {
			throw new BusinessException(e1);
		}

	}

    @SuppressWarnings("unchecked")
    @Override
	public void deleteDepartment(Object dept) throws BusinessException {
        if(null == dept){
            return;
        }
        V3xOrgDepartment department=(V3xOrgDepartment)dept;
        try {
        	String deptJson = imoSynchronManager.getIMOEntityByA8Id(department.getId());
        	// The department JSON's "did" field is the IMO department id passed to the delete
        	// call; missing JSON or a missing field ends in a BusinessException.
        	imoSynchronManager.delDept(new JSONObject(deptJson).getString("did"));
		} catch (Exception e) {
			throw new BusinessException("实时同步删除部门出错",e);
		}
	}

    //删除单位
    @SuppressWarnings("unchecked")
    @Override
	public void deleteAccount(Object account)
            throws BusinessException {
        V3xOrgAccount accou=(V3xOrgAccount)account;
        try {
        	imoSynchronManager.delAutoDelAccount(this.guidMapper, accou.getId());
		} catch (Exception e) {
			throw new BusinessException("实时同步删除单位出错",e);
		}
	}
    @Override
	public boolean isExistInSynList(Object dept)
			throws BusinessException {
        V3xOrgDepartment department = (V3xOrgDepartment)dept;
        try {
	        if(imoSynchronManager.isEntityExist(department.getId().toString())){
	            return true;
	        }
	        return false;
		} catch (Exception e) {
			throw new BusinessException("从同步列表中取出缓存失败",e);
		}
    }

	@Override
	public void changePassword(V3xOrgMember member) throws BusinessException {
		log.debug("修改密码成功同步到IMOstrat " + member.getLoginName() + "isChangePassword" + isChangePassword);
		if(isChangePassword){
			log.debug(!StringUtils.isEmpty(member.getPassword()) && !member.getPassword().equals("~`@%^*#?"));
			// Pushes only when the password is non-empty and differs from the fixed literal; a
			// false result or an exception is logged and never thrown to the caller.
			if(!StringUtils.isEmpty(member.getPassword()) && !member.getPassword().equals("~`@%^*#?")){
				try {
					if(imoSynchronManager.changePassword(member)){
						log.debug("修改密码成功同步到IMO: " + member.getLoginName());
					}else{
						log.error("修改密码同步到IMO出错");
					}
				} catch (Exception e) {
					log.error("修改密码同步到IMO出错", e);
				}
			}
		}
	}
}
