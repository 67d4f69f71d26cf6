/*
 * Serves REST calls under /message that send system messages, list a user's messages, build a
 * message link URL and mark messages read. Both send methods find the sender from sendUserId or
 * else senderLoginName, defaulting to -1, then pass the recipients to a new MessageExporter. The
 * list and mark-read methods read through a UserMessageManager that is looked up lazily and kept
 * in a field. They answer with a map whose code is "0" and whose data is either the result or the
 * text "null data" when there is nothing to show.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.common.usermessage.UserMessageManagerImpl;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.v3x.services.ServiceResponseImpl;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.oainterface.impl.exportdata.MessageExporter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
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

@Path("message")
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
public class MessageResource extends BaseResource {

	private UserMessageManager userMessageManager;

	// The bean is looked up on the first call and reused afterwards; the same lazy pattern is used
	// by getOrgManager below.
	public UserMessageManager getUserMessageManager() {
		if (userMessageManager == null)
			userMessageManager = (UserMessageManager) AppContext
					.getBean("userMessageManager");
		return userMessageManager;
	}

	private OrgManager orgManager;

	public OrgManager getOrgManager() {
		if (orgManager == null)
			orgManager = (OrgManager) AppContext.getBean("orgManager");
		return orgManager;
	}

	/**
	 * 发送消息
	 * 
	 * @param param
	 *            {String content,List\<String\> loginNames,List\<Long> userIds,List\<String\> url}
	 * @return
	 * @throws BusinessException
	 */
	@POST
	@SuppressWarnings("unchecked")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@RestInterfaceAnnotation
	public Response sendMessage(Map<String, Object> param) throws Exception {
		// When a body has both keys, loginNames wins; a body with neither key is refused with a
		// BusinessException.
		if (param.containsKey("loginNames")) {
			return this.sendMessageByLoginName(param);
		} else if (param.containsKey("userIds")) {
			return this.sendMessageByUserId(param);
		} else {
			throw new BusinessException("必须指定loginNames或userIds");
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param param
	 *            {String content,List\<String\> url,List\<String\> loginNames}
	 * @return
	 * @throws BusinessException
	 */
	@POST
	@Path("loginName")
	@SuppressWarnings("unchecked")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@RestInterfaceAnnotation
	public Response sendMessageByLoginName(Map<String, Object> param) throws Exception {
		// sendUserId takes precedence over senderLoginName; when both are blank the sender id
		// stays -1.
		long sendId = -1;
		String sendUserId = (String) param.get("sendUserId");
		String senderLoginName = (String) param.get("senderLoginName");
		if (Strings.isNotBlank(sendUserId)) {
			sendId = Long.valueOf(sendUserId);
		} else if (Strings.isNotBlank(senderLoginName)) {
			// The login name goes through the inherited decode before the member lookup, and the
			// member's id becomes the sender.
			V3xOrgMember member = this.getOrgManager().getMemberByLoginName(
					decode(senderLoginName));
			sendId = member.getId();
		}
		List<String> loginNameList = (List<String>) param.get("loginNames");
		// loginNames has to be a list in the body; it is copied into an array of the same length
		// for the exporter.
		String[] loginNames = new String[loginNameList.size()];
		loginNames = loginNameList.toArray(loginNames);
		String content = (String) param.get("content");
		List<String> urlList = new ArrayList<String>();
		String[] url = null;
		// url is optional; without it the exporter receives null rather than an empty array.
		if (param.get("url") != null) {
			urlList = (List<String>) param.get("url");
			url = new String[urlList.size()];
			url = urlList.toArray(url);
		}
		MessageExporter messageExporter = new MessageExporter();
		ServiceResponse sr = ServiceResponseImpl.getInstance(messageExporter.sendMessage(sendId,
				loginNames, content, url));
		return this.ok(sr);
	}

	/**
	 * 发送消息
	 * 
	 * @param param
	 *            {String content,List\<Long> userIds,List\<String\> url}
	 * @return
	 * @throws BusinessException
	 */
	@POST
	@Path("userId")
	@SuppressWarnings("unchecked")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@RestInterfaceAnnotation
	public Response sendMessageByUserId(Map<String, Object> param) throws Exception {
		long sendId = -1;
		String sendUserId = (String) param.get("sendUserId");
		String senderLoginName = (String) param.get("senderLoginName");
		if (Strings.isNotBlank(sendUserId)) {
			sendId = Long.valueOf(sendUserId);
		} else if (Strings.isNotBlank(senderLoginName)) {
			V3xOrgMember member = this.getOrgManager().getMemberByLoginName(
					decode(senderLoginName));
			sendId = member.getId();
		}
		// The elements may arrive as numbers or strings, so each is parsed from its toString: both
		// 12 and "12" become 12L.
		List<Long> userIdList = (List<Long>) param.get("userIds");
		Object[] userIds2 = new Object[userIdList.size()];
		userIds2 = userIdList.toArray(userIds2);
		long[] userIds = new long[userIds2.length];
		for (int i = 0; i < userIds2.length; i++) {
			userIds[i] = Long.parseLong(userIds2[i].toString());
		}
		String content = (String) param.get("content");
		List<String> urlList = new ArrayList<String>();
		String[] url = null;
		if (param.get("url") != null) {
			urlList = (List<String>) param.get("url");
			url = new String[urlList.size()];
			url = urlList.toArray(url);
		}
		MessageExporter messageExporter = new MessageExporter();
		ServiceResponse sr = ServiceResponseImpl.getInstance(messageExporter.sendMessage(sendId,
				userIds, content, url));
		return this.ok(sr);
	}

	/**
	 *获取消息列表
	 * 
	 * @param userId
	 *            员工ID
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	@GET
	@Path("all/{userId}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response getMessagesById(@PathParam("userId") long userId) throws Exception {

		// The whole list is stored as the data with its size as the total; this method does not
		// cut the list down to a page itself.
		FlipInfo flipInfo = super.getFlipInfo();
		flipInfo.setPagination();
		Map<String, Object> mapData = new HashMap<String, Object>();

		// 获取消息列表
		List<UserHistoryMessage> messageList = getUserMessageManager()
				.getAllSystemMessages(userId, null, null, null, true,
						"allType");
		// A null or empty list still answers code "0", but data is the text "null data" instead of
		// a FlipInfo.
		if (messageList == null || messageList.size() == 0) {
			mapData.put("code", "0");
			mapData.put("data", "null data");
			return this.ok(mapData);
		}

		flipInfo.setTotal(messageList.size());
		flipInfo.setData(messageList);
		mapData.put("code", "0");
		mapData.put("data", flipInfo);
		return this.ok(mapData);
	}

	/**
	 * 获取消息未读消息列表
	 * 
	 * @param userId
	 *            员工ID
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	@GET
	@Path("unread/{userId}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response getUnreadMessagesById(@PathParam("userId") long userId) throws Exception {

		// Same as getMessagesById, except that it passes "notRead" instead of "allType", so only
		// unread messages are returned.
		FlipInfo flipInfo = super.getFlipInfo();
		flipInfo.setPagination();
		Map<String, Object> mapData = new HashMap<String, Object>();

		// 获取未读消息列表
		List<UserHistoryMessage> messageList = getUserMessageManager()
				.getAllSystemMessages(userId, null, null, null, true,
						"notRead");
		if (messageList == null || messageList.size() == 0) {
			mapData.put("code", "0");
			mapData.put("data", "null data");
			return this.ok(mapData);
		}
		flipInfo.setTotal(messageList.size());
		flipInfo.setData(messageList);
		mapData.put("code", "0");
		mapData.put("data", flipInfo);
		return this.ok(mapData);

	}

	/**
	 * 根据链接类型和关联ID，获取业务url
	 * 
	 * @param linkinfo
	 *            链接类型
	 * @param ReferenceId
	 *            关联ID
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	@GET
	@Path("linkurl/{linkinfo}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response getMessagesLinkUrl(@PathParam("linkinfo") String linkinfo,
			@QueryParam("ReferenceId") String ReferenceId) throws Exception {

		// Stays an empty string when either parameter is missing; it becomes null when no template
		// is registered for linkinfo.
		String link = "";
		// 参数不为空，获取对应的业务链接
		if (linkinfo != null && ReferenceId != null) {
			link = (String) UserMessageManagerImpl.getMessageLinkType().get(linkinfo);
			String[] linkParams = { String.valueOf(ReferenceId) };
			String yearParam = uriInfo.getQueryParameters().getFirst("year");
			String monthParam = uriInfo.getQueryParameters().getFirst("month");
			// Without year and month, {0} is filled with ReferenceId and any placeholder left over
			// is removed. For example "a?id={0}&t={1}" with id 42 gives "a?id=42&t=". Any other
			// mix, such as only a year, returns the template as it is.
			if (link != null && yearParam == null && monthParam == null) {
				MessageFormat formatter = new MessageFormat(link);
				link = formatter.format(linkParams);
				link = link.replaceAll("\\{[^}]*\\}", "");
			} else if (link != null && yearParam != null && monthParam != null
					&& (link.contains("behavioranalysis")|| link.contains("wfanalysis"))) {
				// With both year and month and an analysis template, {0} becomes the year and {1}
				// the month; ReferenceId is not used in this case.
				String[] dateParams = { String.valueOf(yearParam), String.valueOf(monthParam) };
				MessageFormat formatter = new MessageFormat(link);
				link = formatter.format(dateParams);
				link = link.replaceAll("\\{[^}]*\\}", "");
			}
		}

		return this.ok(link);
	}

	/**
	 * 修改消息状态为已读
	 * 
	 * @param param
	 *            {String userid,List messageid}
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	@POST
	@Path("isread")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@RestInterfaceAnnotation
	public Response modifyMessagesIsRead(Map<String, Object> param) throws Exception {
		String userId = (String) param.get("userid");
		List messageIdinfo = (List) param.get("messageid");
		// Every messageid element is parsed from its toString, so a non-numeric entry throws
		// before anything is updated.
		long[] messageId = new long[messageIdinfo.size()];
		for (int i = 0; i < messageIdinfo.size(); i++) {
			messageId[i] = Long.parseLong(messageIdinfo.get(i).toString());
		}
		List<UserHistoryMessage> readmessageList = new ArrayList<UserHistoryMessage>();
		Map<String, Object> mapData = new HashMap<String, Object>();
		// messageId is always non-null here, so only a missing userid skips the update and leads
		// to the "null data" answer.
		if (userId != null && messageId != null) {
			// 获取未读消息列表并遍历将数据库中的相应记录状态改为已读
			List<UserHistoryMessage> messageList = getUserMessageManager()
					.getAllSystemMessages(Long.parseLong(userId), null, null, null, false,
							"notRead");
			if (messageList != null) {
				// Only ids that are among this user's unread messages get updated; ids of read
				// messages or of other users are ignored. An id that appears twice in the request
				// is updated twice and shows up twice in the answer.
				for (UserHistoryMessage messageinfo : messageList) {
					for (long messageIdValue : messageId) {
						if (messageinfo.getId() == messageIdValue) {
							// 根据消息ID修改状态为已读
							getUserMessageManager().updateSystemMessageState(messageIdValue);
							messageinfo.setIsRead(true);
							readmessageList.add(messageinfo);
						}
					}
				}
			}
		}
		// readmessageList is never null; the null test adds nothing, and only emptiness decides
		// the "null data" answer.
		if (readmessageList == null || readmessageList.size() == 0) {
			mapData.put("code", "0");
			mapData.put("data", "null data");
			return this.ok(mapData);
		} else {
			mapData.put("code", "0");
			mapData.put("data", readmessageList);
			return this.ok(mapData);
		}
	}
}
