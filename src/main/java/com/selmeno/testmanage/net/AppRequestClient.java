/*
 * Sends the app's server requests over HTTP through one static asynchronous client. Each public
 * method fills a RequestParams with the current login token from UserInfo plus its own fields,
 * then calls post. post prefixes the server root, sets a 30-second timeout and a Referer header,
 * and dispatches the request. The methods return at once, and the outcome reaches the caller's
 * AsyncHttpResponseHandler. The client is shared state, so settings made during one call stay on
 * it for later calls.
 */
package com.selmeno.testmanage.net;

import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.http.AsyncHttpClient;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.http.RequestParams;

/**
 * 请求客户端
 *
 */
public class AppRequestClient {
	
	/**
	 * Tag used when request parameters are logged through SSLog.
	 */
	private static final String LOGTAG = LogUtil.makeLogTag(AppRequestClient.class);
	/**
	 * Single client shared by every method, so the timeout and header calls in post and get change
	 * this one instance for all later requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static final String BASE_URL = "http://" + com.selmeno.tiantianke.MyContants.DO_MAIN;

    /**
     * Builds the full URL, sets a 30000 ms timeout and a Referer of the server root, then starts
     * the POST. It does not wait for the reply, which is delivered to responseHandler.
     */
    private static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) throws Exception{
    	url = BASE_URL + url;
    	client.setTimeout(30000);
    	client.addHeader("Referer", BASE_URL);
        client.post(url, params, responseHandler);
    }
    
    /**
     * Same preparation as post, but issues a GET with the given params.
     */
    private static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler){
    	url = BASE_URL + url;
    	client.setTimeout(30000);
    	client.addHeader("Referer", BASE_URL);
        client.get(url, params, responseHandler);
    }
    
    /**
     * The token is read from UserInfo on each call, so a request made after a login or token
     * change carries the current value.
     */
    public static void getAllTestType(AsyncHttpResponseHandler responseHandler) throws Exception{
    	 RequestParams params = new RequestParams();
    	 params.put("token", UserInfo.getToken());
    	 post("/index.php?app=interface&mod=Sports&act=getAllTestType", params, responseHandler);
    }
    
    public static void getAllMyTestType(AsyncHttpResponseHandler responseHandler) throws Exception{
   	 RequestParams params = new RequestParams();
   	 params.put("token", UserInfo.getToken());
   	 post("/index.php?app=interface&mod=Sports&act=getAllMyTestType", params, responseHandler);
   }
    
    public static void getAllClass(AsyncHttpResponseHandler responseHandler) throws Exception{
     	RequestParams params = new RequestParams();
       	params.put("token", UserInfo.getToken());
       	post("/index.php?app=interface&mod=Sports&act=getAllClass", params, responseHandler);
   }
    
    /**
     * Sends orderid as gids and stuid as uids, both passed through unchanged as strings.
     */
    public static void getStudentByGroupId(String orderid, String stuid, AsyncHttpResponseHandler responseHandler) throws Exception{
     	RequestParams params = new RequestParams();
       	params.put("token", UserInfo.getToken());
       	params.put("gids", orderid);
       	params.put("uids", stuid);
       	post("/index.php?app=interface&mod=Sports&act=getStudentByGroupId", params, responseHandler);
   }
    
    /**
     * Sends the student number as no and logs it before posting; this action sits in the User
     * module rather than Sports.
     */
    public static void searchStudentByNo(String stuid, AsyncHttpResponseHandler responseHandler) throws Exception{
     	RequestParams params = new RequestParams();
       	params.put("token", UserInfo.getToken());
       	params.put("no", stuid);
    	SSLog.d(LOGTAG, "params:no=" + stuid);
       	post("/index.php?app=interface&mod=User&act=searchStudentByNo", params, responseHandler);
   }
    
    /**
     * Posts to the uploadTestData action, with orderid sent as order_ids and the testdata string
     * as user_data, both unchanged.
     */
    public static void getUploadTestData(String orderid, String testdata, AsyncHttpResponseHandler responseHandler) throws Exception{
   	 RequestParams params = new RequestParams();
   	 params.put("token", UserInfo.getToken());
   	 params.put("order_ids", orderid);
   	 params.put("user_data", testdata);
   	 post("/index.php?app=interface&mod=Sports&act=uploadTestData", params, responseHandler);
   }
    
     /**
      * Sends the grade type and the semester id as given.
      */
     public static void getTestGrade(String type, String semesterid, AsyncHttpResponseHandler responseHandler) throws Exception{
    	 RequestParams params = new RequestParams();
    	 params.put("token", UserInfo.getToken());
    	 params.put("type", type);
    	 params.put("semester_id", semesterid);
    	 post("/index.php?app=interface&mod=Sports&act=getTestGrade", params, responseHandler);
   }
     
     public static void getUserSemesterInfo(AsyncHttpResponseHandler responseHandler) throws Exception{
    	 RequestParams params = new RequestParams();
    	 params.put("token", UserInfo.getToken());
    	 post("/index.php?app=interface&mod=Sports&act=getUserSemesterInfo", params, responseHandler);
   }
     
     /**
      * Page position and page size go out as cur_id and num, exactly as the given strings, and are
      * logged before sending.
      */
     public static void getAllOrderItem(String pageIndex, String pageCount, AsyncHttpResponseHandler responseHandler) throws Exception{
    	 RequestParams params = new RequestParams();
    	 params.put("token", UserInfo.getToken());
    	 params.put("cur_id", pageIndex);//分页编号
    	 params.put("num", pageCount);//每页条数
    	 SSLog.d(LOGTAG, "getAllOrderItem-params:cur_id=" + pageIndex + " num=" + pageCount);
    	 post("/index.php?app=interface&mod=Sports&act=getAllOrderItem", params, responseHandler);
   }
     
     /**
      * Same paging parameters as getAllOrderItem, sent to getMyOrderTest without logging.
      */
     public static void getMyOrderTest(String pageIndex, String pageCount, AsyncHttpResponseHandler responseHandler) throws Exception{
    	 RequestParams params = new RequestParams();
    	 params.put("token", UserInfo.getToken());
    	 params.put("cur_id", pageIndex);//分页编号
    	 params.put("num", pageCount);//每页条数
    	 post("/index.php?app=interface&mod=Sports&act=getMyOrderTest", params, responseHandler);
   }
     
     /**
      * Posts to the orderTest action, with aptid sent as id and cancelflag as cancel_flag.
      */
     public static void getOrderTest(String aptid, String cancelflag, AsyncHttpResponseHandler responseHandler) throws Exception{
    	 RequestParams params = new RequestParams();
    	 params.put("token", UserInfo.getToken());
    	 params.put("id", aptid);//预约排期id
    	 params.put("cancel_flag", cancelflag);//取消标识
    	 post("/index.php?app=interface&mod=Sports&act=orderTest", params, responseHandler);
   }
     
     /**
      * Sends five identifiers unchanged and logs all of them on one line before posting.
      */
     public static void getTestPrescription(String qualityid, String roomFlag, String instrumentFlag, String testId, String semesterid, AsyncHttpResponseHandler responseHandler) throws Exception{
    	 RequestParams params = new RequestParams();
    	 params.put("token", UserInfo.getToken());
    	 params.put("quality_id", qualityid);
    	 params.put("room_flag", roomFlag);
    	 params.put("instrument_flag", instrumentFlag);
    	 params.put("test_id", testId);
    	 params.put("semester_id", semesterid);
    	SSLog.d(LOGTAG, "quality_id=" + qualityid + " room_flag=" + roomFlag + " instrument_flag=" + instrumentFlag
    			+ " test_id=" + testId + " semester_id=" + semesterid);
    	 post("/index.php?app=interface&mod=Sports&act=getTestPrescription", params, responseHandler);
   }
     
     /**
      * Posts content, resource and class_ids to editPrescripthon, logging the three values first.
      */
     public static void getEditPrescripthon(String content, String resource, String classids, AsyncHttpResponseHandler responseHandler) throws Exception{
    	 RequestParams params = new RequestParams();
    	 params.put("token", UserInfo.getToken());
    	 params.put("content", content);
    	 params.put("resource", resource);
    	 params.put("class_ids", classids);
    	SSLog.d(LOGTAG, "content=" + content + " resource=" + resource + " class_ids=" + classids);
    	 post("/index.php?app=interface&mod=Sports&act=editPrescripthon", params, responseHandler);
   }
    
    
}
