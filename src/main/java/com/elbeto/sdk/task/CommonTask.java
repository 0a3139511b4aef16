/*
 * Sends a caller-built parameter table through HttpSender and returns the server's reply text,
 * unparsed, in a CommonResponse. The address goes through the serverUrl field, which each request
 * call sets before sending and CommonRequest.getUrl reads, so calls on one instance share it.
 */
package com.elbeto.sdk.task;

import android.text.TextUtils;

import com.elbeto.sdk.app.core.ApiUrls;
import com.elbeto.sdk.http.HttpSender;
import com.elbeto.sdk.http.ResponseCallback;
import com.elbeto.sdk.util.Logger;
import com.elbeto.sdk.union.base.BaseParser;
import com.elbeto.sdk.union.base.BaseRequest;
import com.elbeto.sdk.union.base.BaseResult;

import java.util.ArrayList;
import java.util.Hashtable;

public class CommonTask {

	/**
	 * Null or empty means the default API address is used.
	 */
	private String serverUrl;

	public CommonResponse request(Hashtable<String, Object> params) {
		CommonResponse commonResponse = null;
		if(null != params){
			// Cleared so that a URL left by an earlier two-argument call on this instance is not
			// reused.
			this.serverUrl = null;
			ArrayList<Hashtable<String, Object>> paramsList = 
					new ArrayList<Hashtable<String,Object>>();
			paramsList.add(params);
			BaseRequest request = new CommonRequest();
			ResponseCallback callback = new CommonResponseParser();
			request.setParams(paramsList);
			try {
				HttpSender.send(request, callback);
				// Created only after send returns normally, then passed to the parser's onResult;
				// a null params table or any exception gives null instead.
				commonResponse = new CommonResponse();
				callback.onResult(commonResponse);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError("[CommonTask request]:catch->"+e.getMessage());
			}
		}
		return commonResponse;
	}

	public CommonResponse request(String url, Hashtable<String, Object> params) {
		CommonResponse commonResponse = null;
		if(null != url && null != params){
			this.serverUrl = url;
			ArrayList<Hashtable<String, Object>> paramsList = new ArrayList<Hashtable<String,Object>>();
			paramsList.add(params);
			BaseRequest request = new CommonRequest();
			ResponseCallback callback = new CommonResponseParser();
			request.setParams(paramsList);
			try {
				HttpSender.send(request, callback);
				commonResponse = new CommonResponse();
				callback.onResult(commonResponse);
			} catch (Exception e) {
				// Unlike the one-argument form, failures here are not logged.
				commonResponse = null;
			}
		}
		return commonResponse;
	}

	class CommonRequest extends BaseRequest {
		@Override
		public String getUrl() {
			// falls back to the default API address when no url was given
			if(TextUtils.isEmpty(CommonTask.this.serverUrl)){
				// Stored back so that serverUrl holds the address actually used.
				this.url = CommonTask.this.serverUrl = ApiUrls.apiBaseUrl;
			}else{
				this.url = CommonTask.this.serverUrl;
			}
			return this.url;
		}
	}

	class CommonResponseParser extends BaseParser<CommonResponse> {
		@Override
		protected void parse(CommonResponse commonResponse,String result) {
			// The reply is kept raw and success is always set, so callers must check the JSON
			// themselves.
			commonResponse.resultJson = result;
			commonResponse.setSuccess(true);
			return;
		}
	}

	public static class CommonResponse extends BaseResult {
		
		//接口返回的json数据
		private String resultJson;
		
		public String getResultJson() {
			return resultJson;
		}
		
	}
}
