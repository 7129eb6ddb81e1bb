/*
 * Fixed pair, set once in the constructor, that links one department number to one scales number;
 * equality and hashing compare both numbers, so the pair can serve as a set element or map key.
 */
package ru.garveza;

import java.io.Serializable;

/**
 * Привязка отдела к весам
 */
public class DepartmentToScalesLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private int departmentNumber;
	private int scalesNumber;

	public DepartmentToScalesLink(int departmentNumber, int scalesNumber) {
		this.departmentNumber = departmentNumber;
		this.scalesNumber = scalesNumber;
	}

	public int getDepartmentNumber() {
		return departmentNumber;
	}

	public int getScalesNumber() {
		return scalesNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DepartmentToScalesLink)) return false;
		DepartmentToScalesLink link = (DepartmentToScalesLink) obj;
		return link.departmentNumber == departmentNumber && link.scalesNumber == scalesNumber;
	}

	@Override
	public int hashCode() {
		// Mixes both numbers, e.g. department 2 and scales 5 give 2*31+5 = 67; different pairs may
		// share a hash, and equals still tells them apart.
		return departmentNumber * 31 + scalesNumber;
	}
}
