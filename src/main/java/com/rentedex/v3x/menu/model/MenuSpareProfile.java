package com.rentedex.v3x.menu.model;

import java.io.Serializable;

/**
 * A menu a member may put in his own menu bar: its id, its name (a bundle key), and for a plugin
 * menu the bundle that holds the name.
 */
public class MenuSpareProfile implements Serializable {

	private static final long serialVersionUID = -6092283766203770316L;

	private Long id;

	private String name;

	private String resourceI18N;

	public MenuSpareProfile(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getResourceI18N() {
		return resourceI18N;
	}

	public void setResourceI18N(String resourceI18N) {
		this.resourceI18N = resourceI18N;
	}
}
