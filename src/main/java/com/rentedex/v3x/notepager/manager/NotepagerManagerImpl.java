package com.rentedex.v3x.notepager.manager;

import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.notepager.domain.Notepage;

import java.util.Date;

/**
 * The members' notepads, each under its member's id.
 */
public class NotepagerManagerImpl implements NotepagerManager {

	/**
	 * Saves the text the notepad page sends (title) into the notepad of the member (id); the
	 * page's pad (padId) is the member's one notepad. Answers when it was saved.
	 */
	public Object autoSave(String padId, Long id, String title) throws Exception {
		Notepage notepage = get(id);
		if (notepage == null) {
			notepage = new Notepage();
			notepage.setId(id);
			notepage.setContent(title);
			notepage.setUpdateDate(new Date());
			DBAgent.save(notepage);
		} else {
			notepage.setContent(title);
			notepage.setUpdateDate(new Date());
			DBAgent.update(notepage);
		}
		return notepage.getUpdateDate();
	}

	/** The member's notepad; null while he has written none. */
	public Notepage get(Long id) throws Exception {
		return (Notepage) DBAgent.get(Notepage.class, id);
	}
}
