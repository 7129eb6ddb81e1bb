package ru.garveza;

/**
 * Поля товара, которые может заполнить строка файла импорта
 */
public enum ImportMnemonics {
	CODE, NAME, WEIGHT_TYPE, PRICE_BASE, MESSAGE, DEPARTMENT_NUMBER, BARCODE, PRICE, ADD_PRICE1, ADD_PRICE2, ADD_PRICE3, EXPIRATION, SCALES_NUMBER, PLU
}
