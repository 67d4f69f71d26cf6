/*
 * Licence state lives in static fields, shared by every instance and read by the static checks. So
 * init() must finish before hasPlugin or the two login checks give licensed answers. Until then,
 * all three checks read their defaults.
 */
package com.rentedex.v3x.product;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.constants.ProductEditionEnum;
import com.rentedex.v3x.common.flag.SysFlag;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 产品授权信息。init() 先由 DecryptUtils 校验 WEB-INF/lib/v3x-product.jar 里的签名，
 * 不通过就抛出异常，启动随之中止；通过后从同一个包的 ProductInformation.xml（Properties 的 XML 格式）
 * 读出产品版本（edition，如 A8-1，定下 SysFlag 的取值）、授权的插件（plugins，逗号分隔）和在线人数上限（maxOnline、maxOnlineM1）。
 * 没有通过校验时，没有插件，也没有在线名额。
 */
public class ProductInfo {

	/** 与插件 ID 对应的授权项 */
	public enum PluginNoMapper {
		LDAP_AD
	}

	private static Set<String> plugins = Collections.emptySet();

	/**
	 * Stays 0 unless init() sets it, so isExceedMaxLoginNumber is true for any number from 1 up.
	 */
	private static int maxOnline = 0;

	private static int maxOnlineM1 = 0;

	public void init() throws Exception {
		String root = SystemProperties.getInstance().getProperty(SystemProperties.CONFIG_APPLICATION_ROOT_KEY);
		int code = new DecryptUtils().init(root);
		if (code != 0) {
			// A nonzero code stops here, before the jar is opened, so the static fields keep what
			// they held.
			throw new IllegalStateException("产品信息文件校验失败：" + code);
		}
		File jar = new File(root + File.separator + "WEB-INF" + File.separator + "lib" + File.separator + "v3x-product.jar");
		ZipFile zip = new ZipFile(jar);
		try {
			ZipEntry entry = zip.getEntry("ProductInformation.xml");
			Properties props = new Properties();
			InputStream in = zip.getInputStream(entry);
			try {
				props.loadFromXML(in);
			} finally {
				in.close();
			}
			// The edition is pushed into SysFlag before anything else is parsed. If a later
			// parseInt fails, the edition and the plugin set are already replaced while the limits
			// keep their old values.
			SysFlag.initCurrentProductEdition(ProductEditionEnum.valueOfKey(props.getProperty("edition")));
			Set<String> ids = new HashSet<String>();
			// Blanks are dropped and the rest are trimmed. For example, " a, ,b" splits into " a",
			// " " and "b", giving {a, b}. A missing key yields an empty set.
			for (String id : props.getProperty("plugins", "").split(",")) {
				if (id.trim().length() > 0) {
					ids.add(id.trim());
				}
			}
			plugins = Collections.unmodifiableSet(ids);
			// A missing key counts as 0. A non-numeric value throws NumberFormatException out of
			// init().
			maxOnline = Integer.parseInt(props.getProperty("maxOnline", "0").trim());
			maxOnlineM1 = Integer.parseInt(props.getProperty("maxOnlineM1", "0").trim());
		} finally {
			// Runs even when parsing throws, so the jar is closed on every path.
			zip.close();
		}
	}

	/** 插件是否在授权之内 */
	public static boolean hasPlugin(String id) {
		return plugins.contains(id);
	}

	/** 第 number 个在线的 PC 用户是否超出授权 */
	public static boolean isExceedMaxLoginNumber(int number, String username) {
		// username is not read. With maxOnline 5, number 5 is within the limit and 6 exceeds it.
		return number > maxOnline;
	}

	/** 第 number 个在线的手机用户是否超出授权 */
	public static boolean isExceedMaxLoginNumberM1(int number) {
		return number > maxOnlineM1;
	}
}
