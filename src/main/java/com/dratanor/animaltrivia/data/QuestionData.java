/*
 * Holds one parsed question: its text, a fact, the answer strings, the choice count, an image name
 * and whether a small image is shown. The small and big bitmaps are not constructor arguments, so
 * they stay null until setImage or setImageBig is called after loading.
 */
package com.dratanor.animaltrivia.data;

import android.graphics.Bitmap;

public class QuestionData {
	
	private String question;
	private String fact;
	private String[] answer;
	private String imageName;
	private int choice;
	private boolean withImage;
	private Bitmap image;
	private Bitmap imageBig;
	
	public QuestionData(String question,String fact, String[] answer, String imageName, int choice, boolean withImage) {
		this.question = question;
		this.fact = fact;
		this.answer = answer;
		this.imageName = imageName;
		this.choice = choice;
		this.withImage = withImage;
	}
	
	public String getQuestion() {
		return question;
	}
	public String getFact() {
		return fact;
	}
	public String[] getAnswers() {
		return answer;
	}
	public String getImageName(){return imageName;}
	public int getChoice() {
		return choice;
	}
	public boolean isWithImage() {
		return withImage;
	}
	public void setImage(Bitmap image){this.image = image;}
	public Bitmap getImage(){return image;}
	public void setImageBig(Bitmap image){this.imageBig = image;}
	public Bitmap getImageBig(){return imageBig;}
}
