package ru.garveza;

import java.io.Serializable;

/**
 * Устройства; в программе используется только PLU в ответе fillPlu
 */
public class Devices {

	/**
	 * PLU весов
	 */
	public static class PLU implements Serializable {

		private static final long serialVersionUID = 1L;
	}
}
