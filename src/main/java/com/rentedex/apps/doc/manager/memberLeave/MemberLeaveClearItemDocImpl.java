/*
 * Lists, for a member who is leaving, the document libraries that member owns, as hand-over items.
 * getItems looks up the member and the ids of libraries they own, then loads those libraries. It
 * skips type 1 libraries and turns each remaining one into a localized display line. getSortId and
 * getType supply the item's fixed position and kind.
 */
package com.rentedex.apps.doc.manager.memberLeave;

import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class MemberLeaveClearItemDocImpl implements MemberLeaveClearItemInterface{

	private DocLibManager docLibManager;
	private OrgManager orgManager;

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	@Override
	public List<String> getItems(long memberId) throws BusinessException {
		List<String> result = new ArrayList<String>();
		// The member is used only for their org account id, which is compared against each
		// library's domain below.
		V3xOrgMember leaveMember = orgManager.getMemberById(memberId);
		//获取该人员管理的文档库
		List<Long> libsId = docLibManager.getLibsByOwner(memberId); 
		// An empty id list returns an empty result without loading any libraries.
		if(!Strings.isEmpty(libsId)){
			List<DocLibPO> libs = docLibManager.getDocLibByIds(libsId);
			for(DocLibPO docLibPO:libs){
				//类型为1的文档库不列出
				if(Strings.equals(docLibPO.getType(), (byte) 1)){
					continue;
				}else{
					String name = ResourceUtil.getString(docLibPO.getName());
					//非本单位的文档库附加单位名称
					if(!Strings.equals(leaveMember.getOrgAccountId(), docLibPO.getDomainId())){
						 // Libraries from another account get that account's name appended, e.g. a
						 // library named Docs becomes "Docs(X)", where X is the account name.
						 name = name+"("+Functions.showOrgAccountName(docLibPO.getDomainId())+")";
					}
					result.add("["+name+"] "+ResourceUtil.getString("doc.doclib.jsp.manager"));
				}
			}
		}
		return result;
	}
	
	@Override
	public Integer getSortId() {
		return 4;
	}
	@Override
	public Type getType() {
		return Type.HandItem;
	}
	
}
