package ru.garveza;

import java.io.Serializable;

/**
 * Задание весам; в программе только передается
 */
public class ScalesJob implements Serializable {

	private static final long serialVersionUID = 1L;
}
