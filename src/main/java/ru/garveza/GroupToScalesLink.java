/*
 * Fixed pair, set once in the constructor, that links one product group number to one scales
 * number; equals and hashCode compare both numbers, so duplicates collapse in a set.
 */
package ru.garveza;

import java.io.Serializable;

/**
 * Привязка группы товаров к весам
 */
public class GroupToScalesLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private int productsGroupNumber;
	private int scalesNumber;

	public GroupToScalesLink(int productsGroupNumber, int scalesNumber) {
		this.productsGroupNumber = productsGroupNumber;
		this.scalesNumber = scalesNumber;
	}

	public int getProductsGroupNumber() {
		return productsGroupNumber;
	}

	public int getScalesNumber() {
		return scalesNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GroupToScalesLink)) return false;
		GroupToScalesLink link = (GroupToScalesLink) obj;
		return link.productsGroupNumber == productsGroupNumber && link.scalesNumber == scalesNumber;
	}

	@Override
	public int hashCode() {
		// Mixes both numbers, e.g. group 3 and scales 7 give 3*31+7 = 100; group 0 and scales 100
		// also give 100, and equals still separates them.
		return productsGroupNumber * 31 + scalesNumber;
	}
}
