/*
 * Checks whether members being removed from an admin role still manage office resources in the
 * account. It returns a localized warning that names them, or null. Deleted members that are valid
 * are gathered once into an id set and an id-to-name map. For the cars role, the ids are
 * intersected with the manager ids parsed from the account's vehicles. For the books role, they
 * are intersected with the manager ids of the account's book houses. Both managers are injected by
 * setters and must be set before processUpdate is called.
 */
package com.rentedex.apps.office.organization;

import com.rentedex.apps.office.manager.AutoInfoManager;
import com.rentedex.apps.office.manager.BookHouseManager;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.organization.util.CheckPrivUpdate;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.ctp.util.Strings;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OfficeCheckPrivUpdate implements CheckPrivUpdate {

	private AutoInfoManager autoInfoManager;
	private BookHouseManager bookHouseManager;
	
	public String processUpdate(Collection<V3xOrgMember> newMembers,
			Collection<V3xOrgMember> delMembers, String rolename, Long accountId) throws BusinessException{
		
		// Any role other than these four returns null at once, so no lookup runs.
		if(!OrgConstants.Role_NAME.CarsAdmin.name().equals(rolename) &&
		   !OrgConstants.Role_NAME.StocksAdmin.name().equals(rolename) &&
		   !OrgConstants.Role_NAME.AssetsAdmin.name().equals(rolename) &&
		   !OrgConstants.Role_NAME.BooksAdmin.name().equals(rolename))
			return null;
		
		// The intersection yields only ids, so this map supplies the names for the warning text.
		Map<Long, String> names = new HashMap<Long, String>();
		
		Set<Long> delIds = new HashSet<Long>();
		if(Strings.isNotEmpty(delMembers)){
			for (V3xOrgMember member : delMembers) {
				// Invalid members are left out, so they never appear in the warning even if they
				// still manage something.
				if(member.isValid()){
					names.put(member.getId(), member.getName());
					delIds.add(member.getId());
				}
			}
		}
		
		if(OrgConstants.Role_NAME.CarsAdmin.name().equals(rolename)){
			List<AutoInfoPO> list = autoInfoManager.findByAccountId(accountId);
			Set<Long> managers = new HashSet<Long>();
			for (AutoInfoPO autoInfoPO : list) {
				// The vehicle stores its managers as a string. parseStr2Ids turns it into ids, and
				// a null result is skipped.
				List<Long> manager = CommonTools.parseStr2Ids(autoInfoPO.getAutoManager());
				if(manager != null)
					managers.addAll(manager);
			}
			List<Long> result = CommonTools.getIntersection(delIds, managers);
			if(Strings.isNotEmpty(result)){
				String name = "";
				for (Long id : result) {
					// Each name is followed by the separator '、'. For example, two matches named A
					// and B build "A、B、", and the substring below drops the one trailing character
					// to give "A、B".
					name += (names.get(id) + "、");
				}
				// The joined names fill the template parameter. Returning here ends the check on
				// the first role that finds managers.
				return ResourceUtil.getString("office.checkpriv.auto.js", name.substring(0, name.length() - 1));
			}
		}
		
		if(OrgConstants.Role_NAME.StocksAdmin.name().equals(rolename)){
			
		}
		
		if(OrgConstants.Role_NAME.AssetsAdmin.name().equals(rolename)){

		}
		
		if(OrgConstants.Role_NAME.BooksAdmin.name().equals(rolename)){
			// Same check as the vehicle branch, run against book house managers and reported under
			// its own message key.
			List<BookHousePO> list = bookHouseManager.findByAccountId(accountId);
			Set<Long> managers = new HashSet<Long>();
			for (BookHousePO bookHousePO : list) {
				List<Long> manager = CommonTools.parseStr2Ids(bookHousePO.getHouseManager());
				if(manager != null)
					managers.addAll(manager);
			}
			List<Long> result = CommonTools.getIntersection(delIds, managers);
			if(Strings.isNotEmpty(result)){
				String name = "";
				for (Long id : result) {
					name += (names.get(id) + "、");
				}
				return ResourceUtil.getString("office.checkpriv.book.js", name.substring(0, name.length() - 1));
			}

		}
		
		return null;
	}
	
	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}
	
	public void setBookHouseManager(BookHouseManager bookHouseManager) {
		this.bookHouseManager = bookHouseManager;
	}
}
