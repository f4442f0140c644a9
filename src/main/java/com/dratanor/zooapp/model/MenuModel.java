/*
 * Pairs an icon with a title for one menu row.
 */
package com.dratanor.zooapp.model;

/**
 * Model class for a slide menu entry
 */
public class MenuModel {
	/**
	 * A drawable resource id; it is 0 when never set.
	 */
	private int icon;
	private String title;

	public synchronized int getIcon() {
		return icon;
	}

	public synchronized void setIcon(int icon) {
		this.icon = icon;
	}

	public synchronized String getTitle() {
		return title;
	}

	public synchronized void setTitle(String title) {
		this.title = title;
	}
}
