/*
 * Shared SLF4J logger named fileImport, reached through the static field.
 */
package ru.garveza.fileImport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Общий журнал файлового импорта
 */
public class MainLogger {

	public static final Logger logger = LoggerFactory.getLogger("fileImport");
}
