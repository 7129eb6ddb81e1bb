package ru.garveza.fileImport;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

/**
 * Работа с файлами обмена
 */
public class FileHelper {

	/**
	 * Строки файла в заданной кодировке
	 */
	public static List<String> getContentsToList(File file, String encoding) throws Exception {
		return Files.readAllLines(file.toPath(), Charset.forName(encoding));
	}
}
