/*
 * One scales device: number, name, model, network address and port, a not-load flag, a status
 * code, and the numbers of the departments and groups linked to it. Equality and hash use the
 * number only, so a Scales in ProductsFilter lists matches any copy with the same number.
 */
package ru.garveza;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Весы
 */
public class Scales implements Serializable {

	private static final long serialVersionUID = 1L;

	private int scalesNumber;
	private String scalesName;
	// Тип весов, одно из имен getScalesTypeList()
	private String scalesModel;
	private String address;
	private int port;
	private boolean notLoad;
	// 0 - норма, 1 - предупреждение, 2 - ошибка, 3 - занято, 4 - запрещено
	private int status;
	// Отделы и группы товаров, привязанные к весам
	private List<Integer> departmentNumbersList = new ArrayList<Integer>();
	private List<Integer> productsGroupsList = new ArrayList<Integer>();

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

	public String getScalesModel() {
		return scalesModel;
	}

	public void setScalesModel(String scalesModel) {
		this.scalesModel = scalesModel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isNotLoad() {
		return notLoad;
	}

	public void setNotLoad(boolean notLoad) {
		this.notLoad = notLoad;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Live list; Department.getScalesNumberList and ProductsGroup.getScalesNumbers hold the other
	 * side of these links, and no setter here changes that side, so callers change both sides
	 * together.
	 */
	public List<Integer> getDepartmentNumbersList() {
		return departmentNumbersList;
	}

	public List<Integer> getProductsGroupsList() {
		return productsGroupsList;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Scales && ((Scales) obj).scalesNumber == scalesNumber;
	}

	@Override
	public int hashCode() {
		// Hash equals the number, e.g. scales 3 hashes to 3, consistent with equals.
		return scalesNumber;
	}
}
