/*
 * Keeps login accounts (login name, member, owning unit, password, enabled flag, expiry) in a
 * named cache map keyed by login name, and writes each change through the DAO to the principal and
 * credential records. init fills the cache from every stored principal and credential pair, and it
 * must run before any lookup, because all reads come only from the cache. Single-item add and
 * update wrap their arguments in one-element lists and delegate to addBatch and updateBatch.
 * Passwords are encoded together with the login name, so renaming an account invalidates an
 * encoded password. Lookups by member id scan every cached bean.
 */
package com.rentedex.v3x.login.principal.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheMap;
import com.rentedex.v3x.common.security.MessageEncoder;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.login.principal.domain.JetspeedCredential;
import com.rentedex.v3x.login.principal.domain.JetspeedPrincipal;
import com.rentedex.v3x.login.principal.domain.PrincipalBean;
import com.rentedex.v3x.organization.manager.OrganizationMessage;
import com.rentedex.v3x.organization.principal.NoSuchPrincipalException;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.v3x.organization.util.ComputeExpirationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JSPrincipalManagerImpl implements PrincipalManager {

	private static final Log logger = LogFactory.getLog(JSPrincipalManagerImpl.class);
	
	private final CacheAccessable cacheFactory = CacheFactory.getInstance(PrincipalManager.class);
	
	/**
	 * Cache of account beans keyed by login name; each mutating method changes the DAO first and
	 * then this map, so the two stay aligned.
	 */
	private final CacheMap<String, PrincipalBean> principalBeans = cacheFactory.createMap("PrincipalBeans");
	
	/**
	 * Set through the setter before init or any write is called; every database read and write
	 * goes through it.
	 */
	private JSPrincipalManagerDao jsPrincipalManagerDao;
	
	public void setJsPrincipalManagerDao(JSPrincipalManagerDao jsPrincipalManagerDao) {
		this.jsPrincipalManagerDao = jsPrincipalManagerDao;
	}

	/**
	 * 加载所有账号信息到缓存
	 */
	public void init() {
		// Each row holds a principal at index 0 and its credential at index 1.
		List<Object[]> principals = this.jsPrincipalManagerDao.getAllPC();
		// Beans are collected locally and pushed into the cache with a single putAll; two rows
		// with the same login name leave the later one.
		Map _temp = new HashMap();
		for(Object[] p : principals){
			JetspeedPrincipal jp = (JetspeedPrincipal)p[0];
			JetspeedCredential jc = (JetspeedCredential)p[1];
			
			PrincipalBean bean = new PrincipalBean();
			bean.setPrincipalId(jp.getPrincipalId());
			bean.setMemberId(jp.getEntityId());
			bean.setLoginName(UserPrincipalUtil.getPrincipalNameFromFullPath(jp.getFullPath()));
			bean.setAccountId(jp.getOrgAccountId());
			bean.setPwdExpirationDate(jc.getExpirationDate());
			bean.setPassword(jc.getColumnValue());
			bean.setEncoded(jc.getIsEncoded());
			// An account counts as enabled only when both the principal and the credential flags
			// equal 1; any other value, such as 0, disables it.
			bean.setEnabled(jp.getIsEnabled() == 1 && jc.getIsEnabled() == 1);
			bean.setUpdateTime(jc.getUpdateTime());
			_temp.put(bean.getLoginName(), bean);
		}
		this.principalBeans.putAll(_temp);
	}
	/**
	 * @see com.rentedex.v3x.organization.principal.PrincipalManager#isExist(java.lang.String)
	 */
	@Override
	public boolean isExist(String loginName) {
		
		return this.principalBeans.contains(loginName);
	}
	/**
	 * 判断人员是否已有登录账号
	 */
	public boolean isExist(long memberId) {
		// A member id of -1 is treated as having no account and skips the scan.
		if(memberId == -1){
			return false;
		}
		// Linear scan over every cached bean, so the cost grows with the number of accounts.
		for(PrincipalBean bean : this.principalBeans.values()){
			if(bean != null){
				if(bean.getMemberId()  == memberId){
					return true;
				}
			}
		}
		
		return false;
	}
	/**
	 * @see com.rentedex.v3x.organization.principal.PrincipalManager#getMemberIdByLoginName(java.lang.String) 
	 */
	@Override
	public long getMemberIdByLoginName(String loginName) throws NoSuchPrincipalException {
		PrincipalBean bean = this.principalBeans.get(loginName);
		if(bean == null){
			throw new NoSuchPrincipalException(loginName);
		}
		return bean.getMemberId();
	}
	/**
	 * 根据人员获取登录名
	 */
	public String getLoginNameByMemberId(long memberId) throws NoSuchPrincipalException {		
		return getPrincipalBeanByMemberId(memberId).getLoginName();
	}
	
	/**
	 * Returns the first bean whose member id matches, or throws NoSuchPrincipalException carrying
	 * the id as text; the update, delete, enable, disable and password lookups by member all rely
	 * on it.
	 */
	private PrincipalBean getPrincipalBeanByMemberId(long memberId)
			throws NoSuchPrincipalException {
		PrincipalBean principalBean = null;
		for(PrincipalBean bean : this.principalBeans.values()){
			if(bean != null){
				if(bean.getMemberId()  == memberId){
					principalBean = bean;
					break;
				}
			}
		}
		
		if(principalBean == null){
			throw new NoSuchPrincipalException(String.valueOf(memberId));
		}
		return principalBean;
	}
	/**
	 * 设置单个人员登录账号
	 * @param accoutId  所属单位
	 * @param memberId   帐户所属人员
	 * @param loginName  登录名
	 * @param password   密码
	 */
/*设置人员登录账号直接调用 addBatch(...)即可*/
	public OrganizationMessage add(long accoutId, long memberId, String loginName, String password) {
		List accoutIds = new ArrayList(1);
		accoutIds.add(Long.valueOf(accoutId));
		List memberIds = new ArrayList(1);
		memberIds.add(Long.valueOf(memberId));
		List loginNames = new ArrayList(1);
		loginNames.add(loginName);
		List passwords = new ArrayList(1);
		passwords.add(password);
		return addBatch(accoutIds, memberIds, loginNames, passwords);
	}
	/**
	 * 批量设置，每个相同的索引组成一个设置，要求所有列表大小一致
	 * @param accoutIds  所属单位
	 * @param memberIds  帐户所属人员
	 * @param loginNames  登录名
	 * @param passwords  密码
	 */
	public OrganizationMessage addBatch(List<Long> accoutIds, List<Long> memberIds, List<String> loginNames, List<String> passwords) {
		// prps and crds are filled in lockstep, so index k of one always pairs with index k of the
		// other when the cache is filled below.
		List prps = new ArrayList();
		List crds = new ArrayList();
		OrganizationMessage message = new OrganizationMessage();
		Set<String> batchNames = new HashSet<String>();
		Set<Long> batchMembers = new HashSet<Long>();
		
		// The loop runs over memberIds.size(); if any other list is shorter, get(k) throws
		// IndexOutOfBoundsException. The message receives one error or success entry per index.
		for(int k = 0; k < memberIds.size(); k ++){
			long accoutId = accoutIds.get(k).longValue();
			long memberId = memberIds.get(k).longValue();
			String loginName = loginNames.get(k);
			String password = passwords.get(k);
			/*loginName  登录名不能重复 */
			if(this.isExist(loginName) || batchNames.contains(loginName)){
				message.addErrorMsg(null, OrganizationMessage.MessageStatus.PRINCIPAL_REPEAT_NAME);
				continue;
			}
			/*memberId 对应的人员帐号不能重复 */
			if(this.isExist(memberId) || batchMembers.contains(memberId)){
				message.addErrorMsg(null, OrganizationMessage.MessageStatus.POST_REPEAT_NAME);
				continue;
			}else{
				// Success is recorded before saveBatch runs, so a failing save still leaves these
				// success entries in the message.
				message.addSuccessMsg(null);
				batchNames.add(loginName);
				batchMembers.add(memberId);
			}
			JetspeedPrincipal prp = new JetspeedPrincipal();
			prp.setPrincipalId(UUIDLong.longUUID());
			prp.setOrgAccountId(accoutId);
			prp.setEntityId(memberId);
			prp.setClassName("org.apache.jetspeed.security.InternalUserPrincipalImpl");
			// The stored full path is derived from the login name; init and the cache fill below
			// recover the name from it with getPrincipalNameFromFullPath.
			String fullPath = UserPrincipalUtil.getFullPathFromPrincipalName(loginName);
			prp.setFullPath(fullPath);	
			prp.setIsEnabled(1);
			prp.setCreateTime(new Date());
			prp.setUpdateTime(new Date());
			prps.add(prp);
			
			JetspeedCredential crd =new JetspeedCredential();
			crd.setCredentialId(UUIDLong.longUUID());
			
			try {
				MessageEncoder encode=new MessageEncoder();
				// The encoded value depends on both the login name and the password.
				crd.setColumnValue(encode.encode(loginName, password));
				crd.setIsEncoded(1);
			}
			catch (Exception e) {
				// If encoding throws, the plain password is stored with isEncoded 0; authenticate
				// re-encodes it after the next successful login.
				crd.setColumnValue(password);
				crd.setIsEncoded(0);
				logger.warn("error set member's password code!" , e);
			}
			crd.setClassName("org.apache.jetspeed.security.spi.impl.DefaultPasswordCredentialImpl");
			crd.setPrincipalId(prp.getPrincipalId());
			crd.setIsEnabled(1);
			crd.setCreateTime(new Date());
			crd.setUpdateTime(new Date());
			crds.add(crd);
		}
		
		// Records are saved before the cache is updated, so if the save throws, the cache does not
		// receive this batch.
		this.jsPrincipalManagerDao.saveBatch(prps, crds);
		
		Map _temp = new HashMap();
		for(int k = 0;k < prps.size();k ++) {
			JetspeedPrincipal jp = (JetspeedPrincipal)prps.get(k);
			JetspeedCredential jc = (JetspeedCredential)crds.get(k);
			PrincipalBean bean = new PrincipalBean();
			bean.setPrincipalId(jp.getPrincipalId());
			bean.setMemberId(jp.getEntityId());
			bean.setLoginName(UserPrincipalUtil.getPrincipalNameFromFullPath(jp.getFullPath()));
			bean.setAccountId(jp.getOrgAccountId());
			bean.setPwdExpirationDate(jc.getExpirationDate());
			bean.setPassword(jc.getColumnValue());
			bean.setEncoded(jc.getIsEncoded());
			bean.setEnabled(jp.getIsEnabled());
			_temp.put(bean.getLoginName(), bean);
		}
		this.principalBeans.putAll(_temp);
		
		return message;
	}
	/**
	 * 更新登录账号信息
	 * @param memberId  帐户所属人员
	 * @param loginName  登录名
	 * @param password   密码，如果密码为"~`@%^*#?"则不更新密码
	 * @param isValid   是否有效
	 */
/*更新登录账号直接调用updateBatch即可*/
	public OrganizationMessage update(long memberId, String loginName, String password, boolean isValid) {
		List memberIds = new ArrayList(1);
		memberIds.add(Long.valueOf(memberId));
		List loginNames = new ArrayList(1);
		loginNames.add(loginName);
		List passwords = new ArrayList(1);
		passwords.add(password);
		List isValids = new ArrayList(1);
		isValids.add(Boolean.valueOf(isValid));
		return this.updateBatch(memberIds, loginNames, passwords, isValids);
	}
	
	/**
	 * 批量更新，要求所有列表大小一致
	 * @param memberIds  帐户所属人员
	 * @param loginNames  登录名
	 * @param passwords   密码，如果密码为"~`@%^*#?"则不更新密码
	 * @param isValids   是否有效
	 */
	public OrganizationMessage updateBatch(List<Long> memberIds, List<String> loginNames, List<String> passwords, List<Boolean> isValids) {
		OrganizationMessage message = new OrganizationMessage();
		
		for(int k = 0; k < memberIds.size(); k ++){
			long memberId = memberIds.get(k).longValue();
			String loginName = loginNames.get(k);
			String password = passwords.get(k);
			// Lists must be the same length as memberIds; get(k) on a shorter list throws.
			boolean isValid = isValids.get(k).booleanValue();
			PrincipalBean bean = null;
			try{
				bean = getPrincipalBeanByMemberId(memberId);
			}
			catch(NoSuchPrincipalException e){
				message.addErrorMsg(null, OrganizationMessage.MessageStatus.MEMBER_NOT_EXIST);
				continue;//如果成员在缓存里找不到，就不更新
			}
			String oldLoginName = bean.getLoginName();  
			// The rename check runs first, so a rename to a name that is already taken reports
			// PRINCIPAL_REPEAT_NAME even when a new password is also missing.
			if(!loginName.equals(oldLoginName) && this.isExist(loginName)){//如果登录名修改了，才去判断重名
				message.addErrorMsg(null, OrganizationMessage.MessageStatus.PRINCIPAL_REPEAT_NAME);
				continue;
			}
			//加密的密码含登录名，登录名修改了就要给出新密码
			if(!loginName.equals(oldLoginName) && "~`@%^*#?".equals(password) && bean.isEncoded()){
				message.addErrorMsg(null, OrganizationMessage.MessageStatus.PRINCIPAL_PASSWORD_NEEDED);
				continue;
			}
			message.addSuccessMsg(null);
			//与现有的信息比较，不一样再设置
			boolean oldValid = bean.isEnabled();
						
			Map updatePrincipal = new HashMap();
			Map updateCredential = new HashMap();
			//登录名改了，fullPath也要修改
			if(!oldLoginName.equals(loginName)){
				String fullPath = UserPrincipalUtil.getFullPathFromPrincipalName(loginName);
				updatePrincipal.put("fullPath", fullPath);
				this.principalBeans.remove(oldLoginName);
				bean.setLoginName(loginName);
			}
			if(oldValid != isValid){
				updatePrincipal.put("isEnabled", (isValid)?1:0);
				updateCredential.put("isEnabled", (isValid)?1:0);
				bean.setEnabled(isValid);
				// Re-enabling sets the expiry to now; if a new password is also given in the same
				// call, the expiry from makeExpirationDate replaces this value.
				if(isValid && !oldValid){
					updateCredential.put("expirationDate", new Date());
					bean.setPwdExpirationDate(new Date());
				}
			}
			
			//"~`@%^*#?".equals(password) 该字符串不可作为密码
			if(!"~`@%^*#?".equals(password)){//需要重置密码
				int isEncoded = 1;
				try {
					MessageEncoder encode=new MessageEncoder();
					password = encode.encode(loginName, password);
					isEncoded = 1;
				}
				catch (Exception e) {
					logger.error("error set member's password code!" , e);
					isEncoded = 0;
				}
				Date expirationDate = makeExpirationDate(bean);
				updateCredential.put("columnValue", password);
				updateCredential.put("isEncoded", isEncoded);
				updateCredential.put("expirationDate", expirationDate);
				//更新缓存
				bean.setPassword(password);
				bean.setEncoded(isEncoded);
				bean.setPwdExpirationDate(expirationDate);
			}
			// When the name, validity and password are all unchanged, neither the DAO nor the
			// cache is touched, although a success entry has already been recorded.
			if(!updatePrincipal.isEmpty() || !updateCredential.isEmpty()){
				this.jsPrincipalManagerDao.update(bean.getPrincipalId(), updatePrincipal, updateCredential);
				bean.setUpdateTime(new Date());
				this.principalBeans.put(loginName, bean);
			}			
		}
		return message;
	}
	/**
	 * 计算密码过期时间：本人或管理员修改密码时按密码策略计算，否则立即过期
	 * @param bean
	 * @return
	 */
	private Date makeExpirationDate(PrincipalBean bean) {
		Date expirationDate = null;
		User u = CurrentUser.get();
		// With no current user, or when a user edits another member's password without an admin
		// role, the expiry is set to now, so the password is already expired.
		if(u != null && (bean.getMemberId() == u.getId() || u.isSystemAdmin() || u.isAuditAdmin() || u.isSecretAdmin())) {
			expirationDate = ComputeExpirationUtil.getExpirationDate();
		}else{
				expirationDate = new Date();
		}
		return expirationDate;
	}
	
	/**
	 * 启用登录账号
	 *
	 */
	public void enabled(long memberId) { 
		String loginName = null;
		try{
			// A missing account is only logged; loginName stays null and the method returns
			// without a change.
			loginName = getLoginNameByMemberId(memberId);
		}
		catch(Exception e){
			logger.error("没有找到对应的用户登录名！", e);
		}
		if(loginName != null){
			PrincipalBean bean = this.principalBeans.get(loginName);
			if(bean != null){
				//更新可登录数据
				this.jsPrincipalManagerDao.updateIsEnabled(bean.getPrincipalId(), true);
				//更新缓存
				bean.setEnabled(true);
				// Enabling also sets the password expiry to now.
				bean.setPwdExpirationDate(new Date());
				bean.setUpdateTime(new Date());
				// The cached bean is changed in place rather than re-put, so notifyUpdate signals
				// the change under its key.
				this.principalBeans.notifyUpdate(loginName);
			}
		}
	}
	
	/**
	 * 禁用登录账号
	 *
	 */
	public void disabled(long memberId) {
		
		String loginName = null;
		try{
			loginName = getLoginNameByMemberId(memberId);
		}
		catch(Exception e){
			logger.error("没有找到对应的用户登录名！", e);
		}
		if(loginName != null){
			// Same lookup path as enabled; only the flag changes, and the expiry and update time
			// are left as they were.
			PrincipalBean bean = this.principalBeans.get(loginName);
			if(bean != null){
				//更新可登录数据
				this.jsPrincipalManagerDao.updateIsEnabled(bean.getPrincipalId(), false);
				//更新缓存
				bean.setEnabled(false);
				this.principalBeans.notifyUpdate(loginName);
			}
		}
	}
	
	/**
	 * 删除人员的登录账号
	 */
	public void delete(long memberId) {
		String loginName = null;
		try{
			loginName = getLoginNameByMemberId(memberId);
		}
		catch(Exception e){
			logger.error("没有找到对应的用户登录名！", e);
		}
		if(loginName != null){
			// Delegates to the name-based delete once the member's account is found; an unknown
			// member only produces a log entry.
			delete(loginName);
		}
	}
	/**
	 * 删除登录账号
	 */
	public void delete(String loginName) {
		// An unknown login name is ignored without error.
		PrincipalBean bean = this.principalBeans.get(loginName);
		if(bean != null){
			//删除账号数据
			this.jsPrincipalManagerDao.delete(bean.getPrincipalId());
			//更新缓存数据
			this.principalBeans.remove(loginName);
		}
	}
	/**
	 * 获得用户的密码过期时间
	 */
	@Override
	public Date getPwdExpirationDate(String loginName) {
		// Returns null when the login name is not cached.
		PrincipalBean bean = this.principalBeans.get(loginName);
		if(bean != null){
			return bean.getPwdExpirationDate();
		}
		return null;
	}
	/**
	 * 获得用户的密码最后一次修改时间
	 */
	@Override
	public Date getCredentialUpdateDate(String loginName) {
		PrincipalBean bean = this.principalBeans.get(loginName);
		if(bean != null){
			return bean.getUpdateTime();
		}
		return null;		
	}
	
	/**
	 * 验证匹配用户名、密码
	 */
	@Override
	public boolean authenticate(String loginName, String password) {
		// Unknown or disabled accounts fail without checking the password.
		PrincipalBean bean = this.principalBeans.get(loginName);
		if(bean == null){
			return false;
		}
		//账号失效后，不能登录
		if(!bean.isEnabled()){
			return false;
		}
		
		boolean result = false;
		try{
			// An encoded password is checked by encoding the given password with the login name
			// and comparing the results; an unencoded one is compared directly. Any exception
			// leaves result false.
			if(bean.isEncoded()) {
				MessageEncoder encode=new MessageEncoder();
				String pwdC = encode.encode(loginName, password);
				result = pwdC.equals(bean.getPassword());
			} else {
				result = bean.getPassword().equals(password);
			}			
		}
		catch(Exception e){
			logger.warn("", e);
		}
		//验证成功后，将未加密的密码改为加密保存
		if(result && !bean.isEncoded()){
			try{
				MessageEncoder encode = new MessageEncoder();
				String p = encode.encode(loginName, password);
				this.jsPrincipalManagerDao.updatePassword(bean.getPrincipalId(), 1, p, null);	
				//更新缓存
				bean.setPassword(p);
				bean.setEncoded(true);
				this.principalBeans.notifyUpdate(loginName);
			}
			catch (Exception e) {
				logger.warn("error set member's password code!" , e);
			}
		}		
		return result;
	}
	
	/**
	 * 修改密码，修改密码调用此方法
	 */
	public boolean changePassword(String loginName, String password)
			throws NoSuchPrincipalException {
		PrincipalBean bean = this.principalBeans.get(loginName);
		if(bean == null){
			throw new NoSuchPrincipalException(loginName);
		}
		int isEncoded = 1;
		try {
			MessageEncoder encode=new MessageEncoder();
			password = encode.encode(loginName, password);
			isEncoded = 1;
		}
		catch (Exception e) {
			logger.error("error set member's password code!" , e);
			isEncoded = 0;
		}
		
		// Uses the same expiry rule as updateBatch, so a change made on another member's behalf by
		// a non-admin leaves the password already expired.
		Date expirationDate = makeExpirationDate(bean);
		
		this.jsPrincipalManagerDao.updatePassword(bean.getPrincipalId(), isEncoded, password, expirationDate);		
		//更新缓存
		bean.setPassword(password);
		bean.setEncoded(isEncoded);
		bean.setPwdExpirationDate(expirationDate);
		bean.setUpdateTime(new Date());
		this.principalBeans.notifyUpdate(loginName);
		return true;
	}
	/**
	 * 获取所有员工的登录帐号
	 * @return
	 */
	public List<String> getAllLoginNames(){
		// Returns a new list copied from the cache's key set.
		Set set = this.principalBeans.keySet();
		List list = new ArrayList(set);
		return list;
	}
	/**
	 * 获取所有员工的登录帐号与member_id 的对应关系
	 * @return
	 */
	public Map<String,Long> getLoginNameMemberIdMap(){
		// Builds a new map on each call from the cached beans; the next method builds the inverse
		// map.
		Map map = new HashMap();
		for(PrincipalBean bean : this.principalBeans.values()){
			map.put(bean.getLoginName(), bean.getMemberId());
		}
		return map;
	}
	/**
	 * 获取所有员工的member_id与登录帐号之间的对应关系
	 * @return
	 */
	public Map<Long,String> getMemberIdLoginNameMap(){
		Map map = new HashMap();
		for(PrincipalBean bean : this.principalBeans.values()){
			map.put(bean.getMemberId(), bean.getLoginName());
		}
		return map;
	}
	/**
	 * 获取一个员工的密码
	 * @param memberId
	 * @return
	 */
	public String getPassword(long memberId) throws NoSuchPrincipalException{
		// An unknown member throws NoSuchPrincipalException from the lookup rather than returning
		// null. The value returned is the stored value, which is encoded when the encoded flag is
		// set.
		PrincipalBean bean = getPrincipalBeanByMemberId(memberId);
		if(bean == null){
			return null;
		}
		return bean.getPassword();
	}

	public OrganizationMessage update(V3xOrgPrincipal principal) {
		// The current enabled flag is kept, so this path never toggles validity; for a member
		// without an account the default true is passed on, and updateBatch reports
		// MEMBER_NOT_EXIST.
		boolean enabled = true;
		try {
			enabled = getPrincipalBeanByMemberId(principal.getMemberId()).isEnabled();
		} catch (NoSuchPrincipalException e) {
			logger.debug(e);
		}
		return update(principal.getMemberId(), principal.getLoginName(), principal.getPassword(), enabled);
	}
}
