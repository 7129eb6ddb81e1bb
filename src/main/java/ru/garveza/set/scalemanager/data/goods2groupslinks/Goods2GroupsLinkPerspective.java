/*
 * Names the two views of the product-to-group link editor.
 */
package ru.garveza.set.scalemanager.data.goods2groupslinks;

public enum Goods2GroupsLinkPerspective 
{
	GOODS2GROUPS, 
	GROUPS2GOODS;
}
