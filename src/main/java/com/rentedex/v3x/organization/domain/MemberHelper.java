package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Questions on a member's second posts (a post held in a department other than the main one).
 */
public class MemberHelper {

	/** True when the member holds the post as a second post in the department. */
	public static boolean isSndPostContain(V3xOrgMember member, Long depId, Long postId) {
		for (MemberPost post : member.getSecond_post()) {
			if (post.getDepId() != null && post.getDepId().equals(depId)
					&& post.getPostId() != null && post.getPostId().equals(postId))
				return true;
		}
		return false;
	}

	/** True when the member holds a second post in the department. */
	public static boolean isSndPostContainDept(V3xOrgMember member, Long depId) {
		for (MemberPost post : member.getSecond_post()) {
			if (post.getDepId() != null && post.getDepId().equals(depId))
				return true;
		}
		return false;
	}

	/** The departments, among the given ones, where the member holds the post as a second post. */
	public static List<Long> getSndPostDepartId(V3xOrgMember member, Set<Long> deptIds, Long postId) {
		List<Long> result = new ArrayList<Long>();
		for (MemberPost post : member.getSecond_post()) {
			if (post.getPostId() != null && post.getPostId().equals(postId)
					&& deptIds.contains(post.getDepId()) && !result.contains(post.getDepId()))
				result.add(post.getDepId());
		}
		return result;
	}
}
