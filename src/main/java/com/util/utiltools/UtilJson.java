/*
 * Parses server JSON replies with one shared Gson, where the payload sits under the top-level
 * show_data member and status and message sit beside it. It also converts objects to and from Java
 * serialization bytes.
 */
package com.util.utiltools;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.List;

public class UtilJson {

	private static Gson gson = new Gson();
	private final static String STR_DIVIDE = "show_data";

	/**
	 * 默认情况下的JSON解析为实体，有效数据show_data
	 * 
	 * @param str
	 * @param type
	 * @return
	 */
	public static <T> T getModel(String str, Class<T> type) {
		JsonElement show_data = autoAdapt(str);
		return gson.fromJson(show_data, type);
	}

	/**
	 * 默认情况下的JSON解析为数组，有效数据show_data
	 * 
	 * @param str
	 * @param type
	 * @return
	 */
	public static <T> List<T> getArrayModel(String str, Type type) {
		JsonElement show_data = autoAdapt(str);
		return gson.fromJson(show_data, type);
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * 获取show_data节点数据
	 * 
	 * @param str
	 *            Json数据
	 * @return
	 */
	public static JsonElement autoAdapt(String str) {
		// The whole reply must be a JSON object; if show_data is absent, get returns null.
		JsonObject jObject = gson.fromJson(str, JsonObject.class);
		return jObject.get(STR_DIVIDE);
	}

	/**
	 * 通过key解析
	 * 
	 * @param str
	 * @param key
	 * @return
	 */
	public static JsonElement getKey(String str, String key) {
		JsonObject jObject = gson.fromJson(str, JsonObject.class);
		return jObject.get(key);
	}

	/**
	 * Looks up key inside show_data, not at the top level; getCount uses this to read
	 * show_data.count.
	 */
	public static JsonElement getValues(String str, String key) {
		JsonElement adapt = autoAdapt(str);
		JsonObject jObject = gson.fromJson(adapt, JsonObject.class);
		return jObject.get(key);
	}

	public static String getMessage(String str) {
		return getKey(str, "message").getAsString();
	}

	public static int getCount(String str) {
		return getValues(str, "count").getAsInt();
	}
	
	/**
	 * Reads the top-level status; UtilThread treats 1 as success.
	 */
	public static int getStatus(String str) {
		JsonObject jObject = gson.fromJson(str, JsonObject.class);
		return jObject.get("status").getAsInt();
	}

	/**
	 * Returns null when writing fails, for example when the object is not Serializable.
	 */
	public static byte[] serializeObject(Object object) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] bytes = null;
		try {
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(object);
			bytes = bos.toByteArray();
		} catch (IOException e) {

		}
		return bytes;
	}

	/**
	 * Any failure, including a class that cannot be found, gives null rather than an exception.
	 */
	public static Object serializeToObject(byte[] in) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				in);
		Object readObject = null;
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(
					byteArrayInputStream);
			readObject = objectInputStream.readObject();
		} catch (Exception e) {

		}
		return readObject;
	}
}
