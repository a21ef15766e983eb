/*
 * Converts JSON text with Gson into objects, lists and string maps. On bad input it returns null,
 * an empty list or an empty map instead of throwing. parse reads the text once into a tree, and
 * the to* helpers convert from that tree.
 */
package com.eldetec.android.geek.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JSONUtil {
	private static final Gson GSON = new Gson();

	static JsonElement parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			return JsonParser.parseString(json);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 值的文本:字符串取其内容,数字保持原样,对象和数组为其JSON
	 */
	static String text(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		// Example: the string "abc" gives abc, the number 12 gives "12", and {"a":1} gives its
		// JSON text.
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	@SuppressWarnings("unchecked")
	static <T> T toObj(JsonElement element, Class<T> clazz) {
		if (clazz == String.class) {
			// Strings bypass Gson, so nested objects come back as their JSON text.
			return (T) text(element);
		}
		try {
			return GSON.fromJson(element, clazz);
		} catch (RuntimeException e) {
			// A conversion failure is logged and gives null.
			PrintUtil.log("JSONUtil", clazz.getName() + ": " + e);
			return null;
		}
	}

	static <T> List<T> toList(JsonElement element, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		if (element != null && element.isJsonArray()) {
			for (JsonElement item : element.getAsJsonArray()) {
				// Items that fail to convert are added as null, so the list length always matches
				// the array.
				list.add(toObj(item, clazz));
			}
		}
		return list;
	}

	static Map<String, String> toMapStr(JsonElement element) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Anything but an object, including null, gives an empty map.
		if (element != null && element.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				map.put(entry.getKey(), text(entry.getValue()));
			}
		}
		return map;
	}

	public static <T> List<T> getListObj(String json, Class<T> clazz) {
		return toList(parse(json), clazz);
	}

	public static <T> T getObj(String json, Class<T> clazz) {
		JsonElement element = parse(json);
		// A JSON null gives null, as missing or unparseable text does.
		return element == null || element.isJsonNull() ? null : toObj(element, clazz);
	}

	public static Map<String, String> getMapStr(String json) {
		return toMapStr(parse(json));
	}

	public static String toString(Object obj) {
		return GSON.toJson(obj);
	}
}
