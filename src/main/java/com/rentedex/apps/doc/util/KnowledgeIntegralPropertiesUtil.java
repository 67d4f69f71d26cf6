/*
 * Keeps a knowledge-points configuration file in the document base folder and turns its
 * excludePeople entry into cached sets of excluded groups, accounts and members. The static
 * initializer writes the file from system-property defaults when it is missing, or reads it when
 * it exists. writeProperties saves, reloads and rebuilds the exclusion cache. That cache lives in
 * the static fields of the nested SetExclude class and is rebuilt lazily by initExclude, which
 * every exclusion lookup calls first, whenever the cache is empty or isChange is set.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.manager.KnowledgeIntegralExcludeManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.PropertiesUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KnowledgeIntegralPropertiesUtil extends PropertiesUtil {
	private static Log log = LogFactory.getLog(KnowledgeIntegralPropertiesUtil.class);
    private static String baseFile;
    private static Properties properties;
    /**
     * When true, the next initExclude rebuilds the exclusion cache even if it already holds
     * entries.
     */
    private static boolean isChange = false;

    private static KnowledgeIntegralExcludeManager knowledgeIntegralExcludeManager;
    static {
        baseFile = Constants.getA8DocBaseFolder() + File.separator + "knowledgeConfig.properties";
        // Writing the defaults out on first run means later starts read the saved file instead of
        // the system properties.
        if(!new File(baseFile).exists()){
        	properties = readDefaultProperties();
        	PropertiesUtil.saveToAbsolutePath(properties, baseFile, new Date().toString());
        }else{
        	properties = PropertiesUtil.getFromAbsolutepath(baseFile);
        }
        log.info("knowledgeIntegral配置文件读取完毕。Path:" + baseFile);
    }
    
    /**
     * Each key is read from the system property of the same name prefixed with "doc.". Properties
     * rejects null values, so every one of these system properties must be defined or this method
     * throws.
     */
    private static Properties readDefaultProperties() {
    	Properties properties = new Properties();
    	properties.setProperty("create", AppContext.getSystemProperty("doc.create"));
    	properties.setProperty("recommend", AppContext.getSystemProperty("doc.recommend"));
    	properties.setProperty("comment",AppContext.getSystemProperty("doc.comment"));
    	properties.setProperty("grade", AppContext.getSystemProperty("doc.grade"));
    	properties.setProperty("collect",AppContext.getSystemProperty("doc.collect"));
    	properties.setProperty("read",AppContext.getSystemProperty("doc.read"));
    	properties.setProperty("issueBlog",AppContext.getSystemProperty("doc.issueBlog"));
    	properties.setProperty("gradeValue",AppContext.getSystemProperty("doc.gradeValue"));
    	properties.setProperty("sendStudy", AppContext.getSystemProperty("doc.sendStudy"));
    	properties.setProperty("isReaded",AppContext.getSystemProperty("doc.isReaded"));
      	properties.setProperty("isRecommended",AppContext.getSystemProperty("doc.isRecommended"));
      	properties.setProperty("isCommented",AppContext.getSystemProperty("doc.isCommented"));
      	properties.setProperty("isDownload",AppContext.getSystemProperty("doc.isDownload"));
    	
    	properties.setProperty("createEnabled", AppContext.getSystemProperty("doc.createEnabled"));
    	properties.setProperty("recommendEnabled", AppContext.getSystemProperty("doc.recommendEnabled"));
    	properties.setProperty("commentEnabled",AppContext.getSystemProperty("doc.commentEnabled"));
    	properties.setProperty("gradeEnabled", AppContext.getSystemProperty("doc.gradeEnabled"));
    	properties.setProperty("collectEnabled",AppContext.getSystemProperty("doc.collectEnabled"));
    	properties.setProperty("readEnabled",AppContext.getSystemProperty("doc.readEnabled"));
    	properties.setProperty("issueBlogEnabled",AppContext.getSystemProperty("doc.issueBlogEnabled"));
    	properties.setProperty("gradeValueEnabled",AppContext.getSystemProperty("doc.gradeValueEnabled"));
    	properties.setProperty("sendStudyEnabled", AppContext.getSystemProperty("doc.sendStudyEnabled"));
    	properties.setProperty("isReadedEnabled",AppContext.getSystemProperty("doc.isReadedEnabled"));
    	properties.setProperty("isRecommendedEnabled",AppContext.getSystemProperty("doc.isRecommendedEnabled"));
    	properties.setProperty("isCommentedEnabled",AppContext.getSystemProperty("doc.isCommentedEnabled"));
    	properties.setProperty("isDownloadEnabled",AppContext.getSystemProperty("doc.isDownloadEnabled"));
    	properties.setProperty("excludePeople",AppContext.getSystemProperty("doc.excludePeople"));

		return properties;
	}

	public static Properties readProperties(){
        return readProperties(false);
    }
    /**
     * With isSystem true, a freshly built defaults object is returned and the cache is left alone.
     * Otherwise the shared cached instance is returned, reloaded from the file only when it is
     * empty, so a caller that mutates it changes what getProperty sees.
     */
    public static Properties readProperties(boolean isSystem){
    	if(isSystem){
    		return readDefaultProperties();
    	}
    	if(properties.isEmpty()) {
    		properties = PropertiesUtil.getFromAbsolutepath(baseFile);
    	}
		return properties;
    }
    
    /**
     * isChange is set before initExclude runs so the exclusion cache is rebuilt from the reloaded
     * file, then it is cleared again.
     */
    public static synchronized void writeProperties(Properties prop){
    	isChange = true;
    	Date nowTime = new Date();
        PropertiesUtil.saveToAbsolutePath(prop, baseFile, nowTime.toString());
        properties = PropertiesUtil.getFromAbsolutepath(baseFile);
        initExclude();
		log.info("knowledgeIntegral配置文件保存完毕。Path:" + baseFile);
		isChange = false;
	}
    /**
     * Reads the cached properties without locking and returns null for an absent key.
     */
    public static String getProperty(String key){
        return (String) properties.get(key);
    }
    
    /**
     * Returns the cached set itself for that account, or null when no member of it is excluded.
     */
    public static synchronized Set<Long> getMemberIdsByAccount(Long accountId) {
    	initExclude();
    	return SetExclude.accountId2MemberIds.get(accountId);
    }

	/**
	 * True when the whole group is excluded or the account appears as an excluded account or unit.
	 */
	public static synchronized boolean isAllAccountExclude(Long accountId) {
		initExclude();
		if(SetExclude.groupId != null || SetExclude.accountIds.contains(accountId)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks both member-level and account-wide exclusion for the current user, through two
	 * separately synchronized calls.
	 */
	public static boolean currentUserIsExclude() {
        Set<Long> memberIds = KnowledgeIntegralPropertiesUtil.getMemberIdsByAccount(AppContext.currentAccountId());
        if((memberIds!=null && memberIds.contains(AppContext.currentUserId()))
        		|| KnowledgeIntegralPropertiesUtil.isAllAccountExclude(AppContext.currentAccountId())){
        	return true;
        }
        return false;
        
	}
	
	/**
	 * The manager bean is fetched from the application context on first use and then kept.
	 */
	public static synchronized void initExclude() {
		if(knowledgeIntegralExcludeManager == null) {
			knowledgeIntegralExcludeManager = (KnowledgeIntegralExcludeManager) AppContext.getBean("knowledgeIntegralExcludeManager");
		}
    	if(SetExclude.isEmpty() || isChange) {
    		SetExclude.clear();
	        String typeAndId = properties.getProperty("excludePeople");
	        // A value of just two double-quote characters is treated as an empty list.
	        if(typeAndId != null && !"\"\"".equals(typeAndId)) {
	        	SetExclude.parseExcludeList(typeAndId, knowledgeIntegralExcludeManager.getOrgManager());
	        }
	        isChange = false;
    	}
	}
	
	/**
	 * Holds the parsed exclusions: a non-null groupId means everyone is excluded, accountIds lists
	 * accounts excluded wholesale, and accountId2MemberIds maps an account to its individually
	 * excluded member ids.
	 */
	static class SetExclude {
		private static Long groupId;
		private final static List<Long> accountIds = new ArrayList<Long>();
		private final static Map<Long, Set<Long>> accountId2MemberIds = new HashMap<Long, Set<Long>>();
		/**
		 * Entity types listed here are expanded into their members rather than stored by their own
		 * id; it is filled once and clear leaves it untouched.
		 */
		private final static List<String> roles = new ArrayList<String>();
		
		// every entity type other than account, unit and member is resolved to its members
		static{ 
			OrgConstants.ORGENT_TYPE[] orgTypes = OrgConstants.ORGENT_TYPE.values();
			for(OrgConstants.ORGENT_TYPE orgType : orgTypes) {
				if(OrgConstants.ORGENT_TYPE.Account == orgType || OrgConstants.ORGENT_TYPE.Unit == orgType || OrgConstants.ORGENT_TYPE.Member == orgType) {
					continue;
				}
				roles.add(orgType.name());
			}
		}

		public static boolean isEmpty() {
			if(groupId == null && accountIds.isEmpty() && accountId2MemberIds.isEmpty()) {
				return true;
			}
			return false;
		}

		/**
		 * Resets only the parsed exclusions, so isEmpty is true again and the next initExclude
		 * reparses.
		 */
		public static void clear() {
			groupId = null;
			accountIds.clear();
			accountId2MemberIds.clear();
		}
		
		/**
		 * Resolves the stored type-and-id text into organization entities and sorts each into the
		 * group, account or member buckets. A BusinessException is logged and whatever was parsed
		 * before it stays in the cache.
		 */
		public static void parseExcludeList(String typeAndId, OrgManager orgManager) {
			try {
				Long groupId = OrgConstants.GROUPID;
				List<V3xOrgEntity> excludeEntitys = orgManager.getEntities(typeAndId);
				if(Strings.isNotEmpty(excludeEntitys)) {
					for(V3xOrgEntity entity : excludeEntitys) {
						String entityType = entity.getEntityType();
						Long accountId = entity.getOrgAccountId();
						// Excluding the group makes every other entry irrelevant, so the buckets
						// are wiped and parsing stops at once.
						if(groupId.equals(entity.getId())) {
							SetExclude.clear();
							SetExclude.groupId = entity.getId();
							return;
						}
						if(OrgConstants.ORGENT_TYPE.Account.name().equals(entityType) || OrgConstants.ORGENT_TYPE.Unit.name().equals(entityType)) {
							SetExclude.accountIds.add(entity.getId());
						}else {
							// group-level entities spread their members over the members' own accounts
							boolean isGroupRole = groupId.equals(accountId);
							Set<Long> memberIds = SetExclude.accountId2MemberIds.get(accountId);
							// A group-level entity gets no bucket here, because its members are
							// placed under their own accounts inside the loop below.
							if(memberIds == null && !isGroupRole) {
								memberIds = new HashSet<>();
								SetExclude.accountId2MemberIds.put(accountId, memberIds);
							}
							// For example, a department in account 5 whose members are 11 and 12
							// leaves account 5 mapped to the set of 11 and 12.
							if(roles.contains(entityType)) {
								Collection<V3xOrgMember> orgMembers = orgManager.getMembersByType(entityType, entity.getId());
								for(V3xOrgMember member : orgMembers) {
									if(isGroupRole) {
										accountId = member.getOrgAccountId();
										memberIds = SetExclude.accountId2MemberIds.get(accountId);
										if(memberIds == null) {
											memberIds = new HashSet<>();
											SetExclude.accountId2MemberIds.put(accountId, memberIds);
										}
									}
									// For a post, only members whose post id equals this post's id
									// are added.
									if(OrgConstants.ORGENT_TYPE.Post.name().equals(entityType)) {
										Long postId = member.getOrgPostId();
										if(postId.equals(entity.getId())) {
											memberIds.add(member.getId());
										}
									}else {
										memberIds.add(member.getId());
									}
								}
							}else {
								// A plain member entity is added by its own id to its account's
								// set.
								memberIds.add(entity.getId());
							}
						}
					}
				}
			} catch (BusinessException e) {
				KnowledgeIntegralPropertiesUtil.log.error("知识积分设置",e);
			}
		}
	}

	/**
	 * Exposes the rebuild flag so other code can read it.
	 */
	public static boolean isChange() {
		return isChange;
	}

	/**
	 * Setting true forces the next initExclude to rebuild the exclusion cache.
	 */
	public static void setChange(boolean isChange) {
		KnowledgeIntegralPropertiesUtil.isChange = isChange;
	}
    
}
