/*
 * Parses a server reply into its top-level fields, each kept as text, and decodes the data field
 * through JSONUtil on demand. A reply that does not parse to a non-empty JSON object yields
 * retCode "-1". Network failures come through the second constructor.
 */
package com.eldetec.android.geek.http;

import android.text.TextUtils;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;

import java.util.List;
import java.util.Map;

/**
 * 服务器的返回: {"retCode":..., "errorMsg":..., "tipsContent":..., "data":...}
 */
public class Result {
	public static final String SUCCESS = "00000";

	private String retCode;
	private String errorMsg;
	private String tipsContent;
	private String data;

	public Result(String body) {
		Map<String, String> map = JSONUtil.getMapStr(body);
		// Null, unparseable or empty-object bodies all give an empty map, so all of them are
		// reported as a parse failure.
		if (map.isEmpty()) {
			retCode = "-1";
			errorMsg = "数据解析失败";
			return;
		}
		retCode = map.get("retCode");
		errorMsg = map.get("errorMsg");
		tipsContent = map.get("tipsContent");
		data = map.get("data");
	}

	public Result(String retCode, String errorMsg) {
		this.retCode = retCode;
		this.errorMsg = errorMsg;
	}

	public boolean isSuccess() {
		// Only the exact code "00000" counts; a null retCode is a failure.
		return SUCCESS.equals(retCode);
	}

	public String getRetCode() {
		return retCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getData() {
		return data;
	}

	public <T> T getObj(Class<T> clazz) {
		return JSONUtil.getObj(data, clazz);
	}

	public <T> List<T> getListObj(Class<T> clazz) {
		return JSONUtil.getListObj(data, clazz);
	}

	public Map<String, String> getMapStr() {
		return JSONUtil.getMapStr(data);
	}

	public String getTipsContent() {
		// Falls back to a tipsContent entry inside data when the top-level one is null or empty.
		return TextUtils.isEmpty(tipsContent) ? getMapStr().get("tipsContent") : tipsContent;
	}

	public void printErrorMsg() {
		if (!TextUtils.isEmpty(errorMsg)) {
			// Nothing is shown when there is no message.
			PrintUtil.toastMakeText(errorMsg);
		}
	}
}
