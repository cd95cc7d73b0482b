/*
 * STAND-IN for the maker's properties kit, which can't be had: one classpath properties file.
 */
package com.ralvalor.platform.common.lite.kit.prop;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class Prop {

	private final Properties properties = new Properties();

	public Prop(String fileName) {
		try (InputStream in = Prop.class.getClassLoader().getResourceAsStream(fileName)) {
			if (in == null) {
				throw new IllegalArgumentException("properties file not found on the classpath: " + fileName);
			}
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String get(String key) {
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}

	public String get(String key, String defaultValue) {
		String value = get(key);
		return value == null ? defaultValue : value;
	}

	public Integer getInt(String key) {
		String value = get(key);
		return value == null ? null : Integer.valueOf(value);
	}

	public Long getLong(String key) {
		String value = get(key);
		return value == null ? null : Long.valueOf(value);
	}

	public Boolean getBoolean(String key, Boolean defaultValue) {
		String value = get(key);
		return value == null ? defaultValue : Boolean.valueOf(value);
	}

	public boolean containsKey(String key) {
		return properties.containsKey(key);
	}
}
