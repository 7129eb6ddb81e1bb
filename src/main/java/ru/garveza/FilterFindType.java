package ru.garveza;

/**
 * Способ сравнения значения в фильтре товаров
 */
public enum FilterFindType {
	EQUALS("равно", "="), STARTING("начинается с", "начин."), CONTAINS("содержит", "содерж."), GREATETHEN("больше", ">"), LESSTHEN("меньше", "<");

	private final String translation;
	// Короткое имя для списков выбора
	private final String shortName;

	private FilterFindType(String translation, String shortName) {
		this.translation = translation;
		this.shortName = shortName;
	}

	public String getTranslation() {
		return translation;
	}

	@Override
	public String toString() {
		return shortName;
	}
}
