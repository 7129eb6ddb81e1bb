package ru.garveza;

/**
 * Состояние загрузки PLU в весы
 */
public enum LoadStatus {
	LOADED, OLD, NEW, ERROR
}
