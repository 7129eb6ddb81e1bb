/*
 * Describes one file-import setup: the folders for import files, processed files and protocols, a
 * file mask, how lines are laid out (by delimiter or fixed width), the encoding, the header and
 * footer line counts, and the fields read from each line. Equality and hash rest on the number
 * alone, so every unsaved setting (number null) equals every other unsaved one, and a changed copy
 * still matches its saved original.
 */
package ru.garveza;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Настройка файлового импорта. Номер null - настройка еще не сохранена
 */
public class ImportSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Кодировка файла
	 */
	public enum Encoding {
		/**
		 * Only these four encodings can be stored in a setting.
		 */
		CP1251, CP866, UTF8, KOI8R
	}

	/**
	 * Формат строк файла
	 */
	public enum Format {
		/**
		 * Each format carries a Russian label for display.
		 */
		WITH_DELIMETERS("С разделителями"), FIXED_WIDTH("Фиксированной ширины");

		private final String translation;

		private Format(String translation) {
			this.translation = translation;
		}

		public String getTranslation() {
			return translation;
		}

		/**
		 * Fills the array by ordinal, so position i in a list of labels matches getFormatValue(i):
		 * index 0 is WITH_DELIMETERS, 1 is FIXED_WIDTH.
		 */
		public static String[] getTranslations() {
			String[] result = new String[values().length];
			for (Format format : values())
				result[format.ordinal()] = format.getTranslation();
			return result;
		}

		public static Format getFormatValue(int index) {
			// Inverse of getTranslations by ordinal; any index outside 0..1, such as -1 for no
			// selection, throws ArrayIndexOutOfBoundsException.
			return values()[index];
		}
	}

	private Integer number;
	private String name;
	private String importFilesFolder;
	private String processedFilesFolder;
	private String protocolFolder;
	private String filesMask;
	private String delimeter;
	private Encoding encoding;
	private Format format;
	// Число строк верхнего и нижнего колонтитулов
	private Integer topColon;
	private Integer bottomColon;
	private List<String> nameMnemonics = new ArrayList<String>();
	/**
	 * Fields read from each line of the file, one MnemonicField per entry.
	 */
	private List<MnemonicField> mnemonicFieldList = new ArrayList<MnemonicField>();

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImportFilesFolder() {
		return importFilesFolder;
	}

	public void setImportFilesFolder(String importFilesFolder) {
		this.importFilesFolder = importFilesFolder;
	}

	public String getProcessedFilesFolder() {
		return processedFilesFolder;
	}

	public void setProcessedFilesFolder(String processedFilesFolder) {
		this.processedFilesFolder = processedFilesFolder;
	}

	public String getProtocolFolder() {
		return protocolFolder;
	}

	public void setProtocolFolder(String protocolFolder) {
		this.protocolFolder = protocolFolder;
	}

	public String getFilesMask() {
		return filesMask;
	}

	public void setFilesMask(String filesMask) {
		this.filesMask = filesMask;
	}

	public String getDelimeter() {
		return delimeter;
	}

	public void setDelimeter(String delimeter) {
		this.delimeter = delimeter;
	}

	public Encoding getEncoding() {
		return encoding;
	}

	public void setEncoding(Encoding encoding) {
		this.encoding = encoding;
	}

	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public Integer getTopColon() {
		return topColon;
	}

	public void setTopColon(Integer topColon) {
		this.topColon = topColon;
	}

	public Integer getBottomColon() {
		return bottomColon;
	}

	public void setBottomColon(Integer bottomColon) {
		this.bottomColon = bottomColon;
	}

	public List<String> getNameMnemonics() {
		return nameMnemonics;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes to it show up here.
	 */
	public void setNameMnemonics(List<String> nameMnemonics) {
		this.nameMnemonics = nameMnemonics;
	}

	public List<MnemonicField> getMnemonicFieldList() {
		return mnemonicFieldList;
	}

	/**
	 * The given list is kept by reference, like nameMnemonics.
	 */
	public void setMnemonicFieldList(List<MnemonicField> mnemonicFieldList) {
		this.mnemonicFieldList = mnemonicFieldList;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ImportSettings)) return false;
		Integer other = ((ImportSettings) obj).number;
		// Null-safe comparison: two unsaved settings are equal, while a saved and an unsaved one
		// never are.
		return number == null ? other == null : number.equals(other);
	}

	@Override
	public int hashCode() {
		// Unsaved settings hash to 0, others to their number, e.g. setting 4 hashes to 4,
		// consistent with equals.
		return number == null ? 0 : number;
	}
}
