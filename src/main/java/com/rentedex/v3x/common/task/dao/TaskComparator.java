/*
 * Orders tasks by creation date, earliest first, the same order in which loadAllTasks reads them.
 */
package com.rentedex.v3x.common.task.dao;

import com.rentedex.v3x.common.task.domain.Ent_Task;

import java.util.Comparator;

public class TaskComparator implements Comparator<Ent_Task> {

	public int compare(Ent_Task task1, Ent_Task task2) {
		return task1.getCreationDate().compareTo(task2.getCreationDate());
	}

}
