package com.fn.portal.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具类
 */
public class JsonUtils {

	private static Gson gson=new Gson();

	private JsonUtils() {

	}

	/**
	 * JSONOBject 转换为model
	 *
	 * @param jsonObj  json对象
	 * @param resultCls 结果Model类
	 * @return 结果类实例
	 */
	public static <T> T parserJSONObject(JSONObject jsonObj,
			Class<T> resultCls) {
		return gson.fromJson(jsonObj.toString(),resultCls);
	}

	/**
	 * json转换为model
	 *
	 * @param json  json字符串
	 * @param resultCls 结果Model类
	 * @return 结果类实例
	 */
	public static <T> T parserJSONObject(String json,
										 Class<T> resultCls) {
		return gson.fromJson(json,resultCls);
	}
	/**
	 * JSONOArray 转换为model
	 *
	 * @param jsonObj  jsonobject
	 * @param type Type
	 * @return model
	 * @throws JSONException 异常
	 */
	public static <T> List<T> parserJSONArray(JSONArray jsonObj,
			Type type) throws JSONException {
		// Gson parses the array's text as the given type, which must be a list type or a cast
		// error follows.
		return gson.fromJson(jsonObj.toString(), type);
	}
	/**
	 * JSONOArray 转换为model
	 *
	 * @param jsonString jsonString
	 * @return model
	 */
	public static <T> List<T> parserJSONArray(String jsonString,
											  Class<T> clazz) {
		return gson.fromJson(jsonString, TypeToken.getParameterized(ArrayList.class, clazz).getType());
	}
	/**
	 * 检验是否满足json的格式
	 */
	public static boolean isJson(String json) {
		// Only checks the braces, so a top-level array or malformed body between braces still
		// passes.
		if (json != null && json.length() >= 2 && json.startsWith("{") && json.endsWith("}")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 检验是否满足json的格式而且正确
	 */
	public static boolean isLeagleFNJson(String json,String requestURL) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// Only code 1 counts as legal; a missing or null code, or any other value, is logged
			// with the URL and returns false.
			if(jsonObject.has("code")&&!jsonObject.isNull("code")&&jsonObject.getInt("code")==1){
				return true;
			}else {
				LogUtils.e("illegal url: "+requestURL+"    json: "+json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * code为0时为正确数据
	 */
	public static boolean isCodeJson0(String json,String requestURL) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.has("code")&&!jsonObject.isNull("code")&&jsonObject.getInt("code")==0){
				return true;
			}else {
				LogUtils.e("illegal url: "+requestURL+"    json: "+json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static String getFNErrorMsg(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// Codes below -1000 yield an empty message, so callers can tell them apart from a null
			// return on bad input.
			if(jsonObject.has("code")&&jsonObject.getInt("code")<-1000){
				return "";
			}
			if(jsonObject.has("msg")&&!jsonObject.isNull("msg")){
				return jsonObject.getString("msg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
