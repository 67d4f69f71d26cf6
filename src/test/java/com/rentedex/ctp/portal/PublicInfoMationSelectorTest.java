/*
 * Asks the started program's publicInfoMationSelector for the "corporation" section tree, first as
 * an administrator and then as a plain user. The tree is a flat list of nodes linked by parent id,
 * and the first node is the root. The administrator sees the common node and four account header
 * nodes under the root, and the common node holds the bulletin, news, forum and survey sections. A
 * plain user sees only the common node.
 */
package com.rentedex.ctp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.portal.publicinfoMation.manager.PublicInfoMationSelector;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;

/**
 * The information centre's section picker of the started program (enterprise edition): the sections
 * of bulletins, news, forum and surveys under the common node, and the account's headers for an
 * administrator only.
 */
public class PublicInfoMationSelectorTest {
	private static WebApplicationContext ctx;

	@BeforeClass
	public static void start() throws Exception {
		ctx = StartHarness.start();
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	@Test
	public void theAdministratorGetsTheSectionsAndTheAccountHeaders() throws Exception {
		PublicInfoMationSelector selector = (PublicInfoMationSelector) ctx.getBean("publicInfoMationSelector");
		User admin = new User();
		admin.setAdministrator(true);
		// The selector reads the current user, so the user must be set before each call.
		CurrentUser.set(admin);
		List<SectionTreeNode> tree = selector.selectSectionTreeData("corporation", null);
		SectionTreeNode root = tree.get(0);
		assertEquals("信息中心", root.getSectionName());
		assertNull(root.getParentId());
		// Order matters here: names keeps the list's order of the children of the root.
		assertEquals(Arrays.asList("常用栏目", "单位公告", "单位新闻", "单位讨论", "单位调查"), names(tree, root.getId()));
		List<String> common = new ArrayList<String>();
		for (SectionTreeNode node : tree) {
			// The second node of the list is taken as the common node, and the bean ids of its
			// children are collected.
			if (tree.get(1).getId().equals(node.getParentId())) {
				common.add(node.getSectionBeanId());
			}
		}
		assertTrue(common.toString(), common.containsAll(Arrays.asList("bulletinSection", "myNewsSection", "bbsSection", "inquirySection")));

		// A new User is not an administrator, so only the common node remains under the root.
		CurrentUser.set(new User());
		tree = selector.selectSectionTreeData("corporation", null);
		assertEquals(Arrays.asList("常用栏目"), names(tree, tree.get(0).getId()));
	}

	/**
	 * Returns the names of the nodes whose parent is parentId, in list order. parentId must not be
	 * null, because equals is called on it.
	 */
	private static List<String> names(List<SectionTreeNode> tree, String parentId) {
		List<String> names = new ArrayList<String>();
		for (SectionTreeNode node : tree) {
			if (parentId.equals(node.getParentId())) {
				names.add(node.getSectionName());
			}
		}
		return names;
	}
}
