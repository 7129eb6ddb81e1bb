/*
 * Orders import settings by number in descending order, because the arguments are swapped before
 * compareTo.
 */
package ru.garveza.set.scalemanager.comparators;

import java.util.Comparator;

import ru.garveza.ImportSettings;

public class ImportSettingsComparator implements Comparator<ImportSettings> {

	@Override
	public int compare(ImportSettings o1, ImportSettings o2) {
		return o2.getNumber().compareTo(o1.getNumber());
	}

}
