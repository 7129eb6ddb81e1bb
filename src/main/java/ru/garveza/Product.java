/*
 * A product with code, name, price base, weight type and message, its price links (each
 * ProductState ties a price to a department or to one scales) and the numbers of the groups it
 * belongs to. The message and both lists start as new empty objects, so their getters return null
 * only if a setter stores null.
 */
package ru.garveza;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Товар с его привязками цен к отделам и весам
 */
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	// Базовое количество для цены в граммах: 0 - нет, 1, 100, 1000
	private int priceBase;
	/**
	 * New products start as weight goods until set otherwise.
	 */
	private WeightType weightType = WeightType.WEIGHT;
	/**
	 * A fresh Message has a null number; MessagesDialog.showMessages can copy a chosen message
	 * into such an object in place.
	 */
	private Message message = new Message();
	private List<ProductState> productStates = new ArrayList<ProductState>();
	// Группы товаров, в которые входит товар
	private List<Integer> groupNumbers = new ArrayList<Integer>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPriceBase() {
		return priceBase;
	}

	public void setPriceBase(int priceBase) {
		this.priceBase = priceBase;
	}

	public WeightType getWeightType() {
		return weightType;
	}

	public void setWeightType(WeightType weightType) {
		this.weightType = weightType;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * Returns the live list; setProductStates replaces it with the given list, not a copy.
	 */
	public List<ProductState> getProductStates() {
		return productStates;
	}

	public void setProductStates(List<ProductState> productStates) {
		this.productStates = productStates;
	}

	public List<Integer> getGroupNumbers() {
		return groupNumbers;
	}
}
