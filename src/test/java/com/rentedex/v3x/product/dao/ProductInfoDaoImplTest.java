package com.rentedex.v3x.product.dao;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.constants.ProductEditionEnum;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

/** The product information of the started program's productInfoDao, by the named statements of spring-product.xml. */
public class ProductInfoDaoImplTest {

	@Test
	public void theSentCustomerKeyIsAProductInformationConfigAndTheRootAccountIsNamed() throws Exception {
		try {
			WebApplicationContext context = StartHarness.start();
			new JdbcTemplate((DataSource) context.getBean("dataSource")).update("delete from v3x_config where config_item='sendCSTInfo'");
			ProductInfoDaoImpl dao = (ProductInfoDaoImpl) context.getBean("productInfoDao");
			long key = System.nanoTime();
			dao.insertCSTInfo(key);
			assertEquals(String.valueOf(key), dao.getProductInfoConfigs().get("sendCSTInfo"));
			// not a group edition: the root account of the organization
			assertEquals("Group", dao.getRootAccountName(ProductEditionEnum.enterprise));
		} finally {
			StartHarness.stop();
		}
	}
}
