/*
 * Orders scales by number ascending, comparing with Integer.compare so large values cannot
 * overflow.
 */
package ru.garveza.set.scalemanager.comparators;

import java.util.Comparator;

import ru.garveza.Scales;

public class DevicesComparator implements Comparator<Scales> {

	@Override
	public int compare(Scales scale1, Scales scale2) {
		return Integer.compare(scale1.getScalesNumber(), scale2.getScalesNumber());
	}

}
