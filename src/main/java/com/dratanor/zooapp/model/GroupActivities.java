/*
 * Groups the activities listed under one start time. Each accessor locks the instance.
 */
package com.dratanor.zooapp.model;

import java.util.List;

/**
 * Model class for the activities that start at one time
 */
public class GroupActivities {
	private String time;
	private List<ChildActivities> childActivities;

	public synchronized String getTime() {
		return time;
	}

	public synchronized void setTime(String time) {
		this.time = time;
	}

	public synchronized List<ChildActivities> getChildActivities() {
		return childActivities;
	}

	/**
	 * Keeps the list itself, not a copy, so later changes to it show through getChildActivities.
	 */
	public synchronized void setChildActivities(List<ChildActivities> childActivities) {
		this.childActivities = childActivities;
	}
}
