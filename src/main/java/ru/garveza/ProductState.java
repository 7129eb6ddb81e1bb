/*
 * One price link of a product, to a department, to one scales, or both, with barcode, main and
 * three extra prices, shelf life and PLU. Department and scales are plain ints, and their names
 * are stored beside the numbers. PLU is boxed and may be null, while the prices and shelf life are
 * ints that default to 0.
 */
package ru.garveza;

import java.io.Serializable;

/**
 * Привязка цены товара к отделу или к одним весам. Цены в копейках, срок годности в часах
 */
public class ProductState implements Serializable {

	private static final long serialVersionUID = 1L;

	// 0 - отдел не указан
	private int departmentNumber;
	private String departmentName;
	private String barCode;
	/**
	 * Kopecks, e.g. 4550 means 45.50 roubles; a new link holds 0, since int fields default to
	 * zero.
	 */
	private int price;
	private int addPrice1;
	private int addPrice2;
	private int addPrice3;
	/**
	 * Hours, e.g. 48 for two days.
	 */
	private int expiration;
	// 0 - весы не указаны
	private int scalesNumber;
	private String scalesName;
	/**
	 * Null until a PLU number is given.
	 */
	private Integer plu;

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

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getAddPrice1() {
		return addPrice1;
	}

	public void setAddPrice1(int addPrice1) {
		this.addPrice1 = addPrice1;
	}

	public int getAddPrice2() {
		return addPrice2;
	}

	public void setAddPrice2(int addPrice2) {
		this.addPrice2 = addPrice2;
	}

	public int getAddPrice3() {
		return addPrice3;
	}

	public void setAddPrice3(int addPrice3) {
		this.addPrice3 = addPrice3;
	}

	public int getExpiration() {
		return expiration;
	}

	public void setExpiration(int expiration) {
		this.expiration = expiration;
	}

	public int getScalesNumber() {
		return scalesNumber;
	}

	public void setScalesNumber(int scalesNumber) {
		this.scalesNumber = scalesNumber;
	}

	public String getScalesName() {
		return scalesName;
	}

	public void setScalesName(String scalesName) {
		this.scalesName = scalesName;
	}

	public Integer getPlu() {
		return plu;
	}

	public void setPlu(Integer plu) {
		this.plu = plu;
	}
}
