/*
 * Adapts bulletin records to the document-filing framework: it reports the bulletin application
 * key, wraps a bulletin as a filing object named by its title, and decides whether a bulletin can
 * still be filed. Both lookups go through the two injected managers, so the setters must run
 * before either method is called.
 */
package com.rentedex.v3x.bulletin.doc;

import com.rentedex.apps.doc.bo.DocPigeonholeBO;
import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;

public class BulDocFilingEnable extends DocFilingEnable {
    private BulDataManager bulDataManager;

    private BulTypeManager bulTypeManager;
    
    public Integer getAppEnumKey() {
        return ApplicationCategoryEnum.bulletin.getKey();
    }

    /**
     * The filing object's name is the bulletin title, and the whole bulletin is attached as its
     * payload.
     */
    public DocPigeonholeBO getDocPigeonhole(Long id){
        DocPigeonholeBO vo = new DocPigeonholeBO();
        BulData bul = bulDataManager.getById(id);
        vo.setName(bul.getTitle());
        vo.setObject(bul);
        return vo;
    }
    
    public Boolean isExistPigeonholeSource(Long id){
        BulData bul = bulDataManager.getById(id);
        boolean typeFlag = true;
        if(bul != null){
            BulType bulType = bulTypeManager.getById(bul.getTypeId());
            // The bulletin's type must exist and have usedFlag 1; a missing type or any other flag
            // makes the bulletin unfilable.
            if(bulType == null || (bulType != null && bulType.getUsedFlag().intValue() != 1)){
                typeFlag = false;
            }
        }
        // For a null bulletin typeFlag stays true, but the first test already yields false, so
        // only an existing, undeleted bulletin in state 30 or 100 with a usable type qualifies.
        return bul != null && !bul.isDeletedFlag() && (bul.getState().intValue() == 30 || bul.getState().intValue() == 100) && typeFlag;
    }
    
    public void setBulDataManager(BulDataManager bulDataManager) {
        this.bulDataManager = bulDataManager;
    }

    public void setBulTypeManager(BulTypeManager bulTypeManager) {
        this.bulTypeManager = bulTypeManager;
    }
}
