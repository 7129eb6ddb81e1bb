package ru.garveza.fileImport.modifiers;

import java.util.List;
import java.util.regex.Pattern;

import ru.garveza.fileImport.ExchangeProperties;

/**
 * Модификатор, который меняет каждую строку файла по отдельности
 */
public abstract class AbstractModifierEachRow {

	protected ExchangeProperties prop;

	public AbstractModifierEachRow(ExchangeProperties aProp) {
		this.prop = aProp;
	}

	protected abstract String changeStr(String str) throws Exception;

	/**
	 * Заменяет каждую строку результатом changeStr
	 */
	public boolean modify(List<String> rows) throws Exception {
		for (int i = 0; i < rows.size(); i++)
			rows.set(i, changeStr(rows.get(i)));
		return true;
	}

	/**
	 * Поле строки по номеру, начиная с 1; пустая строка, если такого поля нет
	 */
	protected String getFieldByNumber(int n, String row) {
		String[] fields = row.split(Pattern.quote(getDelimiter()), -1);
		return n > 0 && n <= fields.length ? fields[n - 1] : "";
	}

	protected String getDelimiter() {
		return prop.get("delimiter", ";");
	}
}
