/*
 * Turns JSON reply text from the server into the app's beans. Every public parser first hands the
 * text to isNull, which parses the envelope. isNull throws an IllegalArgumentException carrying
 * error_msg when error_code is not zero, so a parser only reads fields from a successful reply.
 * Fields are read with getString, getJSONObject and getJSONArray, which throw a JSONException when
 * a key is missing. One absent field therefore aborts the whole parse, and nothing partial is
 * returned. Lists keep the order of the JSON arrays.
 */
package com.selmeno.testmanage.resole;

import android.util.Log;

import com.selmeno.testmanage.bean.AllTestBean;
import com.selmeno.testmanage.bean.AllTestItemBean;
import com.selmeno.testmanage.bean.AttachResouceBean;
import com.selmeno.testmanage.bean.AttachmentBean;
import com.selmeno.testmanage.bean.MyClassBean;
import com.selmeno.testmanage.bean.PrescriptionAttachBean;
import com.selmeno.testmanage.bean.PrescriptionBean;
import com.selmeno.testmanage.bean.SelectOptionBean;
import com.selmeno.testmanage.bean.SemesterBean;
import com.selmeno.testmanage.bean.StuGradeBean;
import com.selmeno.testmanage.bean.StuGradeItemBean;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口返回数据
 *
 */
public class ResponseText {
	
	/**
	 * Tag for SSLog output of parsed replies.
	 */
	private static final String LOGTAG = LogUtil.makeLogTag(ResponseText.class);
	
	/**
	 * Parses the envelope that every reply shares. error_msg is read before error_code is tested,
	 * so even a success reply must contain it. Example: {"error_code":2,"error_msg":"bad token"}
	 * throws IllegalArgumentException("bad token"), while error_code 0 returns the parsed object
	 * for the caller to read further keys from. Malformed text throws a JSONException from the
	 * constructor.
	 */
	private static JSONObject isNull(String responseText) throws Exception{
		JSONObject json = new JSONObject(responseText);
    	int status = json.getInt("error_code");
    	String msg = json.getString("error_msg");
     	if(status != 0){
 			throw new IllegalArgumentException(msg);
      	}
    	return json;
	}
	
	/**
	 * Builds one SelectOptionBean per entry of data, reading id, name, type and quality_id; an
	 * empty data array gives an empty list.
	 */
	public static ArrayList<SelectOptionBean> getAllMyTestTypeText(String responseText) throws Exception{
 		JSONObject json = isNull(responseText);
 		// Logs the raw reply only after the envelope check has passed.
 		Log.d("debug", responseText);
     	JSONArray jaArray = json.getJSONArray("data");
    	ArrayList<SelectOptionBean> list = new ArrayList<SelectOptionBean>();
    	for (int i = 0; i < jaArray.length(); i++) {
     		JSONObject obj = jaArray.getJSONObject(i);
     		SelectOptionBean bean = new SelectOptionBean();
     		bean.setOptid(obj.getString("id"));
     		bean.setOptname(obj.getString("name"));
     		bean.setType(obj.getString("type"));
     		bean.setQualityid(obj.getString("quality_id"));
     		list.add(bean);
  		}
    	return list;
  	}
	
	/**
	 * Maps each data entry to a MyClassBean with eleven fields. The key memberCount is camel case,
	 * while the other keys use underscores.
	 */
	public static ArrayList<MyClassBean> getAllClassText(String responseText) throws Exception{
 		JSONArray jsonArray = isNull(responseText).getJSONArray("data");
    	ArrayList<MyClassBean> list = new ArrayList<MyClassBean>();
    	for (int i = 0; i < jsonArray.length(); i++) {
     		JSONObject obj = jsonArray.getJSONObject(i);
     		MyClassBean bean = new MyClassBean();
     		bean.setId(obj.getString("id"));
     		bean.setName(obj.getString("name"));
     		bean.setType(obj.getString("type"));
     		bean.setDescription(obj.getString("description"));
     		bean.setCreatetime(obj.getString("create_time"));
     		bean.setTag(obj.getString("tag"));
     		bean.setLogo(obj.getString("logo"));
     		bean.setMembercount(obj.getString("memberCount"));
     		bean.setOwner(obj.getString("owner"));
     		bean.setSchoolid(obj.getString("school_id"));
     		bean.setClassid(obj.getString("class_id"));
     		list.add(bean);
  		}
    	return list;
  	}
	
	/**
	 * Each student in data gets uid, name and logo, followed by its required class array.
	 */
	public static ArrayList<StudentBean> getStudentByGroupIdText(String responseText) throws Exception{
 		JSONArray jsArray = isNull(responseText).getJSONArray("data");
    	ArrayList<StudentBean> list = new ArrayList<StudentBean>();
    	for (int i = 0; i < jsArray.length(); i++) {
     		JSONObject obj = jsArray.getJSONObject(i);
     		StudentBean bean = new StudentBean();
     		bean.setUid(obj.getString("uid"));
     		bean.setName(obj.getString("name"));
     		bean.setLogo(obj.getString("logo"));
     		JSONArray clArray = obj.getJSONArray("class");
     		// setClassid is called once per class entry, so a student with several classes keeps
     		// only the last id. An empty class array never calls setClassid.
     		for (int j = 0; j < clArray.length(); j++) {
     			JSONObject cobj = clArray.getJSONObject(j);
    	 		bean.setClassid(cobj.getString("id"));
    	 	}
     		list.add(bean);
  		}
    	return list;
  	}
	
	/**
	 * Reads id, name and year of each semester, with id stored through setSid.
	 */
	public static ArrayList<SemesterBean> getUserSemesterInfoText(String responseText) throws Exception{
 		JSONArray jsonArray = isNull(responseText).getJSONArray("data");
    	ArrayList<SemesterBean> list = new ArrayList<SemesterBean>();
    	for (int i = 0; i < jsonArray.length(); i++) {
     		JSONObject obj = jsonArray.getJSONObject(i);
     		SemesterBean bean = new SemesterBean();
     		bean.setSid(obj.getString("id"));
     		bean.setName(obj.getString("name"));
     		bean.setYear(obj.getString("year"));
     		list.add(bean);
  		}
    	return list;
  	}
		
	
	/**
	 * Unlike the list parsers, reads total and each from the top level of the reply rather than
	 * from data.
	 */
	public static StuGradeBean getTestGradeText(String responseText) throws Exception{
 		JSONObject json = isNull(responseText);
 		SSLog.d(LOGTAG, json.toString());
 		StuGradeBean bean = new StuGradeBean();
 		
 		// total supplies the overall grade and level.
 		JSONObject jsontotal = json.getJSONObject("total");
 		bean.setStugrade(jsontotal.getString("grade"));
 		bean.setLevel(jsontotal.getString("level"));
 		
     	// each holds one entry per test item with name, type, data, desc, grade and level,
     	// collected into the bean's item list.
     	JSONArray jsArray = json.getJSONArray("each");
    	ArrayList<StuGradeItemBean> itemList = new ArrayList<StuGradeItemBean>();
    	for (int i = 0; i < jsArray.length(); i++) {
     		JSONObject obj = jsArray.getJSONObject(i);
     		StuGradeItemBean itemBean = new StuGradeItemBean();
     		itemBean.setOptname(obj.getString("name"));
     		itemBean.setOpttype(obj.getString("type"));
     		itemBean.setOptdata(obj.getString("data"));
     		itemBean.setDesc(obj.getString("desc"));
     		itemBean.setOptgrade(obj.getString("grade"));
     		itemBean.setOptlevel(obj.getString("level"));
     		
     		itemList.add(itemBean);
  		}
    	bean.setItemList(itemList);
    	
    	return bean;
  	}
	
	/**
	 * Reads one page: has_next is kept as a string beside a list of AllTestItemBean built from
	 * data, each item carrying fifteen string fields.
	 */
	public static AllTestBean getAllOrderItemText(String responseText) throws Exception{
		JSONObject json = isNull(responseText);
		AllTestBean allTest = new AllTestBean();
		allTest.setHasnext(json.getString("has_next"));
     	JSONArray jsonArray = json.getJSONArray("data");
    	ArrayList<AllTestItemBean> list = new ArrayList<AllTestItemBean>();
    	for (int i = 0; i < jsonArray.length(); i++) {
    		AllTestItemBean bean = new AllTestItemBean();
     		JSONObject obj = jsonArray.getJSONObject(i);
     		bean.setId(obj.getString("id"));
     		bean.setSemesterid(obj.getString("semester_id"));
     		bean.setBtime(obj.getString("btime"));
     		bean.setEtime(obj.getString("etime"));
     		bean.setCtime(obj.getString("ctime"));
     		bean.setLocation(obj.getString("location"));
     		bean.setTotalusernum(obj.getString("total_user_num"));
     		bean.setOrderusernum(obj.getString("order_user_num"));
     		// test_ids and test_names are stored whole, as single strings, through setTestid and
     		// setTestnmae.
     		bean.setTestid(obj.getString("test_ids"));
     		bean.setStatus(obj.getString("status"));
     		bean.setAttention(obj.getString("attention"));
     		bean.setTestnmae(obj.getString("test_names"));
     		bean.setSemestername(obj.getString("semester_name"));
     		bean.setDesc(obj.getString("desc"));
     		bean.setChoosedflag(obj.getString("choosed_flag"));
     		
     		list.add(bean);
  		}
    	allTest.setItemlist(list);
    	return allTest;
	}
	
	/**
	 * Reads the same envelope and the same fifteen fields as getAllOrderItemText, so both replies
	 * must share one item layout.
	 */
	public static AllTestBean getMyOrderTest(String responseText) throws Exception{
		JSONObject json = isNull(responseText);
		AllTestBean allTest = new AllTestBean();
		allTest.setHasnext(json.getString("has_next"));
     	JSONArray jsonArray = json.getJSONArray("data");
    	ArrayList<AllTestItemBean> list = new ArrayList<AllTestItemBean>();
    	for (int i = 0; i < jsonArray.length(); i++) {
    		AllTestItemBean bean = new AllTestItemBean();
     		JSONObject obj = jsonArray.getJSONObject(i);
     		bean.setId(obj.getString("id"));
     		bean.setSemesterid(obj.getString("semester_id"));
     		bean.setBtime(obj.getString("btime"));
     		bean.setEtime(obj.getString("etime"));
     		bean.setCtime(obj.getString("ctime"));
     		bean.setLocation(obj.getString("location"));
     		bean.setTotalusernum(obj.getString("total_user_num"));
     		bean.setOrderusernum(obj.getString("order_user_num"));
     		bean.setTestid(obj.getString("test_ids"));
     		bean.setStatus(obj.getString("status"));
     		bean.setAttention(obj.getString("attention"));
     		bean.setTestnmae(obj.getString("test_names"));
     		bean.setSemestername(obj.getString("semester_name"));
     		bean.setDesc(obj.getString("desc"));
     		bean.setChoosedflag(obj.getString("choosed_flag"));
     		
     		list.add(bean);
  		}
    	allTest.setItemlist(list);
    	return allTest;
 	}
	
	/**
	 * Combines two required top-level objects: prescription (id, attention, content) and
	 * attachment (content and a resource array).
	 */
	public static PrescriptionAttachBean getTestPrescriptionText(String responseText) throws Exception{
 		JSONObject json = isNull(responseText);
     	
		PrescriptionAttachBean pabean = new PrescriptionAttachBean();
		JSONObject pjson = json.getJSONObject("prescription");
		PrescriptionBean pbean = new PrescriptionBean();
		pbean.setId(pjson.getString("id"));
		pbean.setAttention(pjson.getString("attention"));
		pbean.setContent(pjson.getString("content"));
		pabean.setPrescrip(pbean);
		
    	AttachmentBean abean = new AttachmentBean();
    	JSONObject ajson = json.getJSONObject("attachment");
     	abean.setContent(ajson.getString("content"));
     	
     	// Each resource entry becomes an AttachResouceBean with its type and url; an empty array
     	// gives an attachment with an empty resource list.
     	JSONArray ajsArray = ajson.getJSONArray("resource");
     	ArrayList<AttachResouceBean> tmpLsit = new ArrayList<AttachResouceBean>();
     	for (int i = 0; i < ajsArray.length(); i++) {
      		JSONObject tmpJson = ajsArray.getJSONObject(i);
      		AttachResouceBean attbean = new AttachResouceBean();
      		attbean.setType(tmpJson.getString("type"));
      		attbean.setUrl(tmpJson.getString("url"));
      		
      		tmpLsit.add(attbean);
   		}
      	abean.setResource(tmpLsit);
     	 
    	
    	pabean.setAttch(abean);
    	
    	return pabean;
  	}
}
