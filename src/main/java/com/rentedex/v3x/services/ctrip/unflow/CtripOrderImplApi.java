/*
 * Turns each map in a list of order rows into one form submission. Every key becomes a field
 * display name, and the string form of its value (empty when null) becomes the field value. The
 * form service, looked up through the locator, then imports that form under the given login name,
 * template code and condition array. Any exception is logged and surfaced as a BusinessException.
 */
package com.rentedex.v3x.services.ctrip.unflow;

import com.rentedex.apps.ctrip.api.AbstractCtripApi;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.services.CTPLocator;
import com.rentedex.v3x.services.form.FormFactory;
import com.rentedex.v3x.services.form.bean.FormExport;
import com.rentedex.v3x.services.form.bean.ValueExport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CtripOrderImplApi extends AbstractCtripApi {

	private static final Log LOGGER = LogFactory.getLog(CtripOrderImplApi.class);

	/**
	 * 通过取携程接口导入的数据，回写到自定义待办表单里面的业务表单<br>
	 * 切忌：该方法中不能有数据入库的操作，否则异常时orderList的处理状态无法批量更新
	 */
	public void importUnflowFormByCtripOrder(String loginName, String templateCode, String[] condition,
			List<Map<String, Object>> orderList) throws BusinessException {
		try {

			// One FormExport is shared by all rows, and each iteration replaces its values list
			// before the import call.
			FormExport formExport = new FormExport();
			// 正式提交到OA数据库
			if (CollectionUtils.isNotEmpty(orderList)) {
				// 一行记录一个表单
				for (int i = 0; i < orderList.size(); i++) {
					List<ValueExport> values = new ArrayList<ValueExport>();
					Map<String, Object> map = orderList.get(i);
					for (String keystr : map.keySet()) {
						ValueExport valueExport = new ValueExport();

						Object ovalue = map.get(keystr);
						valueExport.setDisplayName(keystr);
						// Null values become empty strings, so a row {"status": null} yields a
						// field named status with value "".
						valueExport.setValue(ovalue == null ? "" : ovalue.toString());
						values.add(valueExport);
					}
					formExport.setValues(values);
					FormFactory formFactory = (FormFactory) CTPLocator.getInstance().lookup(FormFactory.class);
					formFactory.importBusinessFormData(loginName, templateCode, formExport, condition);
				}
			}

		} catch (Exception e) {
			LOGGER.error("取携程订单写入底表异常: " + e.getMessage(), e);
			// An existing BusinessException is rethrown unchanged, so it is not wrapped a second
			// time.
			if (e instanceof BusinessException) {
				throw (BusinessException) e;
			}
			throw new BusinessException("取携程订单写入底表异常: " + e.getMessage(), e);
		}
	}

}
