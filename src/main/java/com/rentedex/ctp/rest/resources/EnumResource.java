/*
 * Serves REST calls under /enum that import enum data as XML and export it, handing both jobs to
 * an EnumFactory bean that is looked up on first use and then kept in a field. The two import
 * methods differ only in where the enum id comes from: the path or the JSON body. Export turns
 * comma-separated query strings into id lists, resolves unit codes to account ids through the
 * OrgManager, and passes everything to the factory in one call.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.v3x.services.enums.EnumFactory;

import java.util.ArrayList;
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

/**
 * 枚举资源
 */
@Path("/enum")
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Consumes({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
public class EnumResource extends BaseResource
{
	// Each endpoint looks this up from AppContext when it is still null, so the first call to any
	// of them fills it for the later ones.
	private EnumFactory enumFactory;
	
	private OrgManager orgManager;
	
	// The OrgManager is looked up from AppContext on the first call and the same instance is
	// returned afterwards.
	public OrgManager getOrgManager()
	{
		if(orgManager == null)
			orgManager = (OrgManager)AppContext.getBean("orgManager");
		return orgManager;
	}
	
	@POST
	@Path("import/{enumId}")
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	@Consumes({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@RestInterfaceAnnotation
	public Response importEnumData(@PathParam("enumId") String enumId,Map<String,Object> param) throws Exception
	{
		String dataXml = (String)param.get("dataXml");
		// A non-numeric path segment throws NumberFormatException here, before the factory is ever
		// called.
		Long id = Long.parseLong(enumId);
		
		if(enumFactory == null)
			enumFactory = (EnumFactory)AppContext.getBean("enumFactory");
		enumFactory.importEnumData(id,dataXml);
		return this.ok("0");
	}
	
	// Bound to the bare /enum path; the id is read from the body key enumId, and success answers
	// "OK" instead of "0".
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response importEnumData(Map param) throws Exception
	{
		String dataXml = (String)param.get("dataXml");
		// The cast needs enumId to arrive as a string, for example "1001" rather than the number
		// 1001.
		String enumId = (String)param.get("enumId");
		
		Long id = Long.parseLong(enumId);
		
		if(enumFactory == null)
			enumFactory = (EnumFactory)AppContext.getBean("enumFactory");
		enumFactory.importEnumData(id,dataXml);

		return this.ok("OK");
	}
	
	@GET
	@Path("export/{isAllPublic}")
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	@Consumes({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@RestInterfaceAnnotation
	public Response exportEnumData(@PathParam("isAllPublic") String isAllPublic
			,@QueryParam("publicEnumIds") String publicEnumIds
			,@QueryParam("unitIds") String unitIds
			,@QueryParam("unitCodes") String unitCodes
			,@QueryParam("enumIds") String enumIds
			) throws Exception
	{
		if(enumFactory == null)
			enumFactory = (EnumFactory)AppContext.getBean("enumFactory");
		
		// Ids found from unit codes come first and explicit unitIds are appended after them;
		// duplicates are kept.
		List<Long> unitIdList=new ArrayList<Long>();
		
		//按单位编码查找单位ID
		String[] unitCode=StringUtil.splitAndTrim(unitCodes, ",");
		// The null check covers splitAndTrim returning no array, so a missing unitCodes parameter
		// adds nothing here.
		if(null!=unitCode){
			for(String code:unitCode){
				if(!Strings.isBlank(code)){
					// Looks up the account whose code property equals the given code; a code that
					// matches no account is dropped silently.
					V3xOrgEntity ent=this.getOrgManager().getEntityNoRelation(V3xOrgAccount.class.getSimpleName(), "code", code, null);
					if(null!=ent){
						unitIdList.add(ent.getId());
					}
				}
			}
		}
		
		unitIdList.addAll(conventString2List(unitIds,","));
		// Only the exact text "true" turns the flag on, so "TRUE" or "1" both mean false.
		boolean bIsAllPublic="true".equals(isAllPublic);
		List<Long> lPublicEnumIds=	conventString2List(publicEnumIds,",");
		List<Long> lEnumIds=conventString2List(enumIds,",");
		return this.ok(enumFactory.exportEnumData(bIsAllPublic,lPublicEnumIds,unitIdList,lEnumIds));
	}
	
	// Splits on the regex, trims each piece and parses it as a long; pieces that fail to parse are
	// skipped, and a null source gives an empty list. For example "5, 7,,x" becomes [5, 7], and ""
	// becomes an empty list.
	private static List<Long> conventString2List(String sourceStr,String regex) {
		List<Long> list = new ArrayList<Long>();
		if (sourceStr != null) {
			String[] array = sourceStr.split(regex);
			for (String s : array) {
				 // 无法解析的项直接忽略
				 try{
				 if (s != null)
					 list.add(Long.valueOf(Long.parseLong(s.trim())));
				 }catch (Exception e) {}
			}
		}
		return list;
	}
	
}
