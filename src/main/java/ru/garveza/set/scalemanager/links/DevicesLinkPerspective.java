/*
 * Defines three perspectives for viewing device links as enum constants.
 */
package ru.garveza.set.scalemanager.links;

public enum DevicesLinkPerspective {
	 
	VIEW_BY_DEVICES
	, VIEW_BY_DEPARTS
	, VIEW_BY_GOODSGROUPS
	
}
