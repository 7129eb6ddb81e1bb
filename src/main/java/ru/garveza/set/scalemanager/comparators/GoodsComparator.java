/*
 * Orders products by the natural ascending order of their getName values.
 */
package ru.garveza.set.scalemanager.comparators;

import java.util.Comparator;

import ru.garveza.Product;

public class GoodsComparator implements Comparator<Product> {

	@Override
	public int compare(Product good1, Product good2) {
		return good1.getName().compareTo(good2.getName());
	}

}
