package ru.garveza.set.scalemanager.comparators;

import java.util.Comparator;

import ru.garveza.Department;

public class DepartComparator implements Comparator<Department> {

	/**
	 * Orders departments by number ascending; Integer.compare avoids subtraction overflow.
	 */
	@Override
	public int compare(Department depart1, Department depart2) {
		return Integer.compare(depart1.getDepartmentNumber(), depart2.getDepartmentNumber());
	}

}
