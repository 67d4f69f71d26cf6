/*
 * Declares storage for UserMessageConfig records: load them all, save one, or delete them by rows
 * of values.
 */
package com.rentedex.v3x.common.usermessage.config;

import com.rentedex.v3x.common.usermessage.domain.UserMessageConfig;

import java.util.List;

public interface UserMessageFilterConfigDao {
    public List<UserMessageConfig> getAll();
    public void delete(Object[][] values);
    public void save(UserMessageConfig userMessageConfig);
}
