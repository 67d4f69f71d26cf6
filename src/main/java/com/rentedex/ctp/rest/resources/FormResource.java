/*
 * Exports and imports business form data for a form template over REST at /form. Export checks
 * that the template code and both date bounds are present, asks the form factory for FormExport
 * records and returns them as one XML string. Import accepts a map holding the login name, the XML
 * data and an optional field list. It imports each parsed record only when the XML is format
 * version 2.1, answering "1", and otherwise answers "-1". The form factory comes from the setter
 * or, if still null, from AppContext on first use.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.services.form.FormFactory;
import com.rentedex.v3x.services.form.FormUtils;
import com.rentedex.v3x.services.form.bean.FormExport;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.dom4j.Document;

/**
 * 表单
 */
@Path("/form")
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class FormResource extends BaseResource{
	// Set by injection through setFormFactory or lazily from AppContext; both endpoints check for
	// null before use.
	private FormFactory formFactory;

    public void setFormFactory(FormFactory formFactory) {
		this.formFactory = formFactory;
	}

    /**
     * 导出业务表单数据
     *
     * @param templateCode
     * @param beginDateTime
     * @param endDateTime
     * @param valiFieldAry
     * @return
     * @throws Exception 
     */
    @GET
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    @Path("export/{templateCode}")
    public Response exportBusinessFormData(@PathParam("templateCode") String templateCode, @QueryParam("beginDateTime") String beginDateTime, @QueryParam("endDateTime") String endDateTime, @QueryParam("valiFieldAry") String valiFieldAry) throws Exception {
        // The checks run in the order templateCode, endDateTime, beginDateTime, so only the first
        // blank one is reported.
        if(Strings.isBlank(templateCode)){
        	throw new BusinessException("templateCode为必填字段，必须设置");
        }
        if(Strings.isBlank(endDateTime)){
        	throw new BusinessException("endDateTime为必填字段，必须设置");
        }
        if(Strings.isBlank(beginDateTime)){
        	throw new BusinessException("beginDateTime为必填字段，必须设置");
        }
        String[] dateFieldAry = null;
        // Without the query parameter the factory receives null; with it, "a;b" becomes ["a",
        // "b"].
        if(valiFieldAry != null){
        	dateFieldAry = valiFieldAry.split(";");
        }
        if (this.formFactory == null) {
            this.formFactory = (FormFactory)AppContext.getBean("formFactory");
        }

        FormExport[] formExportAry = this.formFactory.exportBusinessFormData(templateCode, beginDateTime, endDateTime, dateFieldAry);

        // A null result answers with an empty string body rather than an empty XML document.
        if (formExportAry == null) {
            return ok("");
        }

        Document document = FormUtils.formExportArrayTransformXmlDoc(formExportAry);

        return ok(FormUtils.xmlToString(document.getRootElement()));
    }

    /**
     * 导入业务表单数据
     *
     * @param templateCode
     * @param param
     * @return
     * @throws Exception 
     */
    @POST
    @Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    @Path("import/{templateCode}")
    public Response importBusinessFormData(@PathParam("templateCode") String templateCode, Map<String, Object> param) throws Exception {
        // A missing request body makes param null, and this line then throws.
        String loginName = (String)param.get("loginName");
        String dataXml = (String)param.get("dataXml");
        Object valiFieldObj = param.get("valiFieldAry");
        String[] valiFieldAry;
        // A JSON array arrives as a List and is copied into a String[]. Any other value must
        // already be a String[] or null, otherwise the cast throws.
        if (valiFieldObj instanceof List) {
            valiFieldAry = ((List<?>)valiFieldObj).toArray(new String[0]);
        } else {
            valiFieldAry = (String[])valiFieldObj;
        }
		FormExport[] formExportData = null;
		// Only a version equal to 2.1 is imported. Any other version returns "-1" without touching
		// data.
		if(FormUtils.getXmlVersion(dataXml) == 2.1){
        	//通过Xml解析出来FormExport数组对象
			formExportData = FormUtils.xmlTransformFormExports(dataXml);
        	for (FormExport formExport : formExportData) {
	            // The lookup runs at most once, on the first record. An empty record array skips
	            // it and still answers "1".
	            if (this.formFactory == null) {
	                this.formFactory = (FormFactory)AppContext.getBean("formFactory");
	            }

				// Records are imported one by one in XML order. An exception stops the loop,
				// leaving earlier records imported and later ones skipped.
				this.formFactory.importBusinessFormData(loginName, templateCode, formExport, valiFieldAry);
        	}

            return ok("1");
		}else{
			//如果不是2.1版本的导入格式，则返回-1
            return ok("-1");
		}
    }
}
