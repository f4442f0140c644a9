/*
 * Holds the player's id, star total, hint count and profile photo URL. The URL starts as null, and
 * HomeGameFragment fetches a profile picture only when it is set.
 */
package com.dratanor.animaltrivia.data;

public class UserData {

	private int userId;
	private int totalStar;
	private int hint;
	private String photoUrl;
	
	public UserData() {
		userId = 0;
		totalStar =0;
		hint=0;
		photoUrl = null;
	}
	
	public void setId(int id){
		this.userId = id;
	}
	
	public int getId() {
		return userId;
	}
	
	public void setStar(int star){
		this.totalStar = star;
	}
	
	public int getStar(){
		return totalStar;
	}
	
	public void setHint(int hint){
		this.hint = hint;
	}
	
	public int getHint(){
		return hint;
	}
	
	public void setPhotoUrl(String url){this.photoUrl = url;}
	public String getPhotoUrl(){return photoUrl;}
}
