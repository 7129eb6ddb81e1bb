package ru.garveza;

/**
 * Тип товара
 */
public enum WeightType {
	WEIGHT("Весовой", "Вес."), NON_WEIGHT("Штучный", "Шт.");

	private final String translation;
	// Короткое имя для узкой колонки "Тип" и списка типов
	private final String shortName;

	private WeightType(String translation, String shortName) {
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
