package com.rentedex.v3x.common;

import com.rentedex.v3x.common.constants.ProductEditionEnum;
import com.rentedex.v3x.common.flag.SysFlag;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The platform's common services as spring-common.xml wires them, over this machine's database,
 * with the product edition that the start's licence check would set.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({"classpath:spring/spring-base.xml", "classpath:spring/spring-common.xml", "classpath:spring/spring-organization.xml"})
public abstract class CommonContextTest {
	static {
		try {
			Properties p = new Properties();
			p.load(new FileInputStream(System.getProperty("A8.datasource.properies.filepath")));
			System.getProperties().putAll(p);
			SysFlag.initCurrentProductEdition(ProductEditionEnum.enterprise);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
