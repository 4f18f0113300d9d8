/*
 * Carries a teacher's profile as public string fields and fills them from a JSON object string,
 * with nick, logo, type, sex and intro taken from the nested "user" object. A JSONException from
 * any missing key is caught and printed, leaving every field after that key at its default.
 */
package com.selmeno.tiantianke.qa.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QaTeacherInfoBean implements Serializable{

	public String user_id = "0";
	public String question_num = "0";
	public String attention_num = "0";
	public String good_at_field_desc = "";
	public String choose_flag = "0";
	
	public String user_nick = "";
	public String user_logo = "";
	public String user_type = "";
	public String user_intro = "";
	public String user_gender = "";
	
	public String user_school_name = "";
	
	public void parseFromJson(String json_str){
		
		try {
			JSONObject jo = new JSONObject(json_str);
			
			this.user_id = jo.getString("user_id");
			this.question_num = jo.getString("question_num");
			this.attention_num = jo.getString("attention_num");
			this.good_at_field_desc = jo.getString("good_at_field_desc");
			this.choose_flag = jo.getString("choose_flag");
			
			JSONObject user_jo = new JSONObject(jo.getString("user"));
			
			this.user_nick = user_jo.getString("nick");
			this.user_logo = user_jo.getString("logo");
			this.user_type = user_jo.getString("type");
			this.user_gender = user_jo.getString("sex");
			this.user_intro = user_jo.getString("intro");
			
			// The school list is read as text and parsed as an array; only the first entry's name
			// is kept, and an empty array leaves user_school_name as its default "".
			JSONArray school_jo = new JSONArray(user_jo.getString("school"));
			
			if(school_jo.length()>0){
				
				this.user_school_name = ((JSONObject)school_jo.get(0)).getString("name"); 
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
