package com.rentedex.v3x.skin.manager;

import com.rentedex.v3x.skin.SkinType;

/**
 * 皮肤管理
 */
public interface SkinManager {
    /**
     * 获取皮肤配置
     * @return
     */
    public SkinType get();

    /**
     * 保存皮肤配置
     * @param skin
     */
    public void save(SkinType skin);

}
