package ru.garveza.fileImport;

import java.util.Properties;

/**
 * Параметры обмена: строковые свойства с значениями по умолчанию
 */
public class ExchangeProperties extends Properties {

	private static final long serialVersionUID = 1L;

	public String get(String key) {
		return getProperty(key);
	}

	public String get(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}
}
