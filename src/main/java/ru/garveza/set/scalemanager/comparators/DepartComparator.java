package ru.garveza.set.scalemanager.comparators;

import java.util.Comparator;

import ru.garveza.Department;

public class DepartComparator implements Comparator<Department> {

	/**
	 * Orders departments by number ascending; compareTo avoids subtraction overflow.
	 */
	@Override
	public int compare(Department depart1, Department depart2) {
		Integer param1 = depart1.getDepartmentNumber();
		Integer param2 = depart2.getDepartmentNumber();
		return param1.compareTo(param2);
	}

}
