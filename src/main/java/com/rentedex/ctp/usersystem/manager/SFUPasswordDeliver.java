/*
 * Listens for password-change events and, when the changed user's login name is exactly "wechat",
 * stores that user's new password, passed through TextEncoder.encode, as config item "wechat" in
 * category "sfu_rest_info". The handler hands off to saveOrUpdate, which looks the item up through
 * ConfigManager, updates it when found and otherwise creates it, so a later change overwrites the
 * stored value instead of adding another item.
 */
package com.rentedex.ctp.usersystem.manager;

import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.ctp.usersystem.event.ChangePasswordEvent;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.v3x.util.annotation.ListenEvent;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SFUPasswordDeliver {
    private static final Log log = LogFactory.getLog(SFUPasswordDeliver.class);
    private ConfigManager configManager;

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @ListenEvent(event = ChangePasswordEvent.class)
    public void onPasswordReset(ChangePasswordEvent event){
        RestUser user = event.getRestUser();
        // The constant-first equals means a null login name just skips, and every user other than
        // "wechat" is ignored.
        if ("wechat".equals(user.getLoginName())) {
            saveOrUpdate(user.getPassWord());
        }
    }

    /**
     * Both branches write the same encoded value, timestamp and org account 1; an existing item
     * keeps its id, while a new one gets an id from setIdIfNew before being added.
     */
    private void saveOrUpdate(String passWord) {
        ConfigItem configItem  = configManager.getConfigItem("sfu_rest_info","wechat");
        if(configItem != null) {
            configItem.setConfigValue(TextEncoder.encode(passWord));
            // The create date is reset to now on each update, so it records the latest change
            // rather than first creation.
            Timestamp stamp = new Timestamp(new Date().getTime());
            configItem.setCreateDate(stamp);
            configItem.setOrgAccountId(1L);
            configManager.updateConfigItem(configItem);
        } else {
            ConfigItem item = new ConfigItem();
            item.setIdIfNew();
            item.setConfigCategory("sfu_rest_info");
            item.setConfigItem("wechat");
            item.setConfigValue(TextEncoder.encode(passWord));
            Timestamp stamp = new Timestamp(new Date().getTime());
            item.setCreateDate(stamp);
            item.setOrgAccountId(1L);
            configManager.addConfigItem(item);
        }
    }

}
