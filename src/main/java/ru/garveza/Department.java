/*
 * Holds one department: its number, its name and the numbers of the scales it is linked to, as a
 * serializable value.
 */
package ru.garveza;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Отдел. Номер 0 - новый отдел
 */
public class Department implements Serializable {

	private static final long serialVersionUID = 1L;

	private int departmentNumber;
	private String departmentName;
	// Весы, к которым привязан отдел
	private List<Integer> scalesNumberList = new ArrayList<Integer>();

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

	/**
	 * Returns the live list with no setter, so callers add or remove scales numbers on it in
	 * place.
	 */
	public List<Integer> getScalesNumberList() {
		return scalesNumberList;
	}

	@Override
	public boolean equals(Object obj) {
		// Only the number decides equality, so a renamed copy still matches; all new departments
		// (number 0) equal each other, and hashCode returns that same number to match.
		return obj instanceof Department && ((Department) obj).departmentNumber == departmentNumber;
	}

	@Override
	public int hashCode() {
		return departmentNumber;
	}
}
