package com.ralvalor.pushmanagerclient.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {

	private static Logger logger = LoggerFactory.getLogger(Utils.class);

	/**
	 * 字符串转json对象
	 * @return the JSON object of the text, or null when the text is null or not a JSON object
	 */
	public static JSONObject str2Json(long id, String text) {
		if (text == null) {
			logger.warn("<lid:{}>[Utils.str2Json] text is null", id);
			return null;
		}
		try {
			// Any parse exception is logged with the text and becomes null, so callers check for
			// null instead of catching.
			return JSON.parseObject(text);
		} catch (Exception e) {
			logger.warn("<lid:{}>[Utils.str2Json] not json:{}", id, text);
			return null;
		}
	}
}
