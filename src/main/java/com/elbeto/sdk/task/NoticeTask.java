/*
 * Asks the server for notices with command 1001 and sorts the reply into up to three NoticeInfo
 * slots: a notice, an ordinary update and a forced update. fetchNotices builds the fixed request
 * and sends it with HttpSender. It then hands a fresh NoticeResponse to NoticeResponseParser,
 * which reads the JSON array reply and fills the slots by message type. A null return means
 * sending threw; otherwise the success flag and message on the response tell how parsing went.
 */
package com.elbeto.sdk.task;

import android.text.TextUtils;

import com.elbeto.sdk.app.core.ApiUrls;
import com.elbeto.sdk.http.HttpSender;
import com.elbeto.sdk.http.ResponseCallback;
import com.elbeto.sdk.app.model.NoticeInfo;
import com.elbeto.sdk.union.base.BaseParser;
import com.elbeto.sdk.union.base.BaseRequest;
import com.elbeto.sdk.union.base.BaseResult;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeTask {
	public NoticeResponse fetchNotices() {
		ArrayList<Hashtable<String, Object>> paramsList = new ArrayList<Hashtable<String,Object>>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// The request carries no caller input, only command 1001 and a fixed infojson string.
		params.put("cmd", 1001);
		params.put("infojson", "{\"msgtype\":\"\"}");
		
		paramsList.add(params);
		BaseRequest request = new NoticeRequest();
		ResponseCallback callback = new NoticeResponseParser();
		request.setParams(paramsList);
		NoticeResponse noticeResponse;
		try {
			HttpSender.send(request, callback);
			noticeResponse = new NoticeResponse();
			callback.onResult(noticeResponse);
		} catch (Exception e) {
			e.printStackTrace();
			noticeResponse = null;
		}
		return noticeResponse;
	}
	
	
	class NoticeRequest extends BaseRequest {
		@Override
		public String getUrl() {
			// The default API address is filled in on first use and reused afterwards.
			if(TextUtils.isEmpty(url)){
				url = ApiUrls.apiBaseUrl;
			}
			return url;
		}
	}

	class NoticeResponseParser extends BaseParser<NoticeResponse> {
		@Override
		protected void parse(NoticeResponse clientResponse,String result) {
			try{
				// Any JSON error, such as a missing key read with a get method, ends parsing at
				// once and is only printed. The response keeps whatever was filled before the
				// error.
				JSONArray jsonArray = new JSONArray(result);
				
				int size = jsonArray.length();
				int cmd,code;
				String msg;
				for (int i = 0; i < size; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					cmd = item.getInt("cmd");
					code = item.getInt("code");
					msg = item.getString("message");
					// Only entries for command 1001 are read; any other cmd is skipped.
					switch (cmd) {
						case 1001:
							// A code other than 1 stops parsing with the server's message, even if
							// later entries exist.
							if(code != 1){
								clientResponse.setSuccess(false);
								clientResponse.setMsg(msg);
								return ;
							}
							JSONArray dataJson = item.getJSONArray("data");
							JSONObject dataItem;
							
							int dataSize = dataJson.length();
							for (int j = 0; j < dataSize; j++) {
								dataItem = dataJson.getJSONObject(j);
								// Each data item is matched by msgtype "1", "2" or "3", and other
								// types are ignored. A later item of the same type overwrites the
								// earlier one in its slot.
								String msgType = dataItem.getString("msgtype");
								
								if ("1".equals(msgType)) {
									NoticeInfo itemResponse = new NoticeInfo();
									
									itemResponse.msgType = msgType;
									itemResponse.msgId = dataItem.getString("msgid");
									// Values read without being stored still act as required-field
									// checks: a missing key throws and aborts the whole parse.
									dataItem.getLong("time");
									itemResponse.showType = dataItem.getInt("showtype");
									itemResponse.title = dataItem.getString("title");
									itemResponse.content = dataItem.getString("content");
									// isforce is optional here and falls back to 0 when absent or
									// not numeric.
									itemResponse.isForce = dataItem.optInt("isforce", 0);
									clientResponse.noticeInfo = itemResponse;
									clientResponse.setSuccess(true);
								}else if("2".equals(msgType)){
									NoticeInfo itemResponse = new NoticeInfo();
									
									itemResponse.msgType = msgType;
									itemResponse.msgId = dataItem.getString("msgid");
									dataItem.getLong("time");
									itemResponse.showType = dataItem.getInt("showtype");
									itemResponse.title = dataItem.getString("title");
									itemResponse.content = dataItem.getString("content");
									
									dataItem.getString("name");
									dataItem.getLong("filesize");
									dataItem.getString("filehash");
									dataItem.getString("versioncode");
									dataItem.getString("versionname");
									itemResponse.packageName = dataItem.getString("packagename");
									itemResponse.downloadUrl = dataItem.getString("downloadurl");
									dataItem.getString("icon");
									dataItem.getInt("acttype");
									itemResponse.isForce = dataItem.optInt("isforce", 0);
									
									clientResponse.updateInfo = itemResponse;
									clientResponse.setSuccess(true);
								}else if("3".equals(msgType)){
									NoticeInfo itemResponse = new NoticeInfo();
									
									itemResponse.msgType = msgType;
									itemResponse.msgId = dataItem.getString("msgid");
									dataItem.getLong("time");
									itemResponse.showType = dataItem.getInt("showtype");
									itemResponse.title = dataItem.getString("title");
									itemResponse.content = dataItem.getString("content");
									// Unlike types 1 and 2, isforce is required for a forced
									// update, so its absence aborts parsing.
									itemResponse.isForce = dataItem.getInt("isforce");
									
									dataItem.getLong("filesize");
									dataItem.getString("filehash");
									dataItem.getString("versioncode");
									dataItem.getString("versionname");
									itemResponse.packageName = dataItem.getString("packagename");
									itemResponse.downloadUrl = dataItem.getString("downloadurl");
									dataItem.getString("icon");
									dataItem.getInt("acttype");
									
									clientResponse.forceUpdateInfo = itemResponse;
									clientResponse.setSuccess(true);
								}
							}
							break;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class NoticeResponse extends BaseResult {
		
		//公告信息
		public NoticeInfo noticeInfo;
		//普通更新信息
		public NoticeInfo updateInfo;
		//强制更新信息
		public NoticeInfo forceUpdateInfo;
		
	}
}
