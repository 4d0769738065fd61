/*
 * Parses one Graph API app-request JSON object into flat public string fields, and turns a
 * response body whose "data" array holds such objects into a list. getGameRequests creates each
 * instance with the no-arg constructor and fills it through parseJsonObject, the same method the
 * JSON constructor calls. Nested "application", "from" and "to" blocks fill their fields only when
 * present, so those fields stay null when a block is missing. Top-level strings that are missing
 * become "". toString prints every field except originalJson, for logging.
 */
package com.evrania.sdk.facebook.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
  从 facebook 获取的 gamerequest 的实体类型
  https://graph.facebook.com/me/apprequests/?access_token=ACCESS_TOKEN

  @param
  applicationName : 游戏名字
  applicationNamespace : 游戏 namespace
  applicationId : 游戏 id
  created_time : 游戏 请求被创建的时间
  data : 请求数据
  fromUserFbId : 发送该请求的用户fb id
  fromUserFbName : 发送该请求的用户名
  message : 该请求的message
  toUserFbId : 请求接收方的fb id
  toUserFbName : 请求接收方的fb name
  requestId : 请求id
  originalJson : 原始json 数据
 */
public class FbGameRequest {

    /**
     * All fields start null and are overwritten only by parseJsonObject, so a null here means
     * either no parse happened or the enclosing JSON block was absent.
     */
    public String applicationName                 = null;
    public String applicationNamespace            = null;
    public String applicationId                   = null;
    public String created_time                    = null;
    public String data                            = null;
    public String fromUserFbId                    = null;
    public String fromUserFbName                  = null;
    public String message                         = null;
    public String toUserFbId                      = null;
    public String toUserFbName                    = null;
    public String requestId                       = null;
    public String originalJson                    = null;

    public FbGameRequest() {
    }
    
    /**
     * Same result as the no-arg constructor followed by parseJsonObject(json).
     */
    public FbGameRequest(JSONObject json) {
    	parseJsonObject(json);
    }
    
    /**
     * A null argument changes nothing, leaving every field, including originalJson, as it was.
     */
    public void parseJsonObject(JSONObject myjson) {
    	if(myjson != null){
    		originalJson = myjson.toString();
    		/*
    		 * "application" -> {
    		 * 	"name" -> name,
    		 * 	"namespace" -> namespace,
    		 * 	"id" -> id,
    		 * }
    		 * 
		     * "data" -> data,
		     * "created_time" -> time,
		  	 * "from" -> {
			 * 	"id" -> {},
			 * 	"name" -> {}
		  	 * }, 
		  	 * "to" -> {
			 * 	"id" -> {},
			 * 	"name" -> {}
		  	 * },
		  	 * "message" -> message,
    		 * "id" -> "",
    		 */
    		
    		JSONObject application = myjson.optJSONObject("application");
    		// Without an "application" object the three application fields keep their prior value
    		// (null on a fresh instance) instead of becoming "".
    		if(application != null){
    			applicationName = application.optString("name", "");
    			applicationNamespace = application.optString("namespace", "");
    			applicationId = application.optString("id", "");
    		}
    		
    		created_time = myjson.optString("created_time", "");
    		
    		data = myjson.optString("data", "");
    		
    		JSONObject from = myjson.optJSONObject("from");
    		if(from != null){
    			fromUserFbId = from.optString("id", "");
    			fromUserFbName = from.optString("name", "");
    		}
    		
    		JSONObject to = myjson.optJSONObject("to");
    		if(to != null){
    			toUserFbId = to.optString("id", "");
    			toUserFbName = to.optString("name", "");
    		}
    		
    		message = myjson.optString("message", "");
    		// Only the part before the first underscore is kept. For example, an id of "111_222"
    		// splits to ["111","222"] and requestId becomes "111", while an id without "_" is kept
    		// whole.
    		String tempRequestId = myjson.optString("id", "");
    		if(tempRequestId != null && !"".equals(tempRequestId)){
    			String[] tempArray = tempRequestId.split("_");
    			// An id made only of underscores splits to an empty array, so this length check
    			// leaves requestId null.
    			if(tempArray != null && tempArray.length > 0){
    				requestId = tempArray[0];
    			}
    		}
    	}
    }
    
    @Override
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("Request:[");
    	
    	sb.append("applicationName=" + applicationName + ",");
    	sb.append("applicationNamespace=" + applicationNamespace + ",");
    	sb.append("applicationId=" + applicationId + ",");
    	sb.append("created_time=" + created_time + ",");
    	sb.append("data=" + data + ",");
    	sb.append("fromUserFbId=" + fromUserFbId + ",");
    	sb.append("fromUserFbName=" + fromUserFbName + ",");
    	sb.append("message=" + message + ",");
    	sb.append("toUserFbId=" + toUserFbId + ",");
    	sb.append("toUserFbName=" + toUserFbName + ",");
    	// Last entry, so it has no trailing comma. originalJson is deliberately not printed.
    	sb.append("requestId=" + requestId);
    	
    	sb.append("]");
    	return sb.toString();
    }
	
	/*
	 * 传入从facebook获取到的 gameRequests 的原始 JSON String 数据，返回对应的 GameRequest 实体类对象List
	 * @param
	 * gameRequestsJson : 从facebook获取到的 gameRequests 的原始 JSON String 数据
	 * @return
	 * List<FbGameRequest> 与 gameRequestsJson 中 gameRequest 对应的 FbGameRequest 对象的List
	 */
	public static ArrayList<FbGameRequest> getGameRequests(String gameRequestsJson) {
		// The returned list is never null: null input, a missing "data" array or unparsable JSON
		// all yield an empty list.
		ArrayList<FbGameRequest> gameRequests = new ArrayList<FbGameRequest>();
		try {
			if (gameRequestsJson != null) {
				// The body must be a JSON object; a parse failure throws JSONException, which the
				// catch below absorbs.
				JSONArray arr = new JSONObject(gameRequestsJson).optJSONArray("data");
				if (arr != null) {
					int len = arr.length();
					for (int i = 0; i < len; i++) {
						// getJSONObject throws if an element is not an object. The catch then
						// stops the loop, and the method returns the requests parsed before that
						// element.
						JSONObject temp = arr.getJSONObject(i);
						if (temp != null) {
							FbGameRequest req = new FbGameRequest();
							req.parseJsonObject(temp);
							gameRequests.add(req);
						}
					}
					return gameRequests;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on null input, on a missing "data" array and after an exception; each case
		// returns the same list built above.
		return gameRequests;
	}
}
