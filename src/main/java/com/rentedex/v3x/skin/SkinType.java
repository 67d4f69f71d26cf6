/*
 * Serializable holder for the skin configuration. It carries only the skin suffix, which stays
 * null until it is set.
 */
package com.rentedex.v3x.skin;

import java.io.Serializable;

/**
 * 皮肤配置信息
 */
public class SkinType implements Serializable {
	private static final long serialVersionUID = 6089691391917862970L;

	private String  skinSuffix  = null;

    /**
     * @return skinSuffix属性
     */
    public String getSkinSuffix() {
        return skinSuffix;
    }

    /**
     * @param skinSuffix 要设置的 skinSuffix属性
     */
    public void setSkinSuffix(String skinSuffix) {
        this.skinSuffix = skinSuffix;
    }

}
