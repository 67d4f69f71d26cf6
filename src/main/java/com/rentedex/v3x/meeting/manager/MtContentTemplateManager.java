package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.domain.MtContentTemplate;

import java.util.List;

/** The meeting content templates that a meeting form offers. */
public interface MtContentTemplateManager {

	public MtContentTemplate getById(Long id);

	/** All the templates, by name. */
	public List<MtContentTemplate> findAll();

	/** The templates of a type ("1": the meeting forms), by name. */
	public List<MtContentTemplate> findTypeAll(String type);
}
