/*
 * STAND-IN for the maker's properties kit, which can't be had: loads classpath properties files.
 */
package com.ralvalor.platform.common.lite.kit.prop;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropKit {

	private static final Map<String, Prop> PROPS = new ConcurrentHashMap<>();

	/** The properties file of that name on the classpath, loaded once and kept. */
	public static Prop use(String fileName) {
		return PROPS.computeIfAbsent(fileName, Prop::new);
	}
}
