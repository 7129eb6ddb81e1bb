/*
 * One PLU entry of a scales: PLU number, product code, name and type, barcode, shelf life, main
 * and three extra prices, a message number and two dates. Every number is boxed, so each may be
 * null where no value is set, unlike the int fields of ProductState.
 */
package ru.garveza;

import java.io.Serializable;
import java.util.Date;

/**
 * Одна PLU весов. Цены в копейках, срок годности в часах
 */
public class ProductInScales implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A fresh entry is NEW until its status is changed, e.g. to LOADED or ERROR.
	 */
	private LoadStatus status = LoadStatus.NEW;
	private Integer plu;
	private String productCode;
	private WeightType weightType;
	private String productName;
	private String barcode;
	private Integer expiration;
	private Integer price;
	private Integer addPrice1;
	private Integer addPrice2;
	private Integer addPrice3;
	/**
	 * Refers to a Message by its number only, not by object.
	 */
	private Integer messageNumber;
	/**
	 * Dates are mutable; the getters and setters pass the same Date object, so changing it
	 * elsewhere changes this entry too.
	 */
	private Date datein;
	private Date dateToLoad;

	public LoadStatus getStatus() {
		return status;
	}

	public void setStatus(LoadStatus status) {
		this.status = status;
	}

	public Integer getPlu() {
		return plu;
	}

	public void setPlu(Integer plu) {
		this.plu = plu;
	}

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

	public Integer getExpiration() {
		return expiration;
	}

	public void setExpiration(Integer expiration) {
		this.expiration = expiration;
	}

	/**
	 * Price in kopecks, e.g. 9990 means 99.90 roubles; null where no price is set.
	 */
	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public Integer getAddPrice1() {
		return addPrice1;
	}

	public void setAddPrice1(Integer addPrice1) {
		this.addPrice1 = addPrice1;
	}

	public Integer getAddPrice2() {
		return addPrice2;
	}

	public void setAddPrice2(Integer addPrice2) {
		this.addPrice2 = addPrice2;
	}

	public Integer getAddPrice3() {
		return addPrice3;
	}

	public void setAddPrice3(Integer addPrice3) {
		this.addPrice3 = addPrice3;
	}

	public Integer getMessageNumber() {
		return messageNumber;
	}

	public void setMessageNumber(Integer messageNumber) {
		this.messageNumber = messageNumber;
	}

	public Date getDatein() {
		return datein;
	}

	public void setDatein(Date datein) {
		this.datein = datein;
	}

	public Date getDateToLoad() {
		return dateToLoad;
	}

	public void setDateToLoad(Date dateToLoad) {
		this.dateToLoad = dateToLoad;
	}
}
