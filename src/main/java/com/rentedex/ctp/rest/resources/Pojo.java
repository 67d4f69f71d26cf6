package com.rentedex.ctp.rest.resources;

/** The object that the {@code pojo} resource reads and writes. */
public class Pojo {

	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
