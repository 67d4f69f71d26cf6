/*
 * Handles document borrow requests: it lists the borrow actions linked to a user, counts a user's
 * borrow actions by feedback status, and records the reply to a request. Queries go through the
 * injected DocDao, and the count goes straight to DBAgent. handleBorrow loads a DocActionPO, its
 * DocActionUserPO, the document and the document's library. It then grants access through
 * DocAclNewManager or deletes DocAcl rows through DocDao, and finally saves the reply and the new
 * status. docDao and docAclNewManager arrive through setters and must be set before these methods
 * run.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.enums.DocBorrowStatus;
import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocAclNewManager;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocBorrowDaoImpl implements DocBorrowDao {

	private DocDao docDao;
	private DocAclNewManager docAclNewManager;
	private DocAclManager  docAclManager;
	
	/**
	 * One HQL query joins the document, its MIME type, the borrow action, the action-user link and
	 * the library. It keeps rows linked to userId with action type onBorrow and status 0, newest
	 * actionTime first, and the map aliases become DocPersonBorrowVO properties.
	 */
	@Override
	public void getBorrowList(FlipInfo flipInfo,Long userId) {
		StringBuilder hql=new StringBuilder();
		hql.append("select new map(");
		hql.append("doc.id as docId,doc.hasAttachments as hasAttachments,doc.mimeTypeId as mimeTypeId,doc.frType as frType,doc.commentEnabled as commentEnabled,doc.docLibId as docLibId, lib.type as docLibType,doc.frName as frName,doc.totalScore as totalScore,doc.scoreCount as scoreCount,doc.logicalPath as logicalPath, dact.id as brrowId,");
		hql.append("dact.actionUserId as borrowUserId, dact.actionTime as borrowTime, dact.actionType as borrowType,dact.description as borrowMsg, dType.id as styleId) ");		
		hql.append("from DocResourcePO doc,DocMimeTypePO dType,DocActionPO dact,DocActionUserPO dactu,DocLibPO lib ");
		hql.append("where doc.docLibId=lib.id and doc.mimeTypeId=dType.id and doc.id=dact.subjectId ");
		hql.append("and dact.id=dactu.docActionId and dactu.userId =:userId and dact.status=0 ");
		hql.append("and dact.actionType=:actionType ");		
		hql.append("order by dact.actionTime desc ");
		Map param=new HashMap();
		param.put("userId", userId);
		param.put("actionType",DocActionEnum.onBorrow.key());
		// The list this call returns is not read; the page is taken back from flipInfo's data, so
		// this step relies on the find call filling flipInfo.
		docDao.findBy(hql.toString(), param, flipInfo);
		List<Map<String, Object>> data=flipInfo.getData();
		
		// Each alias map becomes a DocPersonBorrowVO, and these beans replace the raw maps in
		// flipInfo.
		flipInfo.setData(ParamUtil.mapsToBeans(data, DocPersonBorrowVO.class, false));		
	}

	@Override
	public Long getPersonBorrowNum(Long userId, DocBorrowStatus docBorrowStatus) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId", userId);
		params.put("status", docBorrowStatus.key());
		StringBuilder hql=new StringBuilder("Select count(*) from ");
		hql.append(DocActionPO.class.getSimpleName()).append(" docAction,");
		hql.append(DocActionUserPO.class.getSimpleName()).append(" docActionUser ");
		hql.append("where docAction.id=docActionUser.docActionId and docActionUser.userId=:userId ");
		// The onBorrow key is concatenated into the HQL, while userId and the status key are bound
		// as parameters; count(*) gives a single row that is read as a Number and widened to long.
		hql.append(" and docAction.actionType="+DocActionEnum.onBorrow.key());
		hql.append(" and docActionUser.feedBackType=:status");
		return  ((Number) DBAgent.find(hql.toString(), params).get(0)).longValue();
	}

	@Override
	public void handleBorrow(Long brrowId, 
			Integer status, 
			String replyMsg,
			boolean onlyUpdateStatus,
			double days,
			boolean read,
			boolean readOnly) {
		DocActionPO docAction=docDao.getById(DocActionPO.class, brrowId);
		// When no action has this id, the call changes nothing.
		if(docAction!=null){
			Map<String,Object> param=new HashMap<String, Object>();
			param.put("docActionId", brrowId);
			// Only the first DocActionUserPO found for this action is used, both as the user who
			// receives access and as the holder of the reply.
			DocActionUserPO docActionUser=docDao.findBy(DocActionUserPO.class, param).get(0);
			DocResourcePO doc=docDao.getById(DocResourcePO.class,docAction.getSubjectId());
			DocLibPO lib=docDao.getById(DocLibPO.class, doc.getDocLibId());
			// Example: a library whose type equals PERSONAL_LIB_TYPE gives share type 3, and any
			// other library gives 1; the same value is used for granting and for deleting.
			byte shareType=Constants.PERSONAL_LIB_TYPE.equals(Byte.valueOf(lib.getType())) ? (byte) 3 : (byte) 1;
			//update auth
			if(!onlyUpdateStatus){
				if(status.equals(1)){
					Potent potent = new Potent();
					potent.setRead(read);
					potent.setReadOnly(readOnly);
					// Status 1 grants access: a Potent carries the read flags, and the save gets
					// the action's actionUserId, the type "Member", the linked user's id, the
					// share type, the document id and days.
					docAclNewManager.saveDocAclByShareType(docAction.getActionUserId(),
							"Member",
							docActionUser.getUserId(),				
							shareType,							
							docAction.getSubjectId(),
							potent,							
							days);
				}
				else if(status==2){
					// Status 2 removes access. The param map is reused, so it is cleared first,
					// and deleteBy turns it into "delete from DocAcl _this where
					// _this.docResourceId =:docResourceId and _this.userId =:userId and
					// _this.sharetype =:sharetype", with conditions in map order.
					param.clear();
					param.put("docResourceId", docAction.getSubjectId());
					param.put("userId", docAction.getActionUserId());
					param.put("sharetype", shareType);
					docDao.deleteBy(DocAcl.class, param);
				}
			}
			//update docActionUser
			if(docActionUser!=null){
				docActionUser.setDescription(replyMsg);
				docActionUser.setFeedBackTime(new Date());
				docDao.update(docActionUser);
			}
			//update docAction			
			docAction.setStatus(status);
			docDao.update(docAction);
		}		
	}
	public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
		this.docAclNewManager = docAclNewManager;
	}

	@Override
	public List<Map<String, Object>> findLogicPathNames(Set<Long> logicPathIds) {
		// Returns id, frType and frName for the given ids in one in-list query; the null FlipInfo
		// means no paging.
		String hql="select new map(doc.id as id,doc.frType as frType,doc.frName as frName) from DocResourcePO doc where doc.id in(:ids)";
		Map<String,Object> param=new HashMap<String, Object>();
		param.put("ids", logicPathIds);
		return docDao.findBy(hql,param,null);
	}
	public void setDocDao(DocDao docDao) {
		this.docDao = docDao;
	}

	public void setDocAclManager(DocAclManager docAclManager) {
		this.docAclManager = docAclManager;
	}

}
