/*
 * Builds the folder tree that a set of user ids may see across shared document libraries, with
 * access rights attached to each folder. getPersonalShareTree loads the folders that have ACL rows
 * for those users and passes them to buildPotentTree. buildPotentTree merges duplicate rows, loads
 * every folder at or under those paths, matches rights down the paths and adds the ancestor
 * folders. It then drops folders under zero-rights paths unless the current user owns that
 * library, puts a root node first and, given an owner library, inserts that library's folders.
 * Every query goes through docDao, so setDocDao must be called first.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.vo.DocPotentTreeVO;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocAclNewDaoImpl implements DocAclNewDao {
	/**
	 * Every query here runs through its findBy(hql, params, null), so it must be set before any
	 * public call.
	 */
	private DocDao docDao;
	private static final String queryOwnerDocHql = "select new com.rentedex.apps.doc.vo.DocPotentTreeVO(doc.id as id,doc.parentFrId as pid,"
        +"doc.versionEnabled as versionEnabled,doc.commentEnabled as commentEnabled,doc.recommendEnable as recommendEnable,"
        +"doc.frType as frType,doc.docLibId as docLibId,doc.frName as name,doc.logicalPath as logicalPath";
	private static final String queryHql = "select new com.rentedex.apps.doc.vo.DocPotentTreeVO(doc.id as id,doc.parentFrId as pid,"
			+"doc.versionEnabled as versionEnabled,doc.commentEnabled as commentEnabled,doc.recommendEnable as recommendEnable,"
			+"doc.frType as frType,doc.docLibId as docLibId,docLibs.type as libType,docLibs.domainId as domainId,doc.frName as name,doc.logicalPath as logicalPath";
	/**
	 * Shared ordering suffix for the ACL query and the owner-library query; it starts with a space
	 * so it can follow any condition.
	 */
	private static final String orderBy = " order by doc.frOrder, doc.lastUpdate desc ";

	/**
	 * 获取我有权查看的文档库的资源树
	 * @param userIds
	 * @param currtUserId
	 * @param isShowPortal
	 * @param ownerDocLib
	 * @return
	 */
	@Override
	public List<DocPotentTreeVO> getPersonalShareTree(List<Long> userIds,Long currtUserId,boolean isShowPortal,DocLibPO ownerDocLib){
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("select new com.rentedex.apps.doc.vo.DocPotentTreeVO(doc.id as id,doc.parentFrId as pid,");
		hql.append("doc.versionEnabled as versionEnabled,doc.commentEnabled as commentEnabled,doc.recommendEnable as recommendEnable,");
		hql.append("doc.frType as frType,doc.docLibId as docLibId,docLibs.type as libType,docLibs.domainId as domainId,doc.frName as name,doc.logicalPath as logicalPath");
		hql.append(",docLibs.a6Enabled as isCreateHtml,docLibs.officeEnabled as isCreateOffice,");
		hql.append("docLibs.folderEnabled as isCreateFolder,docLibs.uploadEnabled as isUpload,docAcl.potent as potent) ");
		hql.append("from DocResourcePO doc, DocAcl docAcl, DocLibPO docLibs ");
		// Joins each folder to its ACL rows and its library; libraries of type 1 are left out,
		// only status 1 is kept, and at least one creation flag must be on.
		hql.append("where doc.id = docAcl.docResourceId and docLibs.id = doc.docLibId and docLibs.type != :type and docLibs.status = :status ");
		hql.append("and (docLibs.a6Enabled = :isTrue or docLibs.uploadEnabled = :isTrue or ");
		hql.append("docLibs.officeEnabled = :isTrue or docLibs.folderEnabled = :isTrue) and doc.isFolder = :isTrue ");
		// With isShowPortal, any ACL string other than 0000000 qualifies; otherwise a 1 must be
		// the first, second or next-to-last character, one LIKE pattern per position.
		if(isShowPortal){
			hql.append("and docAcl.potent <> :noPotent");
			param.put("noPotent", "0000000");
		}
		else {
		    hql.append("and (docAcl.potent like :potentLike1 or docAcl.potent like :potentLike2 or docAcl.potent like :potentLike3) ");
            param.put("potentLike1", "1%");
            param.put("potentLike2", "_1%");
            param.put("potentLike3", "%1_");
		}
		hql.append(" and docAcl.userId in(:userIds)");
		hql.append(orderBy);
		param.put("type", (byte) 1);
		param.put("status", (byte) 1);
		param.put("isTrue", true);
		param.put("userIds", userIds);
		// The query runs only for a non-empty user list, so no empty IN clause is sent; null or
		// empty input returns an immutable empty list.
		if(userIds != null && !userIds.isEmpty()){
			List<DocPotentTreeVO> topDocs = docDao.findBy(hql.toString(), param, null);
			return buildPotentTree(topDocs,currtUserId, ownerDocLib,userIds);
		}
		return Collections.emptyList();
	}

	@SuppressWarnings("unchecked")
    private List<DocPotentTreeVO> buildPotentTree(List<DocPotentTreeVO> potentDocs,Long currtUserId,DocLibPO ownerDocLib,List<Long> userIds){
		// A folder granted to several of the user ids comes back as several rows, so adjacent
		// duplicates are merged before the paths are collected.
		megrePotent(potentDocs);
		Set<String> logicPaths = getTopLogicPath(potentDocs);
		StringBuilder hql = new StringBuilder();
		hql.append("select new com.rentedex.apps.doc.vo.DocPotentTreeVO(doc.id as id,doc.parentFrId as pid,");
		hql.append("doc.versionEnabled as versionEnabled,doc.commentEnabled as commentEnabled,doc.recommendEnable as recommendEnable,");
		hql.append("doc.frType as frType,doc.docLibId as docLibId,docLibs.type as libType,docLibs.domainId as domainId,doc.frName as name,doc.logicalPath as logicalPath");
		hql.append(",docLibs.orderNum,doc.mimeOrder) from DocResourcePO doc, DocLibPO docLibs where docLibs.id = doc.docLibId and doc.isFolder = :isFolder ");
		hql.append(" and docLibs.type != :type and docLibs.status = :status and (");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", (byte) 1);
		params.put("status", (byte) 1);
		params.put("isFolder", true);
		// builtCondition returns false for an empty path set; 1=0 then keeps the parenthesised
		// group valid and makes the query match nothing.
		boolean flag = builtCondition(hql, logicPaths, params);
		if(!flag)
			hql.append("1=0");
		hql.append(") ");
		hql.append("order by docLibs.orderNum,doc.frOrder, doc.lastUpdate desc ");
		List<DocPotentTreeVO> childDocs = docDao.findBy(hql.toString(), params, null);
		params.clear();
		//---------------------------下面代码构造权限部分继承的文件夹的权限-------------------------------
		buildPotent(potentDocs,childDocs);
		hql = new StringBuilder();
		hql.append("select new com.rentedex.apps.doc.vo.DocPotentTreeVO(doc.id as id,doc.parentFrId as pid,");
		hql.append("doc.versionEnabled as versionEnabled,doc.commentEnabled as commentEnabled,doc.recommendEnable as recommendEnable,");
		hql.append("doc.frType as frType,doc.docLibId as docLibId,docLibs.type as libType,docLibs.domainId as domainId,doc.frName as name,doc.logicalPath as logicalPath");
		hql.append(",docLibs.orderNum,doc.mimeOrder) from DocResourcePO doc, DocLibPO docLibs where docLibs.id = doc.docLibId and doc.isFolder = :isFolder and ");
		hql.append("doc.id in(:topIds) ");
		hql.append("order by docLibs.orderNum,doc.frOrder, doc.lastUpdate desc ");
		params.clear();
		// Ancestor ids come from the ACL folders' paths; the query is skipped when there are none,
		// as when every granted path has a single segment.
		Set<Long> topIds = getTopIds(potentDocs);
		params.put("topIds",topIds);
		params.put("isFolder", true);
		List<DocPotentTreeVO> topDocs = null;
		if(topIds.size()>0){
			topDocs = docDao.findBy(hql.toString(), params, null);
			// Each ancestor goes through copyPotent on a new empty DocPotentTreeVO instead of
			// being matched to an ACL row.
			DocPotentTreeVO noPotent = new DocPotentTreeVO();
			for(DocPotentTreeVO vo : topDocs){
				noPotent.copyPotent(vo);
			}
			// Indexed by id so that an ancestor already loaded as a subfolder of another grant is
			// not added twice.
			Map<Long,DocPotentTreeVO> map = buildMap(childDocs);
			for(DocPotentTreeVO vo : topDocs){
				if(map.get(vo.getId())==null){
					childDocs.add(vo);
				}
			}
		}
		// Same list object as childDocs, not a copy; the removals and inserts below change that
		// list.
		List<DocPotentTreeVO> allDocs = childDocs;
		String hqlNonePotent = "select docAcl.docResourceId from DocAcl docAcl where docAcl.potent like :potent and docAcl.userId"
			+" in(:userIds)";
		params.clear();
		params.put("userIds",userIds);
		// Matches ACL strings whose first six characters are 0, whatever the seventh; those
		// folders and everything under them may be removed.
		params.put("potent", "000000_");
		List<Long> nonePotent = docDao.findBy(hqlNonePotent, params, null);
		if(!nonePotent.isEmpty()){
			params.clear();
			params.put("ids",nonePotent);
			List<Object[]> nonePotentArray = docDao.findBy("select doc.logicalPath,doc.docLibId from DocResourcePO doc where doc.id in(:ids)", params, null);
			Map<Long,Set<String>> libPathMap = new HashMap<Long, Set<String>>();
			// Groups those folders' paths by library id, because removal is decided per library.
			for(Object[] row : nonePotentArray){
				if(libPathMap.get((Long)row[1])==null){
					libPathMap.put((Long)row[1], new HashSet<String>());
				}
				Set<String> logicPathSet = libPathMap.get((Long)row[1]);
				logicPathSet.add(row[0].toString());
			}
			params.clear();
			params.put("ids", libPathMap.keySet());
			params.put("currtUserId", currtUserId);
			// Libraries the current user owns are taken out of the map, so nothing under a
			// zero-rights path is removed there.
			String adminLibHql = "select lib.id from DocLibPO lib,DocLibOwnerPO owner where lib.id=owner.docLibId and lib.id in(:ids) and owner.ownerId =:currtUserId";
			List<Long> adminLib = docDao.findBy(adminLibHql, params, null);
			for(Long libId:adminLib){
				libPathMap.remove(libId);
			}
			StringBuilder nonePotentHql = new StringBuilder();
			nonePotentHql.append("select doc.id from DocResourcePO doc where (");
			Set<String> nonePotentLogicPath = new HashSet<String>();
			for(Set<String> logicPath:libPathMap.values()){
				nonePotentLogicPath.addAll(logicPath);
			}
			params.clear();
			builtCondition(nonePotentHql, nonePotentLogicPath, params);
			nonePotentHql.append(")");
			// Each map value holds at least one path, so a non-empty map means builtCondition
			// wrote a condition and the parentheses are not empty.
			if(!libPathMap.values().isEmpty()){
				nonePotent = docDao.findBy(nonePotentHql.toString(), params, null);
				Iterator<DocPotentTreeVO> it = allDocs.iterator();
				while(it.hasNext()){
					DocPotentTreeVO docPotent = it.next();
					if(nonePotent.contains(docPotent.getId())){
						it.remove();
					}
				}
			}
		}
		// Root node with id 0 and parent -1, put first; its name is a label key.
		allDocs.add(0, new DocPotentTreeVO(0l,-1l,"doc.center.lable"));
		// Without an owner library, the list is returned in query order, unsorted.
		if(ownerDocLib==null){
			return allDocs;
		}
		else{
			StringBuilder mydocHql = new StringBuilder();
			mydocHql.append("select new com.rentedex.apps.doc.vo.DocPotentTreeVO(doc.id as id,doc.parentFrId as pid,");
			mydocHql.append("doc.versionEnabled as versionEnabled,doc.commentEnabled as commentEnabled,doc.recommendEnable as recommendEnable,");
			mydocHql.append("doc.frType as frType,doc.docLibId as docLibId,doc.frName as name,doc.logicalPath as logicalPath");
			// Folders of the owner's own library get Potent.allPotent as a constant in the select
			// instead of a value read from ACL rows.
			mydocHql.append(",'").append(Potent.allPotent);
			mydocHql.append("' as potent) ");
			mydocHql.append("from DocResourcePO doc where doc.docLibId =:docLibId  and doc.isFolder =:isFolder ");
			mydocHql.append(" and doc.frType not in (:frType) ");
			mydocHql.append(orderBy);
			params.clear();
			params.put("frType", getMyDocExceptFrType());
			params.put("docLibId", ownerDocLib.getId());
			params.put("isFolder", true);
			List<DocPotentTreeVO> myDocs = docDao.findBy(mydocHql.toString(), params, null);
			// Only the shared folders are sorted by CompareAble; the owner-library folders then go
			// in at index 1, after the first sorted entry, in their query order.
			Collections.sort(allDocs, new DocPotentTreeVO.CompareAble());
			allDocs.addAll(1, myDocs);
			return allDocs;
		}
	}

	/**
	 * Maps id to entry; if ids repeat, the entry later in the list wins.
	 */
	private Map<Long,DocPotentTreeVO> buildMap(List<DocPotentTreeVO> src){
		Map<Long,DocPotentTreeVO> map = new HashMap<Long, DocPotentTreeVO>();
		for(DocPotentTreeVO docp:src){
			map.put(docp.getId(), docp);
		}
		return map;
	}

	/**
	 * Fixed set of frType values left out of the owner's own library tree.
	 */
	private Set<Long> getMyDocExceptFrType(){
		Set<Long> frTypes = new HashSet<Long>();
		frTypes.add(32L);
		frTypes.add(33L);
		frTypes.add(34L);
		frTypes.add(35L);
		frTypes.add(110L);
		frTypes.add(111L);
		frTypes.add(43L);
		frTypes.add(44L);
		frTypes.add(45L);
		frTypes.add(46L);
		return frTypes;
	}

	/**
	 * Merges the rights of neighbouring entries with the same id into the first and removes the
	 * second; i-- checks the same position again, so three equal neighbours become one.
	 */
	private void megrePotent(List<DocPotentTreeVO> topDocs){
		for(int i=0;i<topDocs.size()-1;i++){
			DocPotentTreeVO docPotent1 = topDocs.get(i);
			DocPotentTreeVO docPotent2 = topDocs.get(i+1);
			if(docPotent1.getId()==docPotent2.getId()){
				docPotent1.getPotent().mergePotent(docPotent2.getPotent());
				topDocs.remove(i+1);
				i--;
			}
		}
	}

	/**
	 * A path matches when it equals the top path or starts with it plus a dot: for 12.34, both
	 * 12.34 and 12.34.56 match, but 12.345 does not.
	 */
	private void buildPotent(List<DocPotentTreeVO> topDocs,List<DocPotentTreeVO> allDocs){
		int size = topDocs.size();
		for(int i=0;i<size;i++){
			DocPotentTreeVO topPotent = topDocs.get(i);
			String logicPath = topPotent.getLogicalPath();
			int allSize = allDocs.size();
			for(int j=0;j<allSize;j++){
				DocPotentTreeVO allPotent = allDocs.get(j);
				if(allPotent.getLogicalPath().equals(logicPath) || allPotent.getLogicalPath().startsWith(logicPath + ".")){
					topPotent.copyPotent(allPotent);
				}
			}
		}
	}
	
	/**
	 * Takes every segment of each dotted path except the last, so 12.34.56 yields 12 and 34; each
	 * segment must parse as a long, or Long.valueOf throws NumberFormatException.
	 */
	private Set<Long> getTopIds(List<DocPotentTreeVO> topDocs){
		Set<Long> parentIds = new HashSet<Long>();
        for(DocPotentTreeVO docPotent : topDocs){
        	String topId = docPotent.getLogicalPath();
        	String[] ids = topId.split("\\.");
        	for(int i=0;i<ids.length-1;i++){
        		 parentIds.add(Long.valueOf(ids[i]));
        	}
        }
        return parentIds;
	}
	
	/**
	 * Distinct logical paths of the entries, used as roots for the subtree query.
	 */
	private Set<String> getTopLogicPath(List<DocPotentTreeVO> topDocs){
		Set<String> topLogicPath = new HashSet<String>();
        for(DocPotentTreeVO docPotent : topDocs){
        	String logicalPath = docPotent.getLogicalPath();
        	topLogicPath.add(logicalPath);
        }
        return topLogicPath;
	}

	/**
	 * 构造sql的可以条件及参数
	 * @param condition
	 * @param topIds
	 * @param params
	 * @return
	 */
	private boolean  builtCondition(StringBuilder condition, Collection<String> topIds,Map<String, Object> params){
		// Writes two terms per path, one for the path and one for its subtree. For 1.2 it writes
		// doc.logicalPath = :logicalPath1 or doc.logicalPath like :logicalPath2, with logicalPath2
		// bound to 1.2.%. Terms for more paths are joined by or, and the result says whether any
		// was written.
		boolean flag = false;
		int index = 0;
		String key = "logicalPath";
		for(String logicalPathPrefix:topIds){
			if(flag)
				condition.append(" or ");
			
			String logicPath = key + (++index);
			params.put(logicPath, logicalPathPrefix);
			condition.append(" doc.logicalPath = :").append(logicPath).append(" or ");
			logicPath = key + (++index);
			params.put(logicPath, logicalPathPrefix + ".%");
			condition.append("doc.logicalPath like :").append(logicPath).append(" ");
			flag = true;
		}
		return flag;
	}

	/**
	 * Injection point for docDao; no constructor sets it.
	 */
	public void setDocDao(DocDao docDao) {
		this.docDao = docDao;
	}
}
