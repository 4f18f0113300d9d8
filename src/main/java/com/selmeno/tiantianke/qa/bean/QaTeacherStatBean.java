/*
 * Holds per-sport question counts for a teacher as strings behind getters and setters, with no
 * parsing of its own. getUnfinishNum is the only derived value and the one place where the counts
 * must be numeric.
 */
package com.selmeno.tiantianke.qa.bean;

import java.io.Serializable;

public class QaTeacherStatBean implements Serializable{

	private String sports_type = "0";
	private String sports_name = "";;
	private String question_num = "0";
	private String finish_num = "0";
	private String unread_num = "0";
	private String question_user_num = "0";
	
	public QaTeacherStatBean(){}
	
	
	public void setSportsType(String sports_type){
		this.sports_type = sports_type;
	}
	public String getSportsType(){
		return this.sports_type;
	}
	
	public void setSportsName(String sports_name){
		this.sports_name = sports_name;
	}
	public String getSportsName(){
		return sports_name;
	}
	
	public void setQuestionNum(String question_num){
		this.question_num = question_num;
	}
	public String getQuestionNum(){
		return this.question_num;
	}
	
	public void setFinishNum(String finish_num){
		this.finish_num = finish_num;
	}
	public String getFinishNum(){
		return this.finish_num;
	}
	
	public void setUnreadNum(String unread_num){
		this.unread_num = unread_num;
	}
	public String getUnreadNum(){
		return this.unread_num;
	}

	public void  setQuestionUserNum(String question_user_num){
		this.question_user_num = question_user_num;
	}
	
	public String getQuestionUserNum(){
		return question_user_num;
	}
	
	/**
	 * Parses both counts and returns their difference as text, e.g. question_num "10" and
	 * finish_num "7" give "3"; a non-integer in either field throws NumberFormatException.
	 */
	public String getUnfinishNum(){
		return String.valueOf(Integer.parseInt(question_num) - Integer.parseInt(finish_num));
	}
}
