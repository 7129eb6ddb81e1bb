/*
 * Criteria for the product list. Barcode, product code, name and PLU each come with a
 * FilterFindType that says how to compare, and each value is set together with its find type in
 * one call, so the two never get out of step. The weight type and the lists of chosen departments,
 * scales and groups complete it; those lists are returned live and have no setters.
 */
package ru.garveza;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Фильтр списка товаров. Пустое значение или пустой список - без ограничения
 */
public class ProductsFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String barcode;
	private FilterFindType barcodeFindType;
	private String productCode;
	private FilterFindType productCodeFindType;
	private String goodsName;
	private FilterFindType goodsNameFindType;
	private Integer plu;
	private FilterFindType pluFindType;
	// null - любой тип
	private WeightType weight;
	/**
	 * Department, Scales and ProductsGroup compare by number, so contains() on these lists matches
	 * an entry with the same number even when it is a different object.
	 */
	private List<Department> selectedDepartaments = new ArrayList<Department>();
	private List<Scales> selectedDevices = new ArrayList<Scales>();
	private List<ProductsGroup> selectedProductsGroups = new ArrayList<ProductsGroup>();

	public void setBarcode(String barcode, FilterFindType findType) {
		this.barcode = barcode;
		this.barcodeFindType = findType;
	}

	public String getBarcode() {
		return barcode;
	}

	public FilterFindType getBarcodeFindType() {
		return barcodeFindType;
	}

	public void setProductCode(String productCode, FilterFindType findType) {
		this.productCode = productCode;
		this.productCodeFindType = findType;
	}

	public String getProductCode() {
		return productCode;
	}

	public FilterFindType getProductCodeFindType() {
		return productCodeFindType;
	}

	public void setGoodsName(String goodsName, FilterFindType findType) {
		this.goodsName = goodsName;
		this.goodsNameFindType = findType;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public FilterFindType getGoodsNameFindType() {
		return goodsNameFindType;
	}

	/**
	 * The value is stored boxed, so null can be passed to leave PLU unset.
	 */
	public void setPLU(Integer plu, FilterFindType findType) {
		this.plu = plu;
		this.pluFindType = findType;
	}

	public Integer getPLU() {
		return plu;
	}

	public FilterFindType getPLUFindType() {
		return pluFindType;
	}

	public void setWeight(WeightType weight) {
		this.weight = weight;
	}

	public WeightType getWeight() {
		return weight;
	}

	public List<Department> getSelectedDepartaments() {
		return selectedDepartaments;
	}

	public List<Scales> getSelectedDevices() {
		return selectedDevices;
	}

	public List<ProductsGroup> getSelectedProductsGroups() {
		return selectedProductsGroups;
	}
}
