/*
 * Builds, once per test class, an account with a writer and a reader in the same department, plus
 * a news type that the writer may write to, manage and audit. Its helpers log members in, create
 * collaborations and news, and read a member's messages. The constructor initialises OrgTestStart
 * and starts the harness before looking up any bean. It then wires NewsIssueManagerImpl with
 * portal, collaboration and signature helpers, registering minimal ones where the context has
 * none. Its package-private final fields are read directly by the tests, and n, a base-36
 * nanoTime, makes names unique per run.
 */
package com.rentedex.v3x.news;

import static org.junit.Assert.assertTrue;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.common.isignaturehtml.manager.ISignatureHtmlManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.usermessage.dao.UserMessageDAO;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsDataManager;
import com.rentedex.v3x.news.manager.NewsIssueManagerImpl;
import com.rentedex.v3x.news.manager.NewsTypeManager;
import com.rentedex.v3x.news.manager.NewsTypeManagersManager;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.web.context.WebApplicationContext;

/**
 * The news of one account on the started program: a writer (who also manages and audits the
 * account's news type) and a reader in one department. The collaboration, the portal's spaces and
 * the signature component are not in this tree: where the program holds no such bean, the test
 * answers for them (no space, no signature, the collaboration rows of col_summary).
 */
public class NewsFixture {
	final String n = Long.toString(System.nanoTime(), 36);
	final WebApplicationContext context;
	final OrgManager orgManager;
	final NewsTypeManager newsTypeManager;
	final NewsDataManager newsDataManager;
	final V3xOrgMember writer;
	final V3xOrgMember reader;
	final NewsType type;

	NewsFixture() throws Exception {
		// Must run before the harness starts, since every bean below comes from the started
		// context.
		OrgTestStart.init();
		context = StartHarness.start();
		orgManager = (OrgManager) context.getBean("orgManager");
		newsTypeManager = (NewsTypeManager) context.getBean("newsTypeManager");
		newsDataManager = (NewsDataManager) context.getBean("newsDataManager");
		writer = OrgTestStart.member(orgManager, "nw" + n, null);
		// The reader is built by hand in the writer's account and department, so both share one
		// department.
		reader = new V3xOrgMember();
		reader.setName("nr" + n);
		reader.setLoginName("nr" + n);
		reader.setPassword("secret");
		reader.setOrgAccountId(writer.getOrgAccountId());
		reader.setOrgDepartmentId(writer.getOrgDepartmentId());
		assertTrue(orgManager.addMember(reader).isSuccess());
		type = new NewsType();
		type.setTypeName("要闻" + n);
		type.setUsedFlag(1);
		type.setSpaceType(Constants.SpaceType.corporation.ordinal());
		type.setAccountId(writer.getOrgAccountId());
		type.setCommentPermit(true);
		type.setOutterPermit(false);
		// With auditing on and the writer as audit user, the writer audits news of this type.
		type.setAuditFlag(true);
		type.setAuditUser(writer.getId());
		// The save assigns the type id that the next two calls use.
		newsTypeManager.save(type, true);
		// The writer is the only member given write and manager rights on the type.
		newsTypeManager.saveWriteByType(type.getId(), new String[][] { { "Member", writer.getId().toString() } });
		((NewsTypeManagersManager) context.getBean("newsTypeManagersManager")).saveAclByType(type,
				new String[][] { { "Member", writer.getId().toString() } }, "manager");
		answerForTheMissingApps();
	}

	private void answerForTheMissingApps() {
		// Registered directly on the bean factory, so later lookups of portalApi by name find it.
		// It answers with null or empty lists.
		if (!context.containsBean("portalApi")) {
			((org.springframework.context.ConfigurableApplicationContext) context).getBeanFactory().registerSingleton("portalApi", new PortalApi() {
				public PortalSpaceFix getSpaceFix(Long spaceId) {
					return null;
				}

				public List<PortalSpaceFix> getAccessSpaceFromCache(Long memberId, Long accountId) {
					return new ArrayList<PortalSpaceFix>();
				}

				public List<PortalSpaceFix> getCanManagerSpaceByMemberId(Long memberId) {
					return new ArrayList<PortalSpaceFix>();
				}

				public List<Object[]> getSecuityOfSpace(Long spaceId) {
					return new ArrayList<Object[]>();
				}

				public String smsLoginEnabled(String loginName) {
					return null;
				}
			});
		}
		NewsIssueManagerImpl issue = (NewsIssueManagerImpl) context.getBean("newsIssueManager");
		// Set even when the context already had a portalApi, so the issue manager always holds the
		// registered bean.
		issue.setPortalApi((PortalApi) context.getBean("portalApi"));
		// Without a collaborationApi bean, ColSummary rows are read with DBAgent, which finds
		// those that collaboration() saves.
		issue.setCollaborationApi(context.containsBean("collaborationApi") ? (CollaborationApi) context.getBean("collaborationApi")
				: new CollaborationApi() {
					public ColSummary getColSummary(long id) {
						return (ColSummary) DBAgent.get(ColSummary.class, id);
					}
				});
		// Replaced only when unset; the installed save does nothing.
		if (issue.getiSignatureHtmlManager() == null) {
			issue.setiSignatureHtmlManager(new ISignatureHtmlManager() {
				public void save(long summaryId, Long id) {
				}
			});
		}
	}

	/** The member logged in on his phone, as the current user of this thread. */
	User login(V3xOrgMember member) {
		// The name and the "mobile" user agent are added to the user that OrgTestStart returns.
		User user = OrgTestStart.login(member);
		user.setName(member.getName());
		user.setUserAgentFrom("mobile");
		return user;
	}

	/** A collaboration of the writer with an HTML body. */
	long collaboration(String subject, String html) {
		ColSummary summary = new ColSummary();
		// The id is set before saving, so the body below can refer to it.
		summary.setId(UUIDLong.longUUID());
		summary.setSubject(subject);
		// The same "10" the prepare call in the tests puts in its path.
		summary.setBodyType("10");
		summary.setStartMemberId(writer.getId());
		summary.setCreateDate(new Date());
		DBAgent.save(summary);
		CtpContentAll body = new CtpContentAll();
		body.setModuleType(ModuleType.collaboration.getKey());
		body.setModuleId(summary.getId());
		body.setSort(0);
		body.setContent(html);
		// The body is keyed on the collaboration module type and the summary id, with sort 0.
		MainbodyService.getInstance().saveOrUpdateContentAll(body);
		return summary.getId();
	}

	/** A news item of the type in the state given, written by the writer, its body the HTML given. */
	NewsData news(String title, int state, String html) {
		NewsData news = new NewsData();
		news.setTitle(title);
		news.setType(type);
		news.setTypeId(type.getId());
		news.setState(state);
		news.setDeletedFlag(false);
		news.setCreateUser(writer.getId());
		news.setPublishUserId(writer.getId());
		news.setAccountId(writer.getOrgAccountId());
		news.setCreateDate(new Date());
		news.setPublishDate(new Date());
		news.setDataFormat("HTML");
		news.setContent(html);
		news.setReadCount(0);
		news.setCommentPermit(true);
		news.setAttachmentsFlag(false);
		news.setImageNews(false);
		// The caller gets back the same object it passed in, which holds the id once saving is
		// done.
		newsDataManager.saveCollNews(news);
		return news;
	}

	/** The system messages of the member whose text holds the words given, once the worker has handed on those sent so far. */
	List<UserHistoryMessage> messages(V3xOrgMember member, String words) throws Exception {
		// The search is a plain substring match on the message text; messages with null content
		// are skipped.
		StartHarness.messagesDelivered(false);
		List<UserHistoryMessage> found = new ArrayList<UserHistoryMessage>();
		for (UserHistoryMessage m : ((UserMessageDAO) context.getBean("userMessageDAO")).getAllSystemMessages(member.getId(), null, null, null, false)) {
			if (m.getMessageContent() != null && m.getMessageContent().contains(words)) {
				found.add(m);
			}
		}
		return found;
	}

	/**
	 * Unchecked: the type is taken from the caller's assignment, and a wrong type fails there with
	 * ClassCastException.
	 */
	static <T> T bean(String name) {
		@SuppressWarnings("unchecked")
		T bean = (T) AppContext.getBean(name);
		return bean;
	}
}
