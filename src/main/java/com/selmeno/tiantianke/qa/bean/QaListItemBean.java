/*
 * Carries one question list entry as public string fields and fills them from a JSON object
 * string, taking nick, logo and type from the nested "user" object. Fields keep their defaults
 * until parseFromJson runs; a missing key stops parsing at that point and prints the stack trace,
 * leaving earlier fields updated and later ones at their defaults.
 */
package com.selmeno.tiantianke.qa.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QaListItemBean implements Serializable{
	
	public String id = "0";
	public String userId = "0";
	public String sportsType = "0";
	public String sportsName = "";
	public String ctime = "0";
	public String userUnreadNum = "0";
	public String teacherUnreadNum = "0";
	public String status = "0";
	public String content = "";
	public String resource = "";
	public String userNick = "";
	public String userLogo = "";
	public String userType = "1";
	
	public void parseFromJson(String jsonData){
		
		try {
			
			JSONObject jo = new JSONObject(jsonData);
			
			this.id = jo.getString("id");
			this.userId = jo.getString("user_id");
			this.sportsType = jo.getString("sports_type");
			// Set to a fixed literal; no JSON key is read for this field.
			this.sportsName = "服务器没下发";
			this.ctime = jo.getString("ctime");
			this.userUnreadNum = jo.getString("user_unread_num");
			this.teacherUnreadNum = jo.getString("teacher_unread_num");
			this.status = jo.getString("status");
			this.content = jo.getString("content");
			this.resource = jo.getString("resource"); 
			
			// The nested user object is read as text and then parsed again into its own
			// JSONObject.
			JSONObject user_jo = new JSONObject(jo.getString("user"));
			this.userNick = user_jo.getString("nick");
			this.userLogo = user_jo.getString("logo");
			this.userType = user_jo.getString("type");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
