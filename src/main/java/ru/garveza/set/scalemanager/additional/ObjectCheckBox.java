/*
 * Checkbox that carries an arbitrary object and an optional integer index, so a listener can
 * recover what the box stands for.
 */
package ru.garveza.set.scalemanager.additional;

import javax.swing.JCheckBox;

/**
 * Класс-обертка для чекбокса
 * содержит информацию об объекте,
 * с которым он ассоциирован
 *
 */
public class ObjectCheckBox extends JCheckBox{

	private static final long serialVersionUID = 1L;
	
	private Object obj;
	private int index;
	
	public ObjectCheckBox(String string, Object anObject) {
		super(string);
		obj=anObject;
		// An index of -1 marks a box built without an index.
		index = -1;
	}
	
	public ObjectCheckBox(String string, Object anObject, int anIndex) {
		super(string);
		obj=anObject;
		index = anIndex;
	}
	
	public Object getObject(){
		return obj;
	}
	
	public int getIndex(){
		return index;
	}
	
}
