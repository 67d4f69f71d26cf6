/*
 * Persists AssetHousePO records and their AssetHouseScopePO rows through the BaseOfficeDao helpers
 * and DBAgent. saveOrUpdate is the compound path: it writes the house, then rebuilds the house's
 * scope rows from the view object's scope string, so the new scope rows carry the id of the house
 * just saved.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AssetConstants;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetHouseScopePO;
import com.rentedex.apps.office.vo.AssetHouseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

public class AssetHouseDaoImpl extends BaseOfficeDao implements AssetHouseDao {


    @Override
    public List<AssetHousePO> findAssetHouse(FlipInfo flipInfo, Map<String, Object> params) {
        // Paged by flipInfo, newest houses first.
        return findBy(AssetHousePO.class,params,"order by _this.createDate desc",flipInfo);
    }

    @Override
    public void saveOrUpdate(AssetHouseVO vo) {
        AssetHousePO assetHouse = new AssetHousePO();
        // With an id, the stored house is loaded and edited in place, so the id must name an
        // existing house. Its old scope rows are deleted first, because the code below replaces
        // the whole scope.
        if(vo.getId()!=null){
            assetHouse = findAssetHouseById(vo.getId());
            assetHouse.setName(vo.getName());
            assetHouse.setManager(vo.getManager());
            assetHouse.setUpdateDate(new Date());
            assetHouse.setUpdateUser(AppContext.getCurrentUser().getId());
            DBAgent.deleteAll(findAssetHouseScope(assetHouse.getId()));
        }else {
            // A new house gets a fresh id, creator and updater set to the current user, the
            // current user's login account, and the create state.
            assetHouse.setNewId();
            assetHouse.setName(vo.getName());
            assetHouse.setManager(vo.getManager());
            assetHouse.setCreateDate(new Date());
            assetHouse.setUpdateDate(new Date());
            assetHouse.setCreateUser(AppContext.getCurrentUser().getId());
            assetHouse.setUpdateUser(AppContext.getCurrentUser().getId());
            assetHouse.setAccountId(AppContext.getCurrentUser().getLoginAccount());
            assetHouse.setState(AssetConstants.AssetHouseState.create.value);
        }
        // The house is written before its scope rows, which reference its id.
        DBAgent.saveOrUpdate(assetHouse);
        String scopeStr = vo.getScope();
        List<AssetHouseScopePO> scopes=new ArrayList<AssetHouseScopePO>();
        final String[][] elements = Strings.getSelectPeopleElements(scopeStr);
        // When the scope string yields no elements, nothing is saved here, so an edited house is
        // left with no scope rows after the earlier deletion.
        if(elements!=null&&elements.length>0){
            final int zero = 0;
            final int one = 1;
            for(int i=0;i<elements.length;i++){
                // Each element's second entry becomes a long, with NumberUtils.toLong giving 0 for
                // non-numeric text, and its first entry is the third constructor argument. For
                // example, element {a, 12} becomes scope (houseId, 12, a).
                AssetHouseScopePO scope = new AssetHouseScopePO(assetHouse.getId(),Long.valueOf(NumberUtils.toLong(elements[i][one])),elements[i][zero]);
                scopes.add(scope);
            }
            DBAgent.saveAll(scopes);
        }
    }


    @Override
    public AssetHousePO findAssetHouseById(Long id) {
        return  getById(AssetHousePO.class,id);
    }

    @Override
    public List<Map<String, Object>> findUsedHouseNameByUser(Long orgId) {
        return null;
    }

    @Override
    public List<AssetHouseScopePO> findAssetHouseScope(Long assetHouseId) {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("assetHouseId",assetHouseId);
        return findBy(AssetHouseScopePO.class,params);
    }

    @Override
    public int deleteByIds(List<Long> ids) {
        return deleteByIds(AssetHousePO.class,ids);
    }

    @Override
    public AssetHousePO getById(Long id) {
        return getById(AssetHousePO.class,id);
    }

    @Override
    public void updateById(Map<String, Object> param, Long id) {
        updateById(AssetHousePO.class,param,id);
    }


    @Override
    public List<AssetHousePO> findBy(Map<String, Object> cond) {
        return findBy(AssetHousePO.class,cond);
    }



}
