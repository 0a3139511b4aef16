/*
 * Places a payment order under command 1201. pay puts the caller's order and role details into a
 * table, sends it with HttpSender, and hands a fresh PayResponse to PayResponseParser. The parser
 * copies the order ids, pay data, ext and flag from the JSON array reply. It marks failure when
 * the server code is not 1, the order id is empty, or the JSON cannot be read. A null return means
 * sending threw.
 */
package com.elbeto.sdk.task;

import android.text.TextUtils;

import com.elbeto.sdk.app.core.ApiUrls;
import com.elbeto.sdk.http.HttpSender;
import com.elbeto.sdk.http.ResponseCallback;
import com.elbeto.sdk.union.base.BaseParser;
import com.elbeto.sdk.union.base.BaseRequest;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付接口;
 *
 */
public class PayTask {
	
	public AbsSDKPlugin.PayResponse pay(String userId, long appId,
			BigDecimal money, String appOrderId, String serverId,
			String roleId, String roleName, String ext,String infoJson,
			int lpt, int ai, int wi){
		ArrayList<Hashtable<String, Object>> paramsList = new ArrayList<Hashtable<String,Object>>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// Hashtable rejects null values, so any null String or BigDecimal argument makes its put
		// throw NullPointerException. That happens outside the try block, so pay throws instead of
		// returning null.
		params.put("cmd", 1201);
		params.put("userid", userId);
		params.put("appid", appId);
		
		params.put("money", money);
		params.put("apporderid", appOrderId);
		params.put("serverid", serverId);
		params.put("role", roleId);
		params.put("rolename", roleName);
		params.put("ext", ext);
		params.put("infojson", infoJson);
		params.put("lpt", lpt);
		params.put("ai", ai);
		params.put("wi", wi);
		// The currency is fixed and cannot be chosen by the caller.
		params.put("currency", "CNY");
		
		paramsList.add(params);
		BaseRequest request = new PayRequest();
		ResponseCallback callback = new PayResponseParser();
		request.setParams(paramsList);
		AbsSDKPlugin.PayResponse payResponse;
		try {
			HttpSender.send(request, callback);
			payResponse = new AbsSDKPlugin.PayResponse();
			callback.onResult(payResponse);
		} catch (Exception e) {
			e.printStackTrace();
			payResponse = null;
		}
		return payResponse;
	}

	class PayRequest extends BaseRequest {
		@Override
		public String getUrl() {
			if(TextUtils.isEmpty(this.url)){
				this.url = ApiUrls.apiBaseUrl;
			}
			return this.url;
		}
	}

	class PayResponseParser extends BaseParser<AbsSDKPlugin.PayResponse> {
		@Override
		protected void parse(AbsSDKPlugin.PayResponse payResponse,
				String result) {
			try{
				JSONArray jsonArray = new JSONArray(result);
				
				int size = jsonArray.length();
				int cmd,code;
				String msg;
				for (int i = 0; i < size; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					cmd = item.getInt("cmd");
					code = item.getInt("code");
					msg = item.getString("message");
					switch (cmd) {
						case 1201:
							if(code != 1){
								payResponse.setSuccess(false);
								payResponse.setMsg(msg);
								return ;
							}
							JSONObject dataJson = item.getJSONObject("data");
							String orderId = dataJson.getString("orderid");
							String channelOrderId = dataJson.getString("channelorderid");
							String payData = dataJson.getString("paydata");
							// ext and flag are optional and become empty strings when absent.
							// orderid, channelorderid and paydata are required and abort parsing
							// if missing.
							String ext = dataJson.optString("ext");
							String flagMsg = dataJson.optString("flag");
							payResponse.setOrderId(orderId);
							payResponse.setChannelOrderId(channelOrderId);
							payResponse.setPayData(payData);
							payResponse.setExt(ext);
							payResponse.setFlagMsg(flagMsg);
							// The fields are copied before this check, so a failed response still
							// carries whatever ids the server sent.
							if(TextUtils.isEmpty(orderId)){
								payResponse.setSuccess(false);
								payResponse.setMsg("orderid为空");
								return ;
							}
							break;
					}
				}
				// Reached when no 1201 entry reported failure, including a reply with no 1201
				// entry at all.
				payResponse.setSuccess(true);
			}catch (Exception e) {
				e.printStackTrace();
				// A JSON error marks failure but sets no message.
				payResponse.setSuccess(false);
			}
			
		}
	}
}
