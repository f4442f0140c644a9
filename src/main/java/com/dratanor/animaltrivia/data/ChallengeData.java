/*
 * Holds one challenge entry: its id, title, question file name, the preference key passed on to
 * the game and result screens, the current and required star counts, and whether it can be played.
 */
package com.dratanor.animaltrivia.data;

public class ChallengeData {
	private int id;
	private String title;
	private String prefname;
	private String filename;
	
	private int totalStar;
	private int targetStar;
	private boolean available;
	
	public ChallengeData(){
		title = "";
		filename = "";
		totalStar = 0;
	}
	
	/**
	 * Leaves totalStar at 0 and available false, so a new entry shows as a disabled row until
	 * setAvailable(true) is called.
	 */
	public ChallengeData(int id, String title, String filename, String pref) {
		this.id = id;
		this.title =title;
		this.filename = filename;
		prefname = pref;
	}
	
	public void setId(int id) {this.id = id;}
	public int getId() {return id;}
	
	public void setTitle(String title){this.title = title;}
	public String getTitle() {return title;}
	
	public void setPref(String pref){this.prefname = pref;}
	public String getPref() {return prefname;}
	
	public void setFile(String file){this.filename = file;}
	public String getFile() {return filename;}
	
	public void setStar(int star){this.totalStar = star;}
	public int getStar() {return totalStar;}
	
	public void setTargetStar(int targetStar){this.targetStar = targetStar;}
	public int getTargetStar() {return targetStar;}
	
	public void setAvailable(boolean available){this.available = available;}
	public boolean checkAvailable() {return available;}
}
