/*
 * Resolves a user's document permissions and stores or removes share and borrow grants (DocAcl
 * rows). getDocAclWithEntrance resolves links, adjusts the target by entrance, and builds a base
 * result from getDocAclWithoutEntrance. That method walks the document's logical path from the
 * deepest node toward the root and merges the grants found there. getDocAclByDocId runs a similar
 * walk over grants of every user. getCollOrEdocPotent packs the result into a flag string. The
 * square methods and updateCancelPublicByFolder read or delete grants held by the current account
 * (userType "Account").
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocDao;
import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocAclNewManagerImpl implements DocAclNewManager{
	private DocDao docDao;
	private DocLibManager docLibManager;
	private OrgManager orgManager;
	private DocHierarchyManager docHierarchyManager;
	/**
	 * 保存新的操作权限
	 */
	@Override
	public void saveDocAclByShareType(Long userId,String userType,Long ownerId,Byte shareType,Long docId,
			Potent potent,double days){
		// Removes any earlier grant for the same document, user and share type, so a save replaces
		// the grant instead of adding a second one.
		String hsql = "delete from DocAcl as a where a.docResourceId=? and a.userId=? and a.sharetype=?";
		DBAgent.bulkUpdate(hsql, new Object[]{docId,userId,shareType});
		long currentTime = System.currentTimeMillis();
		DocAcl acl = buildDocAcl(userId, userType,  docId,shareType);
		// getMaxOrder returns the smallest stored aclOrder (0 when none), so the new row gets that
		// value plus one.
		acl.setAclOrder(getMaxOrder()+1);
		acl.setMappingPotent(potent);
		acl.setOwnerId(ownerId);
		// Share types 1 and 3 are time-limited. Reads keep them only while the current time is
		// between sdate and edate. Other share types keep null dates and are never filtered by
		// date.
		if(1 == shareType.byteValue()||3 == shareType.byteValue()){
			acl.setSdate(Datetimes.getTodayFirstTime());
			// edate is the end of the day reached by adding DocUtils.getDayMillis(days) to now.
			// sdate is the start of today.
			acl.setEdate(Datetimes.getTodayLastTime(new Date(currentTime + DocUtils.getDayMillis(days))));
		}
		docDao.save(acl);
	}
	
	@Override
	public DocAcl getDocAclWithEntrance(Long docResourceId, Long userId,
			EntranceTypeEnum entranceType) throws BusinessException {
		
		// Both overloads fetch whatever the caller did not pass in and delegate to the
		// five-argument version.
		DocResourcePO doc = docHierarchyManager.getDocResourceById(docResourceId);
		DocLibPO personalLib = docLibManager.getPersonalLibOfUser(userId);
		List<Long> ownerLibs = docLibManager.getLibsByOwner(userId);
		return getDocAclWithEntrance(doc,userId,entranceType,personalLib,ownerLibs);
	}
	
	@Override
	public DocAcl getDocAclWithEntrance(Long docResourceId, Long userId,
			EntranceTypeEnum entranceType,DocLibPO personalLib) throws BusinessException {
		
		DocResourcePO doc = docHierarchyManager.getDocResourceById(docResourceId);
		List<Long> ownerLibs = docLibManager.getLibsByOwner(userId);
		return getDocAclWithEntrance(doc,userId,entranceType,personalLib,ownerLibs);

	}
	@Override
	public DocAcl getDocAclWithEntrance(DocResourcePO doc, Long userId,
			EntranceTypeEnum entranceType,DocLibPO personalLib, List<Long> ownerLibs)
			throws BusinessException {
		
		boolean isLink = false;
		boolean isFavorite = false;
		boolean isPersonalLibAdmin = false;
		boolean isFile  = true;
		DocAcl docAcl = new DocAcl();
		// A missing document yields a fresh DocAcl whose potent is "0000000".
		if (doc == null){
			docAcl.setPotent("0000000");
			return docAcl;
		}
		
		//是否是文档快捷方式
		if(doc.getFrType() == Constants.LINK_TYPE){
			
			isLink = true;
			// Source type 3 marks the link as a favorite. The link's grant is then adjusted at the
			// end to set list rather than read.
			if(doc.getSourceType()!=null&&doc.getSourceType()==3){
				isFavorite = true;
			}
			//进入文档原件获取权限
			doc = docHierarchyManager.getDocResourceById(doc.getSourceId());
			// The link's source may no longer exist. In that case the same "0000000" result is
			// returned.
			if (doc == null){
				docAcl.setPotent("0000000");
				return docAcl;
			}
		}
		
		long type = doc.getFrType();
		
		// These frType codes set isFile to false. Every other type, including the link target's
		// own type, is handled as a file.
		if(type == 40L||type == 41L||type == 37L
				||type == 36L || type == 42L || type == 32L
		|| type == 33L || type == 34L  || type == 35L 
		|| type == 45L || type == 44L || type == 43L || type == 46L || type == 38L){
			isFile = false;
		}
		//如果Action是文档到文档库，但文档来自其他文档库，则Acl从文档所属的文件夹中获取（针对公共文件夹）
		if(isFile&&EntranceTypeEnum.otherLibs.equals(entranceType)&&(!isLink)){
			//get parent doc
			doc = docHierarchyManager.getDocResourceById(doc.getParentFrId());
		}
		
		// Base permissions come from the path walk. For a file reached through otherLibs without a
		// link, the document here is already its parent folder.
		docAcl = getDocAclWithoutEntrance(doc,userId,personalLib,ownerLibs);
		//文档权限支持继承
		//如果是协同公文，分享给其他人外，其余均从父级文件夹获取权限
		if((isFile && docAcl.getSharetype() != null && docAcl.getSharetype().byteValue() != 3
				&& docAcl.getSharetype().byteValue() != 2
				&& docAcl.getSharetype().byteValue() != 0
				&& !EntranceTypeEnum.otherLibs.equals(entranceType) && !EntranceTypeEnum.borrowOut.equals(entranceType)
				&& !EntranceTypeEnum.shareOut.equals(entranceType) && !EntranceTypeEnum.borrowOrShare.equals(entranceType))
				|| EntranceTypeEnum.defaultEntrance.equals(entranceType)){
			//get father doc acl
			DocAcl _docAcl = getDocAclWithoutEntrance(docHierarchyManager.getDocResourceById(Long.valueOf(doc.getParentFrId())),userId,personalLib,ownerLibs);
			// Inheritance merges the parent folder's potent into the document's own. A non-null
			// parent share type replaces the document's. It runs for files whose share type is not
			// null, 0, 2 or 3 and whose entrance is none of the four listed, and for
			// defaultEntrance in every case.
			docAcl.getMappingPotent().mergePotent(_docAcl.getMappingPotent());
			if(_docAcl.getSharetype()!=null){
				docAcl.setSharetype(_docAcl.getSharetype());
			}
		}
		//临时修剪权限
		isPersonalLibAdmin = personalLib.getId().equals(doc.getDocLibId());
		
		// cutOutDocAcl trims the merged result by entrance. It is told whether the document sits
		// in the user's personal library.
		docAcl.cutOutDocAcl(entranceType,isPersonalLibAdmin);
		
		// For links whose target frType is not 2, the trimmed potent is given list (favorites) or
		// read (other links). This keeps a visible link usable even when the walk granted nothing.
		if( doc.getFrType() != 2L && isLink){
			Potent docPotent = docAcl.getMappingPotent();
			if(isFavorite){
				docPotent.setList(true);
			}else{
				docPotent.setRead(true);
			}
			docAcl.setMappingPotent(docPotent);
		}
		return docAcl;
	}
	
	/**
	 * 这里不作入口的逻辑判断，只做基础的权限继承
	 */
	public DocAcl getDocAclWithoutEntrance(DocResourcePO doc, Long userId,DocLibPO personalLib, List<Long> ownerLibs)
			throws BusinessException {
		
		// The returned DocAcl carries the document id, the merged potent, and the share type and
		// lenPotent of the grants used.
		DocAcl mergePotent = new DocAcl();
		mergePotent.setDocResourceId(doc.getId());
		Potent potent = new Potent();
		//非自己管理的文档库才按授权计算权限
		if(!ownerLibs.contains(doc.getDocLibId())){
			// When the document's library is one the user owns, this branch is skipped. The else
			// branch then gives full potent without pShare.
			boolean isFile  = true;
			long type = doc.getFrType();
			
			if(type == 40L||type == 41L||type == 37L
					||type == 36L || type == 42L || type == 32L
			|| type == 33L || type == 34L  || type == 35L 
			|| type == 45L || type == 44L || type == 43L || type == 46L){
				isFile = false;
			}
			
			// Grants are matched against every id from getAllUserDomainIDs, not only the user's
			// own id.
			List<Long> userIds = orgManager.getAllUserDomainIDs(userId);
			StringBuilder hql = new StringBuilder();
			hql.append("from ");
			hql.append(DocAcl.class.getSimpleName());
			hql.append(" docAcl where ");
			// Only active grants are loaded. Types 1 and 3 must have the current time between
			// sdate and edate; types 0 and 2 have no date check.
			hql.append("docAcl.docResourceId in(:docIds)  and docAcl.userId in(:userIds) and ((docAcl.sharetype in(1,3) and  docAcl.sdate<=:cdate and docAcl.edate>=:cdate) or docAcl.sharetype in(0,2))");
			String logicalPath = doc.getLogicalPath();
			// The logical path lists ancestor ids joined by dots, ending with the document. For
			// example, "1.5.9" gives docIds [1, 5, 9].
			String[] logicalIds = logicalPath.split("\\.");
			List<Long> docIds = new ArrayList<Long>();
			for(String sid:logicalIds){
				docIds.add(Long.valueOf(sid));
			}
			Map<String,Object> param = new HashMap<String, Object>();
			param.put("docIds", docIds);
			param.put("cdate", new Date());
			param.put("userIds", userIds);
			// All grants for the whole path come back in one query. The loop below then picks them
			// apart node by node.
			List<DocAcl> docAcls = DBAgent.find(hql.toString(),param);
				Set<DocAcl> aclSet = new HashSet<DocAcl>();
				if(!docAcls.isEmpty()){
					boolean isHasAcl = false;
					int j = logicalIds.length;
					int i ;
				// The walk starts at the document (i = length, reId = last id) and moves toward
				// the root. After a break, i marks the node whose grants were used; if no node
				// matched, i ends at 0.
				for(i = j;i > 0;i--){
					String reId = logicalIds[i-1];
					for(DocAcl docAcl:docAcls){
						//如果是个人的值为0000000，则权限穿透到其上层
						if(OrgConstants.ORGENT_TYPE.Member.name().equals(docAcl.getUserType())){
							// A Member grant for the current user on this node replaces everything
							// collected and ends the scan of this node. Grants whose potent is
							// "0000000" are never collected, so the walk can move past that node.
							if(reId.equals(String.valueOf(docAcl.getDocResourceId()))
								&& docAcl.getUserId() == AppContext.currentUserId()
								&& "0000000".equals(docAcl.getPotent()) == false){
								aclSet.clear();
								aclSet.add(docAcl);
								break;
							}else if(reId.equals(String.valueOf(docAcl.getDocResourceId()))
								&& "0000000".equals(docAcl.getPotent()) == false){
								// Other grants on the node with a potent other than "0000000" are
								// added together.
								aclSet.add(docAcl);
							}
						}else if(reId.equals(String.valueOf(docAcl.getDocResourceId()))
								&& "0000000".equals(docAcl.getPotent()) == false){
							aclSet.add(docAcl);
						}
					}
					if(!aclSet.isEmpty()){
						//是否是协同公文
						if(isFile){
							// For files, the walk stops only if a collected grant belongs to one
							// of the user's ids; otherwise the set is reset and the walk goes up.
							// Non-file nodes stop at the first node with grants.
							boolean _hasMyAcl = false;
							for (Iterator iterator = aclSet.iterator(); iterator.hasNext();) {
								DocAcl docAcl = (DocAcl) iterator.next();
								Long _uId = docAcl.getUserId();
								if (userIds.contains(_uId)){
									_hasMyAcl = true;
									break;
								}
							}
							if(_hasMyAcl){
								break;
							}else{
								aclSet = new HashSet<DocAcl>();
							}
						}else{
							break;
						}
					}
				}
				// Potents of all collected grants for the user's ids are merged. Share type comes
				// from whichever grant the HashSet yields last. lenPotent is 1 if any grant has 1,
				// otherwise the last grant's value.
				boolean isBorrowAllEdoc = false;
					for (Iterator iterator = aclSet.iterator(); iterator.hasNext();) {
						DocAcl docAcl = (DocAcl) iterator.next();
						Long uId = docAcl.getUserId();
						if (userIds.contains(uId)){
							isHasAcl = true;
							potent.mergePotent(docAcl.getMappingPotent());
							mergePotent.setSharetype(docAcl.getSharetype());
							if(docAcl.getLenPotent()==1){
								isBorrowAllEdoc = true;
							}else{
								mergePotent.setLenPotent(docAcl.getLenPotent());
							}
						}
					}
					if(isBorrowAllEdoc){
						mergePotent.setLenPotent((byte)1);
					}
				// The fallback runs when the grants came from an ancestor, when the node is not a
				// file, or when no grant matched.
				if(!isFile || i != logicalIds.length || isHasAcl == false){
					//判断是否是自己文档库
					//是否是当前用户文档库
					boolean isOwner = ownerLibs.contains(doc.getDocLibId());
					//进行过滤
					boolean isPersonalLibAdmin = personalLib.getId().equals(doc.getDocLibId());
					if (isOwner && !isPersonalLibAdmin){
						
						potent = new Potent(Potent.allPotent);
						potent.setpShare(false);
						mergePotent.setSharetype(null);
					}
				}
			}
		}else{			
			// In libraries the user owns, the user gets full potent except pShare.
			potent = new Potent(Potent.allPotent);
			potent.setpShare(false);
		}
		// Share type 2 always switches pShare on, including after the owner case above.
		Byte shareType = mergePotent.getSharetype();
		if(shareType!=null && 2 == shareType.byteValue()  ){
			potent.setpShare(true);
		}
		
		mergePotent.setMappingPotent(potent);
		return mergePotent;
	}
	
	/**
	 * Same as the four-argument version, with the owned libraries and the personal library looked
	 * up first.
	 */
	@Override
	public DocAcl getDocAclWithoutEntrance(DocResourcePO doc, Long userId) throws BusinessException {
		List<Long> ownerLibs = docLibManager.getLibsByOwner(userId);
		DocLibPO personalLib = docLibManager.getPersonalLibOfUser(userId);
		return  getDocAclWithoutEntrance(doc, userId,personalLib,ownerLibs);

		
	}

	/**
	 * Inherits the grants of the nearest path node that has any active grant of any user. From
	 * those, only the grants of this user's ids are merged.
	 */
	@Override
	public DocAcl getDocAclByDocId(Long docResourceId, Long userId,boolean entrance)
			throws BusinessException {
		
		// The document is read directly through docDao. Its logical path must be non-null for the
		// split below.
		DocResourcePO doc = docDao.getById(DocResourcePO.class, docResourceId);
		//采用继承的模式
		DocAcl mergePotent = new DocAcl();
		Potent potent = new Potent();
		mergePotent.setDocResourceId(docResourceId);
		List<Long> userIds = orgManager.getAllUserDomainIDs(userId);
		StringBuilder hql = new StringBuilder();
		hql.append("from ");
		hql.append(DocAcl.class.getSimpleName());
		hql.append(" docAcl where ");
		hql.append("docAcl.docResourceId in(:docIds) and ((docAcl.sharetype in(1,3) and  docAcl.sdate<=:cdate and docAcl.edate>=:cdate) or docAcl.sharetype in(0,2))");
		String logicalPath = doc.getLogicalPath();
		String[] logicalIds = logicalPath.split("\\.");
		List<Long> docIds = new ArrayList<Long>();
		for(String sid:logicalIds){
			docIds.add(Long.valueOf(sid));
		}
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("docIds", docIds);
		param.put("cdate", new Date());
		List<DocAcl> docAcls = DBAgent.find(hql.toString(),param);
		Set<DocAcl> aclSet = new HashSet<DocAcl>();
		if(!docAcls.isEmpty()){
			boolean isHasAcl = false;
			int j = logicalIds.length;
			// With entrance true, the walk skips the document's own node and starts at its parent.
			// For path "1.5.9", the first node checked is 5.
			if(entrance){
				
				j--;
			}
			int i ;
			for(i = j;i > 0;i--){
				String reId = logicalIds[i-1];
				for (Iterator iterator = docAcls.iterator(); iterator.hasNext();) {
					DocAcl docAcl = (DocAcl) iterator.next();
					if(reId.equals(String.valueOf(docAcl.getDocResourceId()))){
						aclSet.add(docAcl);
					}
				}
				// The walk stops at the first node with any grants, even if none belong to this
				// user. In that case isHasAcl stays false and the owner fallback decides.
				if(aclSet.size()!=0){
					break;
				}
			}
			// Here lenPotent is taken from the last matching grant the set yields. It is not
			// combined across grants.
			for (Iterator iterator = aclSet.iterator(); iterator.hasNext();) {
				DocAcl docAcl = (DocAcl) iterator.next();
				Long uId = docAcl.getUserId();
				if (userIds.contains(uId)){
					isHasAcl = true;
					potent.mergePotent(docAcl.getMappingPotent());
					mergePotent.setSharetype(docAcl.getSharetype());
					mergePotent.setLenPotent(docAcl.getLenPotent());
				}
			}
			
			// In the fallback, a user who owns the library, when it is not the personal one, gets
			// full potent without pShare and no share type.
			if(i != logicalIds.length || isHasAcl == false){
				//判断是否是自己文档库
				//是否是当前用户文档库
				boolean isOwner = docLibManager.isOwnerOfLib(userId, doc.getDocLibId());
				//进行过滤
				boolean isPersonalLibAdmin = docLibManager.getPersonalLibOfUser(userId).getId().equals(doc.getDocLibId());
				if (isOwner 
						&& !isPersonalLibAdmin){
				
					potent = new Potent(Potent.allPotent);
					potent.setpShare(false);
					mergePotent.setSharetype(null);
				}
			}
		}
		// Share type 2 turns pShare on for the final result.
		Byte shareType = mergePotent.getSharetype();
		if(shareType!=null && shareType == 2 ){
			potent.setpShare(true);
		}

		mergePotent.setMappingPotent(potent);
		return mergePotent;
	}
	

	@Override
	public boolean isOpenToSquareOfLogicPath(String logicPath) {
		
		// Empty or blank segments, such as those from a trailing dot, are dropped before
		// Long.valueOf parses the ids.
		String[] sid = logicPath.split("\\.");
		List<Long> ids = new ArrayList<Long>();
		for(String id:sid){
			if(id!=null&&!"".equals(id.trim())){
				ids.add(Long.valueOf(id));
			}
		}
		String hql = "from DocAcl acl where acl.docResourceId in(:docIds) and userId=:userId and acl.userType=:userType";
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("docIds", ids);
		param.put("userType", "Account");
		param.put("userId", AppContext.currentAccountId());
		// An empty id list returns false before any query is sent.
		if(ids.isEmpty()){
			return false;
		}
		// True when any node on the path has a grant for the current account. No date check is
		// applied here.
		if(DBAgent.count(hql, param)>0){
			return true;
		}
		return false;
	}
	
	@Override
	public Set<Long> openToSquareOfDoc(List<DocResourcePO> docs) {

		String hql = "select acl.docResourceId from DocAcl acl where acl.docResourceId in(:docIds) and acl.userType=:userType and acl.userId=:userId "
			+ " and ((acl.sdate<=:cdate and acl.edate>=:cdate) or acl.sdate is null)";
		Set<Long> docIds = new HashSet<Long>();
		Set<Long> ids = new HashSet<Long>();
		// pFolderIds gathers every id on the given documents' paths, minus the documents
		// themselves, so only ancestor folders remain.
		Set<Long> pFolderIds = new HashSet<Long>();
		Map<Long,String> idLogicPaht = new HashMap<Long,String>();
		for (DocResourcePO doc : docs) {
			ids.add(doc.getId());
			if(doc.getLogicalPath() != null){
				pFolderIds.addAll(CommonTools.parseStr2Ids(doc.getLogicalPath(), "[.]"));
				idLogicPaht.put(doc.getId(),doc.getLogicalPath());
			}
			
		}
		//移除非父文件夹的id
		pFolderIds.removeAll(ids);
		
		// Grants for the current account count when the current time is between sdate and edate,
		// or when sdate is null.
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("docIds", ids);
		param.put("userType", "Account");
		param.put("userId", AppContext.currentAccountId());
		param.put("cdate", new Date());
		if(!ids.isEmpty()){
			docIds.addAll(DBAgent.find(hql, param));
		}
		//在父级文件夹中找
		
		if(!pFolderIds.isEmpty()){
			// The same parameter map is reused, with only docIds swapped to the ancestor folders.
			param.put("docIds", pFolderIds);
			List<Long> folderIds = DBAgent.find(hql, param);
			Set<Map.Entry<Long,String>> idPahtEntry = idLogicPaht.entrySet();
			for (Long id : folderIds) {
				for (Iterator iterator = idPahtEntry.iterator(); iterator.hasNext();) {
					Map.Entry<Long, String> entry = (Map.Entry<Long, String>) iterator.next();
					String logicPath = entry.getValue();
					// A document is included when its logical path text contains the granted
					// folder's id as a substring.
					if(logicPath.indexOf(id.toString())!=-1){
						docIds.add(entry.getKey());
					}
				}
			}
			return docIds;
		}
		return docIds;
	}
	
	/**
	 * Returns the current account's active grants on the given ids, using the same date rule as
	 * openToSquareOfDoc.
	 */
	@Override
	public List<DocAcl> getDocAclBySquare(List<Long> ids) {
		String hql = "select acl from DocAcl acl where acl.docResourceId in(:docIds) and acl.userType=:userType and"
				+ " acl.userId=:userId and ((acl.sdate<=:cdate and acl.edate>=:cdate) or acl.sdate is null)";
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("userId", AppContext.currentAccountId());
		param.put("docIds", ids);
		param.put("userType", "Account");
		param.put("cdate", new Date());
		return DBAgent.find(hql, param);
	}
	
	//=============================私有方法=============================================================================================
	
	/**
	 * 构建doc的acl
	 * @param userId 授权人ID
	 * @param userType 授权人类型
	 * @param docId 要授权的doc或文件夹id
	 * @param sharetype 共享类型
	 * @return 授权实例
	 */
	private DocAcl buildDocAcl(Long userId, String userType, Long docId,Byte sharetype) {
		DocAcl acl = new DocAcl();
		// setIdIfNew assigns an id before the fields are filled, so the caller can save the row
		// directly.
		acl.setIdIfNew();
		acl.setDocResourceId(docId);
		acl.setUserId(userId);
		acl.setUserType(userType);
		acl.setSharetype(sharetype);
		return acl;
	}
	
	/**
	 * 当前最新的排序号
	 */
	@Override
	public int getMinOrder(){
		// Despite the name, this returns the largest aclOrder stored, or 0 when the table has
		// none.
		Integer minOrder = (Integer)docDao.getQueryMax(DocAcl.class, "aclOrder", null);
		minOrder = minOrder == null ? 0 : minOrder; 
		return minOrder;
	}
	
	/**
	 * 页面最靠前的排序号
	 */
	@Override
	public int getMaxOrder(){
		// Despite the name, this returns the smallest aclOrder stored, or 0 when none.
		// saveDocAclByShareType adds one to it.
		Integer maxOrder =  (Integer)docDao.getQueryMin(DocAcl.class, "aclOrder",null);
		maxOrder = maxOrder == null ? 0 : maxOrder; 
		return maxOrder;
	}

	/**
	 * The four collaborators are injected through these setters. The permission methods call them
	 * and assume they are all set.
	 */
	public void setDocDao(DocDao docDao) {
		this.docDao = docDao;
	}


	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}
	
	/**
	 * 获取协同或者公文的文档权限（返回一串4长字符串：）
	 */
	@Override
	public String getCollOrEdocPotent(Long docId , EntranceTypeEnum entranceType) throws BusinessException{
		
		// The result starts as three flags and gets a fourth later. "100" is kept when the
		// document does not exist.
		String ret = "100";
		boolean isBorrowEdoc = false;
		DocResourcePO doc = docHierarchyManager.getDocResourceById(docId);
		if(doc == null) {
			return ret;
		}
		//如果为快捷方式，取得原始文档
		if(doc.getFrType() == Constants.LINK_TYPE){
			//进入文档原件获取权限
			doc = docHierarchyManager.getDocResourceById(doc.getSourceId());
		}
		//获取权限
		DocAcl docAcl = getDocAclWithEntrance(docId,AppContext.currentUserId(),entranceType);
		//获取mapping potent
		Potent docPotent = docAcl.getMappingPotent();
		
		boolean all = docPotent.isAll();
		boolean edit = docPotent.isEdit();
		boolean readonly = docPotent.isReadOnly();
		boolean read = docPotent.isRead();
		
		//如果是类型为协同或者公文，权限只看是否是借阅或者分享，分享具有管理权限，借阅具有查看，修改，附件修改。
		if(doc.getFrType() == 2L){
			// For frType 2 with share type 1 or 3, the flags are lenPotent, then readOnly, then
			// read. For example, lenPotent 1, readOnly true and read false give "110".
			Byte type = docAcl.getSharetype();
			if(type != null && (type.byteValue() == 1 || type.byteValue() == 3)){
				
				int lenPotent = docAcl.getLenPotent();
				String lp_1 = String.valueOf(lenPotent);
				String lp_2 = readonly?"1" : "0";
				String lp_3 = read?"1" : "0";
				ret = lp_1 + lp_2 + lp_3; 
				
				isBorrowEdoc = true;
			} else if( all || edit || readonly){
				
				// Otherwise, any of all, edit or readOnly gives "111".
				ret = "111";
			}
		} else {
			
			if( all || edit || readonly){
				
				ret = "111";
			}
		}
		//是否为协同借阅的文档，如果是，权限为只读
		if(isBorrowEdoc){
			// The fourth flag is 1 only for the borrowed frType 2 case above. For example, "110"
			// becomes "1101".
			ret = ret + "1";
		} else {
			ret = ret + "0";
		}
		//是否允许锁定
		if(all || edit || readonly ||
				(docPotent.isCreate() && doc.getCreateUserId().equals(AppContext.currentUserId()))){
			
			// The fourth flag is forced to 1 when the user has all, edit or readOnly, or has
			// create and is the document's creator. For example, "1000" becomes "1001".
			ret = ret.substring(0,3) + "1";
		}
		return ret;
	}

	@Override
	public void updateCancelPublicByFolder(DocResourcePO folder) {
		// Deletes account-level grants of share types 2 and 3 on every descendant of the folder.
		// The pattern "path.%" matches only longer paths, so the folder's own grants stay.
		String hql = "delete from DocAcl where userType=:userType and sharetype in(:sharetype) and docResourceId in(select id from DocResourcePO doc where doc.logicalPath like :logicalPath)";
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("userType", "Account");
		param.put("sharetype", CommonTools.newArrayList(new Byte[]{3,2}));
		param.put("logicalPath", folder.getLogicalPath()+".%");
		DBAgent.bulkUpdate(hql, param);
	}
}
