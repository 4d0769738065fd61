package com.evrania.gm.request;

import com.evrania.gm.config.GMConstants;
import com.evrania.sdk.support.DigestUtil;
import com.evrania.gm.utils.GMLogger;
import com.evrania.gm.utils.GMNetworkImpl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The base request which has default parameters for all of the request. 
 */
public class BaseReqeust {
	
	/** time */
    private static final String     _TIME_ = "time";
	/** sign */
    private static final String     _SIGN_ = "sign";
	/** key */
    private static final String     _KEY_ = "key";
	/** method */
    private static final String     _METHOD_ = "method";

	
	/**
	 * key value info about the request parameters. 
	 */
	private TreeMap<String, String> httpPostParams = null ;

	
	
	/**
	 * constructor
	 * @param requestMethod   the request method  e.g : addTicket/getTicketList/... 
	 */
	public BaseReqeust(String requestMethod) {
		// TreeMap keeps parameters sorted by key. The signed string and the posted order are
		// therefore fixed for a given set of parameters.
		super() ;
	    httpPostParams = new TreeMap<String, String>() ; 
	    
	    // Client time in milliseconds.
	    setKeyValuePair(_TIME_, System.currentTimeMillis()+"");
	    setKeyValuePair(_METHOD_, requestMethod);
	}
	
	
	/**
	 * set the key-value entry for the http-request-parameters.
	 * @param key      the key
	 * @param value    the value
	 */
	public void setKeyValuePair(String key, String value) {
		if (httpPostParams == null || 
				key == null || "".equals(key) ) {
			return ;
		}			
		
		// A null value is stored as "", so the key is still sent and signed.
		if (value == null) {
			value = "";
		}

		httpPostParams.put(key,value);
	}
	
	
	/**
	 * remove the key-value entry for the http-request-parameters.
	 * @param key      the key
	 */
	public void removeKeyValuePair(String key) {
		if (httpPostParams == null || 
				key == null || "".equals(key) ) {
			return ;
		}	
		
		httpPostParams.remove(key) ;
	}

	
	
	/**
	 * just do the most simple request.
	 */
	public String exec() {
		// Every request posts to GM_URL with the signed parameters and returns the raw response
		// body.
		return GMNetworkImpl.doHttpPostRequest(GMConstants.GM_URL, toHttpParams()) ;
	}
	
	
	
	/**
	 * build the sign for the request.
	 * @return   the sign string
	 */
	public String buildSign() {
		
       // The key takes part only in the signature and is removed before sending. For
       // method=getTicketList and time=123, the signed string is "key=" + GM_KEY +
       // "&method=getTicketList&time=123".
       setKeyValuePair(_KEY_, GMConstants.GM_KEY); 
       
		Set<Map.Entry<String,String>> entries = httpPostParams.entrySet() ;
		Iterator<Map.Entry<String,String>> its = entries.iterator() ;
		
		StringBuffer sb = new StringBuffer() ;
		while(its != null && its.hasNext()) {
			Map.Entry<String,String> entry = its.next();
	        // Only values are URL-encoded (form encoding, so a space becomes "+"). Keys are used
	        // as they are.
	        sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()));
	        if(its.hasNext()) {
	        	sb.append("&") ;
	        }
	      }
		
		String sign = DigestUtil.md5Hex(sb.toString()) ;
		
		if(sign != null) {
			sign = sign.toLowerCase() ;
			GMLogger.i("r2_sdk","request data sign -> "+ sign);
		}
		
		/**删除GM KEY, 以免影响后续的请求. */
		removeKeyValuePair(_KEY_) ;
		
		return sign ;
	}
	
	
	
	/**
	 * convert the request parameters into http-request-format
	 * @return  the http-reqeust-parameters
	 */
	public ArrayList<NameValuePair> toHttpParams() {
		
		// Call once per request. The sign is added after signing, so a second call would also sign
		// the earlier sign entry.
		String sign = buildSign() ;
		setKeyValuePair(_SIGN_, sign); ;
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>() ;
		
		Set<Map.Entry<String,String>> entries = httpPostParams.entrySet() ;
		Iterator<Map.Entry<String,String>> its = entries.iterator() ;
		
		StringBuffer sb = new StringBuffer() ;
		
		 while(its != null && its.hasNext()) {
			  Map.Entry<String,String> entry = its.next();
			  
			  params.add(new BasicNameValuePair(entry.getKey(), entry.getValue())) ;
			  
			  /** 关于所含的图片数据，则在log中忽略*/
			  if(!"image_data".equalsIgnoreCase(entry.getKey())) {
			     sb.append(entry.getKey() + "=" + entry.getValue());
			     if(its.hasNext()) {
			    	 sb.append("&") ;
			     }
			   }
	      }
		
		GMLogger.i("r2_sdk","request data -> " + sb.toString());
		
		return params ;
	}
	
}
