/*
 * Holds one badge's image and notification ints, its name, a sound file name and a boolean read by
 * isCanHearSound, each behind synchronized accessors. Unlike most model classes here it does not
 * implement Serializable, so it cannot be put into a Bundle as a Serializable.
 */
package com.dratanor.zooapp.model;

/**
 * Model class for AnimalBadge Item (nearStuff/badges)
 */
public class AnimalBadge {
	private int image,notification;
	private String name;
	private String soundFileName;
	private boolean isCanHearSound;
	public synchronized boolean isCanHearSound() {
		return isCanHearSound;
	}
	public synchronized void setCanHearSound(boolean isCanHearSound) {
		this.isCanHearSound = isCanHearSound;
	}
	public synchronized String getSoundFileName() {
		return soundFileName;
	}
	public synchronized void setSoundFileName(String soundFileName) {
		this.soundFileName = soundFileName;
	}
	public synchronized int getImage() {
		return image;
	}
	public synchronized void setImage(int image) {
		this.image = image;
	}
	public synchronized int getNotification() {
		return notification;
	}
	public synchronized void setNotification(int notification) {
		this.notification = notification;
	}
	public synchronized String getName() {
		return name;
	}
	public synchronized void setName(String name) {
		this.name = name;
	}
}
