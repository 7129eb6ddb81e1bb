/*
 * A product group: number, name, codes of its products and numbers of the scales it is linked to.
 * Equality and hash use the number only, so all new groups (number 0) equal each other.
 */
package ru.garveza;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Группа товаров. Номер 0 - новая группа
 */
public class ProductsGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private int number;
	private String name;
	// Коды товаров группы
	private List<String> productsCodes = new ArrayList<String>();
	// Весы, к которым привязана группа
	private List<Integer> scalesNumbers = new ArrayList<Integer>();

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Both lists are returned live with no setters; members are added or removed by changing them
	 * in place.
	 */
	public List<String> getProductsCodes() {
		return productsCodes;
	}

	public List<Integer> getScalesNumbers() {
		return scalesNumbers;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ProductsGroup && ((ProductsGroup) obj).number == number;
	}

	@Override
	public int hashCode() {
		return number;
	}
}
