package com.dratanor.zooapp.model;

import java.io.Serializable;

public class Transportation implements Serializable {
	/**
	 * The field and its setter are spelled "descripttion", but the getter is getDescription.
	 */
	private String transportation, location, descripttion;

	public synchronized String getTransportation() {
		return transportation;
	}

	public synchronized void setTransportation(String transportation) {
		this.transportation = transportation;
	}

	public synchronized String getLocation() {
		return location;
	}

	public synchronized void setLocation(String location) {
		this.location = location;
	}

	public synchronized String getDescription() {
		return descripttion;
	}

	public synchronized void setDescripttion(String descripttion) {
		this.descripttion = descripttion;
	}
}
