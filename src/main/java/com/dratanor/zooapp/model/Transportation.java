/*
 * Serializable holder for three Strings: a transportation entry, its location and its description,
 * each behind a synchronized getter and setter. No value is validated or defaulted, so unset
 * fields read as null.
 */
package com.dratanor.zooapp.model;

import java.io.Serializable;

public class Transportation implements Serializable {
	private String transportation, location, description;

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
		return description;
	}

	public synchronized void setDescription(String description) {
		this.description = description;
	}
}
