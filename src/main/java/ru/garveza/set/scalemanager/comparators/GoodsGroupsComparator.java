/*
 * Orders product groups by the natural ascending order of their getName values.
 */
package ru.garveza.set.scalemanager.comparators;

import java.util.Comparator;

import ru.garveza.ProductsGroup;

public class GoodsGroupsComparator implements Comparator<ProductsGroup> {

	@Override
	public int compare(ProductsGroup group1, ProductsGroup group2) {
		return group1.getName().compareTo(group2.getName());
	}

}
