/*
 * Converts Chinese text to pinyin, either as initials or as full syllables without tones. Both
 * methods return an empty string for null or blank input and strip any whitespace the converter
 * leaves in its result.
 */
package com.ralvalor.cssp.friend.util;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import org.apache.commons.lang3.StringUtils;

public class PinyinUtil {

	/**
	 * 获取汉字拼音：如  张三，则返回：zs
	 *
	 * @param chines
	 * @return
	 */
	public static String getCharactersPy(String chines) {
		String pinyinName = "";
		if (StringUtils.isNotBlank(chines)) {
			// Takes one initial letter per character from jpinyin, then removes any whitespace so
			// the initials form a single token.
			pinyinName = PinyinHelper.getShortPinyin(chines);
			if (StringUtils.containsWhitespace(pinyinName)) {
				pinyinName = StringUtils.deleteWhitespace(pinyinName);
			}
		}
		return pinyinName;
	}

	/**
	 * 获取汉字拼音：如  张三，则返回：zhangsan
	 *
	 * @param chines
	 * @return
	 */
	public static String getCharactersPinyin(String chines) {
		String pinyinName = "";
		if (StringUtils.isNotBlank(chines)) {

			// The empty separator joins the syllables directly, and WITHOUT_TONE drops the tone
			// marks.
			pinyinName = PinyinHelper.convertToPinyinString(chines, "", PinyinFormat.WITHOUT_TONE);
			if (StringUtils.containsWhitespace(pinyinName)) {
				pinyinName = StringUtils.deleteWhitespace(pinyinName);
			}
		}
		return pinyinName;
	}

}
