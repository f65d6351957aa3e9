/*
 * Fetches fish-way data from the server and hands the parsing to JSONUtils, while also exposing
 * several static lists and a shared PostInfo for other code. loadFishMethod sends an asynchronous
 * GET with empty parameters to the FISH_METHOD path and returns before any reply arrives.
 */
package com.raltabex.bean;

import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.JSONUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FishMethodHander {

	public static final String TAG = "FishMethodHander";
	
	public static ArrayList<FishMethod> dataList = new ArrayList<FishMethod>();
	
	public static ArrayList<FishMethod> list = new ArrayList<FishMethod>();
	
	public static List<Object> objList = new ArrayList<Object>();
	
	public static List<String> fishNameList = new ArrayList<String>();
	
	public static ArrayList<FishMethod> newListMethod = new ArrayList<FishMethod>();
	
	public static PostInfo commentPostInfo = new PostInfo();
	
	public void loadFishMethod() {

        RequestParams params = new RequestParams();
				
		// The handler runs later, when the reply arrives. A failure does nothing, so a caller gets
		// no signal that loading failed.
		TwitterRestClient.get(Constants.FISH_METHOD, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Parsing happens only when the result code is "0". Any other code is dropped
					// silently, and a JSONException is only printed.
					if (JSONUtils.getResult(response).equals("0")) {
						JSONUtils.getFishMethod(response);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
}
