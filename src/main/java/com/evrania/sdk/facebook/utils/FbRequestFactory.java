package com.evrania.sdk.facebook.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class FbRequestFactory {

	/*
	 * 根据请求的url 和 post的参数 返回 HttpPost
	 * @param
	 * url 请求的地址
	 * postParams 该post请求的参数
	 * @return
	 * HttpPost 根据上述参数生成的HttpPost
	 * */
	public static HttpPost getHttpPost(String url,ArrayList<NameValuePair> postParams) {
		HttpPost httpPost = null;
		// A null or empty url returns null rather than a request.
		if(url != null && !"".equals(url)){
			httpPost = new HttpPost(url);
			if( postParams != null && postParams.size() > 0){
				try {
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, "UTF-8");
					httpPost.setEntity(entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return httpPost;
	}
	
	/*
	 * 根据请求的url 和 get的参数 返回 HttpGet
	 * @param
	 * url 请求的地址
	 * getParams 该get请求的参数
	 * @return
	 * HttpGet 根据上述参数生成的HttpGet
	 * */
	public static HttpGet getHttpGet(String url,ArrayList<NameValuePair> getParams) {
		HttpGet httpGet = null;
		if(url != null && !"".equals(url)){
			StringBuffer sb = new StringBuffer();
			sb.append(url);
			if( getParams != null && getParams.size() > 0){
				// The "?" is always added, so a url that already has a query gets a second "?".
				sb.append("?");
				
				int len = getParams.size();
				for(int i = 0;i < len;i ++){
					NameValuePair nv = getParams.get(i);
					// Names and values are URL-encoded, so values holding "&", "=" or spaces keep
					// the query as given.
					try {
						sb.append(URLEncoder.encode(nv.getName(), "UTF-8") + "=" + URLEncoder.encode(nv.getValue(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if(i != (len -1)){
						sb.append("&");
					}
				}
			}
			httpGet = new HttpGet(sb.toString());
		}
		return httpGet;
	}
}
