/*
 * Pairs a category name with an int count behind synchronized accessors; count starts at 0 and
 * category at null until set.
 */
package com.dratanor.zooapp.model;

/**
 * Model class for AnimalCategory Item (animalList)
 */
public class AnimalCategory {
	private String category;
	private int count;

	public synchronized String getCategory() {
		return category;
	}

	public synchronized void setCategory(String category) {
		this.category = category;
	}
	public synchronized int getCount() {
		return count;
	}

	public synchronized void setCount(int count) {
		this.count = count;
	}
}
