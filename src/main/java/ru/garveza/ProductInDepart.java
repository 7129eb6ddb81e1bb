/*
 * Flat row for a product list: product fields joined with the barcode, price, shelf life and
 * department of one price link, so a product with several links yields several rows. It has no
 * equals or hashCode, so rows are compared by identity.
 */
package ru.garveza;

import java.io.Serializable;

/**
 * Строка списка товаров: товар с одной из его привязок цены
 */
public class ProductInDepart implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productCode;
	private WeightType weightType;
	private String productName;
	private String barcode;
	// Цена в копейках, срок годности в часах
	private int price;
	private int expiresIn;
	private int departmentNumber;
	private String departmentName;

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public WeightType getWeightType() {
		return weightType;
	}

	public void setWeightType(WeightType weightType) {
		this.weightType = weightType;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * Price in kopecks held as an int, e.g. 12345 stands for 123.45 roubles.
	 */
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * Shelf life in hours, e.g. 72 means three days.
	 */
	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public int getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(int departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
}
