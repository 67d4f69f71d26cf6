/*
 * Serves inquiry lists for the current user as JSON under the inquiries path, each POST returning
 * a FlipInfo page. The POST on the base path reads the user's inquiry affairs, loads their surveys
 * and turns them into InquiryBasicVo rows carrying a read flag, a date range and a participation
 * percentage. The iStarted POST hands its filters to inquiryManager.createIStartTable instead.
 * Both read pageNo, pageSize and an optional typeId from the request body, and when the base class
 * supplies no FlipInfo they skip all work and return that value.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.fontimage.FontImageManger;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.inquiry.domain.InquiryAffair;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.manager.InquiryAffairCondition;
import com.rentedex.v3x.inquiry.manager.InquiryAffairManager;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.inquiry.vo.InquiryBasicVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("inquiries")
@Consumes({"application/json", "application/xml" })
@Produces("application/json")
public class InquiriesResource extends BaseResource {
	private static Log log = LogFactory.getLog(InquiriesResource.class);
	
	// Beans are looked up from AppContext when the resource instance is created, not on each
	// request.
	private InquiryManager inquiryManager = (InquiryManager) AppContext.getBean("inquiryManager");
	private InquiryAffairManager inquiryAffairManager = (InquiryAffairManager) AppContext.getBean("inquiryAffairManager");
	private FontImageManger fontImageManger = (FontImageManger) AppContext.getBean("fontImageManger");
	
	/**
	 * 获取待办调查列表
	 */
	@POST
	@Produces("application/json")
	public Response inquiriesList(Map<String, String> params) throws BusinessException{
		FlipInfo flipInfo = super.getFlipInfo();
		Long userId = AppContext.currentUserId();

		if (flipInfo != null) {	
			// 设置分页
			super.setPagination();
			
			// 从请求参数中获取页面显示的条数（pageSize)和页码（pageNo），那么第一条记录就是（（pageNo-1）* pageSize+1)
			int pageNo = Integer.parseInt(params.get("pageNo"));
			flipInfo.setPage(pageNo);
			int pageSize = Integer.parseInt(params.get("pageSize"));
			flipInfo.setSize(pageSize);
			// Zero-based offset of the page: pageNo 3 with pageSize 20 starts at row 40. A missing
			// or non-numeric pageNo or pageSize makes Integer.parseInt throw
			// NumberFormatException.
			Pagination.setFirstResult((pageNo - 1) * pageSize);
			Pagination.setNeedCount(true);
			Pagination.setMaxResults(pageSize);			
			
			//类型id
			String  typeId = ParamUtil.getString(params, "typeId", "");
			// A null list, not an empty one, is passed when typeId is blank, so no type
			// restriction is applied.
			List<Long> typeIdList = new ArrayList<Long>();
			if(Strings.isNotBlank(typeId)){
				typeIdList.add(Long.valueOf(typeId));
			}else{
				//未指定类型时不限类型
				typeIdList = null;
			}
			InquiryAffairCondition inqAff = new InquiryAffairCondition(null, null, null, typeIdList);					
			List<InquiryAffair> inquiryAffairs = inquiryAffairManager.findAffairs(userId,inqAff);
			// The total is read from Pagination after findAffairs runs, while the data list holds
			// only the affairs returned for this request.
			int count = Pagination.getRowCount();
			List<Long> inquiryIds = new ArrayList<Long>();
			List<InquirySurveybasic> inqsList  = new ArrayList<InquirySurveybasic>();
			//调查的已读状态
			Map<Long,Boolean> readedMap = new HashMap<Long,Boolean>();
			if(inquiryAffairs!=null && !inquiryAffairs.isEmpty()){
				for(InquiryAffair fsAff:inquiryAffairs){
					// Keyed by the affair's object id, the same id later matched against each
					// row's id; an affair whose state equals 4 is recorded as true.
					readedMap.put(fsAff.getObjectId(), fsAff.getState().intValue() == 4 ? true:false);
					inquiryIds.add(fsAff.getObjectId());
				}
				// Surveys are fetched only when there are affairs; otherwise inqsList stays empty
				// and the page has no rows.
				inqsList = inquiryManager.findInquiryBasicListForM3(inquiryIds);					
			}					
			List<InquiryBasicVo> voList = InquiryBasicVoList(inqsList);
			for(InquiryBasicVo vo:voList){
				// Copies the read flag onto each row by survey id; the cast unboxes the Boolean
				// stored in the map above.
				vo.setMyState((boolean)readedMap.get(vo.getId()));
			}
			flipInfo.setData(voList);
			flipInfo.setTotal(count);
		}
		return ok(flipInfo);
	}
	/**
	 * 将调查基本信息转换为列表展示对象
	 */
	public List<InquiryBasicVo> InquiryBasicVoList(List<InquirySurveybasic> list){
		// Returns an empty list for null or empty input; each survey becomes one row, in input
		// order.
		List<InquiryBasicVo> listVo = new ArrayList<InquiryBasicVo>();

		// 查询每一条资源包含信息（创建人，部门id）
		if (list != null && !list.isEmpty()) {
			for(InquirySurveybasic inqBasic : list){
				InquiryBasicVo inqVo = new InquiryBasicVo();
				inqVo.setId(inqBasic.getId());
				inqVo.setSurveyName(inqBasic.getSurveyName());
				inqVo.setCreateUserName(Functions.showMemberName(inqBasic.getCreaterId()));
				inqVo.setSurveyState(inqBasic.getCensor().toString());
				inqVo.setDepartmentId(inqBasic.getDepartmentId());
				inqVo.setDepartmentName("");
				try {
					inqVo.setDepartmentImgUrl("");
				} catch (Exception e) {
					inqVo.setDepartmentImgUrl("");
					log.error("取部门头像异常",	e);
				}
				 
				// Builds the issue date, a dash, and then either the close date or the localized
				// inquiry.meta.timelimitnone text when there is no close date.
				String dateFormat = Datetimes.formatDate(inqBasic.getIssueDate());
				if(inqBasic.getCloseDate()!=null){
					dateFormat=dateFormat+"—"+Datetimes.formatDate(inqBasic.getCloseDate());
				}else{
					dateFormat=dateFormat+"— " +ResourceUtil.getString("inquiry.meta.timelimitnone");
				}
				inqVo.setDateFormat(dateFormat);
				//计算参与百分比
				int voteCount = inqBasic.getVoteCount();
				int total = inqBasic.getTotals();
				String per= "0%";
				// Share of totals that voted: 3 of 8 gives 0.375, formatted as 37.50%. Equal
				// counts give 100%, including 0 of 0, and any other combination, such as 0 of 5,
				// stays at 0%.
				if(voteCount>0 && voteCount < total){
					double voteCount_double = (1*voteCount)*1.0;
					double tempresult = voteCount_double/total;
					DecimalFormat df1 = new DecimalFormat("0.00%");
					per = df1.format(tempresult);				
				}else if(voteCount == total){
					per ="100%";
				}				
				inqVo.setPer(per);
				inqVo.setCreateUserId(inqBasic.getCreaterId());
				inqVo.setHasAtt(inqBasic.getAttachmentsFlag());
				inqVo.setDepartmentId(inqBasic.getDepartmentId());
				// The department name left blank earlier is filled in here from the department id.
				inqVo.setDepartmentName(Functions.showDepartmentName(inqBasic.getDepartmentId()));
				listVo.add(inqVo);							
			}
		}
		return listVo;
	}
	
	
	/**
	 * 我发起的调查列表
	 */	
	@SuppressWarnings("unused")
	@Path("iStarted")
	@POST
	@Produces("application/json")
	public Response startInquiryList(Map<String, String> params) throws BusinessException{
		FlipInfo flipInfo = super.getFlipInfo();
		Long userId = AppContext.currentUserId();

		if (flipInfo != null) {	
			// 设置分页
			super.setPagination();
			
			// 从请求参数中获取页面显示的条数（pageSize)和页码（pageNo），那么第一条记录就是（（pageNo-1）* pageSize+1)
			int pageNo = Integer.parseInt(params.get("pageNo"));
			flipInfo.setPage(pageNo);
			int pageSize = Integer.parseInt(params.get("pageSize"));
			flipInfo.setSize(pageSize);
			Pagination.setFirstResult((pageNo - 1) * pageSize);
			Pagination.setNeedCount(true);
			Pagination.setMaxResults(pageSize);			
			
			//类型id
			String  typeId = ParamUtil.getString(params, "typeId", "");
			List<Long> typeIdList = new ArrayList<Long>();
			if(Strings.isNotBlank(typeId)){
				typeIdList.add(Long.valueOf(typeId));
			}else{
				//未指定类型时不限类型
				typeIdList = null;
			}
			// Unlike the base-path list, the filters go to the manager as a map: censor "all", a
			// blank space type and space id, and the same nullable typeIdList.
			Map<String,Object> searchParams = new HashMap<String,Object>();
			searchParams.put("censor", "all");
			searchParams.put("spaceType", "");
			searchParams.put("spaceId", "");
			searchParams.put("typeIdList", typeIdList);
			try {
				// flipInfo is replaced by the manager's result. On an exception it is logged and
				// rethrown, so the request fails instead of returning an empty page.
				flipInfo = inquiryManager.createIStartTable(flipInfo, searchParams);
			} catch (Exception e) {
				log.error("",e);
				throw new RuntimeException(e);
			}
		}
		return ok(flipInfo);
	}		

}
