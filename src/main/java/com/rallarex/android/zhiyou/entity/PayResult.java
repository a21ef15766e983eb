/*
 * Parses a raw payment result into its three known items by scanning it with one regex; each match
 * overwrites the field for its key, so a repeated key keeps its last value, unknown keys are
 * ignored, and toString rebuilds the same key={value} layout.
 */
package com.rallarex.android.zhiyou.entity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果:resultStatus={9000};memo={...};result={...}
 * 缺少的项为空字符串,所以 getResultStatus() 不为 null
 */
public class PayResult {

	/** 一项的值到下一项 ";key={" 或末尾为止,值里可以有 ";" 和 "}" */
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public PayResult(String rawResult) {
		// rawResult must be non-null. For resultStatus={9000};memo={};result={a;b} the lazy group
		// ends only where the lookahead sees ";word={" or the end, giving 9000, "" and "a;b";
		// input with no matching item leaves all three empty.
		Matcher matcher = ITEM.matcher(rawResult);
		while (matcher.find()) {
			String key = matcher.group(1);
			String value = matcher.group(2);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
