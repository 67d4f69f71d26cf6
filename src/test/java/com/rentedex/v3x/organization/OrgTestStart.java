package com.rentedex.v3x.organization;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.constants.ProductEditionEnum;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.i18n.LocaleContext;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * What the start has set up before the organization model runs (the tests begin behind the licence
 * check): the database settings, the product edition and the languages of the system.
 */
public class OrgTestStart {

	public static void init() {
		try {
			Properties p = new Properties();
			p.load(new FileInputStream(System.getProperty("A8.datasource.properies.filepath")));
			System.getProperties().putAll(p);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		SysFlag.initCurrentProductEdition(ProductEditionEnum.entgroup);
		SystemProperties.getInstance().put("localeselector.locales", "zh_CN,en");
		LocaleContext.intAllLocales();
	}
}
