/*
 * Reports a player's role to the server as command 10902 and returns whether the server accepted
 * it. reportRole builds the parameter table, sends it with HttpSender and hands a fresh
 * RoleReportResponse to RoleReportResponseParser. The parser sets success from the first 10902
 * entry in the JSON array reply. A null return means sending threw.
 */
package com.elbeto.sdk.task;

import com.elbeto.sdk.http.HttpSender;
import com.elbeto.sdk.http.ResponseCallback;
import com.elbeto.sdk.union.base.BaseParser;
import com.elbeto.sdk.union.base.BaseRequest;
import com.elbeto.sdk.union.base.BaseResult;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 角色上报接口
 */
public class RoleReportTask {

	public RoleReportResponse reportRole(String userId,
			String username,String roleId,String rolename,String roleLevel,String serverId,String servername,String rolelevelext,String rolePower,int type){
		ArrayList<Hashtable<String, Object>> paramsList = new ArrayList<Hashtable<String,Object>>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", 10902);
		// Nulls are replaced by empty strings because Hashtable rejects null values and would
		// throw NullPointerException.
		params.put("userid", userId == null ? "" : userId);
		params.put("username", username == null ? "" : username);
		
		params.put("role", roleId == null ? "" : roleId);
		params.put("rolename", rolename == null ? "" : rolename);
		params.put("rolelevel", roleLevel == null ? "" : roleLevel);
		params.put("serverid", serverId == null ? "" : serverId);
		params.put("servername", servername == null ? "" : servername);
		params.put("rolelevelext", rolelevelext == null ? "" : rolelevelext);
		params.put("rolepower", rolePower == null ? "" : rolePower);
		params.put("type", type);
		
		paramsList.add(params);
		BaseRequest request = new RoleReportRequest();
		ResponseCallback callback = new RoleReportResponseParser();
		request.setParams(paramsList);
		RoleReportResponse roleReportResponse;
		try {
			HttpSender.send(request, callback);
			roleReportResponse = new RoleReportResponse();
			callback.onResult(roleReportResponse);
		} catch (Exception e) {
			// Failures are swallowed without logging.
			roleReportResponse = null;
		}
		return roleReportResponse;
	}

	/**
	 * Adds nothing to BaseRequest, so the URL comes from the base class rather than a default set
	 * here.
	 */
	class RoleReportRequest extends BaseRequest {
	}

	class RoleReportResponseParser extends BaseParser<RoleReportResponse> {
		@Override
		protected void parse(RoleReportResponse roleReportResponse, String result) {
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
						case 10902:
							if(code != 1){
								roleReportResponse.setSuccess(false);
								roleReportResponse.setMsg(msg);
								return ;
							}
							// Parsing stops at the first 10902 entry, whether it succeeded or not.
							// A reply without such an entry leaves success untouched.
							roleReportResponse.setSuccess(true);
							return ;
					}
				}
			}catch (Exception e) {
				// A JSON error only records the exception message; success is not changed here.
				roleReportResponse.setMsg(e.getMessage());
			}
		}
	}

	public static class RoleReportResponse extends BaseResult {
	}
}
