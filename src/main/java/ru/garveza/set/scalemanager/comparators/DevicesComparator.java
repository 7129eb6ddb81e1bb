package ru.garveza.set.scalemanager.comparators;

import java.util.Comparator;

import ru.garveza.Scales;

public class DevicesComparator implements Comparator<Scales> {

	/**
	 * Orders scales by number ascending, without subtraction overflow.
	 */
	@Override
	public int compare(Scales scale1, Scales scale2) {
		Integer param1 = scale1.getScalesNumber();
		Integer param2 = scale2.getScalesNumber();
		return param1.compareTo(param2);
	}

}
