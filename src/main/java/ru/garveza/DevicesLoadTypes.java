package ru.garveza;

/**
 * Режим загрузки весов
 */
public enum DevicesLoadTypes {
	AUTOMATIC, MANUAL
}
