/*
 * Tells listeners a post was changed; the constructor sets only the source.
 */
package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.organization.domain.V3xOrgPost;

/**
 * Raised after a post is changed.
 */
public class UpdatePostEvent extends Event {
	private static final long serialVersionUID = 1L;

	public UpdatePostEvent(Object source) {
		super(source);
	}

	/**
	 * The changed post, null until setPost is called; read with getPost.
	 */
	private V3xOrgPost post;

	public V3xOrgPost getPost() {
		return post;
	}

	public void setPost(V3xOrgPost post) {
		this.post = post;
	}
}
