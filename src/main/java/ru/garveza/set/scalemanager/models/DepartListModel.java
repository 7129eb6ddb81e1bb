/*
 * Backs a Swing combo box of departments, sorted by DepartComparator when the model is built. Each
 * entry is shown as the text "number. name". setSelectedItem parses the number back out of that
 * text and looks up the matching Department, and getSelectedItem rebuilds the text from the stored
 * selection. The add, insert and remove methods do nothing, so the contents come only from the
 * list given to the constructor.
 */
package ru.garveza.set.scalemanager.models;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

import ru.garveza.Department;
import ru.garveza.set.scalemanager.comparators.DepartComparator;

public class DepartListModel extends AbstractListModel implements MutableComboBoxModel, Serializable
{
	private static final long serialVersionUID = 1L;
	private List<Department> departs;
	private Department selectedDepart = null;
	
	public DepartListModel(List<Department> departs)
	{
		this.departs = departs;
		// Sorts the caller's list in place, so the caller sees the new order too; an unmodifiable
		// list makes Collections.sort throw.
		Collections.sort(this.departs, new DepartComparator());
	}

	@Override
	public String getSelectedItem() 
	{
		// With no selection the combo box shows an empty string rather than null.
		if (selectedDepart == null) return "";
		return new StringBuilder().append(selectedDepart.getDepartmentNumber())
				.append(". ")
				.append(selectedDepart.getDepartmentName()).toString();
	}

	@Override
	public void setSelectedItem(Object anItem) 
	{
		// The combo box repaints and tells its listeners on this contents-changed event.
		if (anItem == null)
		{
			selectedDepart = null;
			fireContentsChanged(this, -1, -1);
			return;
		}
		String s = (String) anItem;
		// Takes the text before the first ". ", so "12. Fish" gives 12; text without ". " makes
		// indexOf return -1 and substring throw, and a non-numeric prefix throws
		// NumberFormatException.
		int number = Integer.parseInt(s.substring(0, s.indexOf(". ")));
		// If no department has that number, the previous selection is kept and the event still
		// fires.
		for (Department d : departs)
		{
			if (number == d.getDepartmentNumber())
			{
				selectedDepart = d;
				break;
			}
		}
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public Object getElementAt(int index) 
	{
		return new StringBuilder().append(departs.get(index).getDepartmentNumber())
				.append(". ")
				.append(departs.get(index).getDepartmentName()).toString();
	}

	@Override
	public int getSize() 
	{
		return departs.size();
	}

	@Override
	public void addElement(Object obj) 
	{}

	@Override
	public void insertElementAt(Object obj, int index) 
	{}

	@Override
	public void removeElement(Object obj) 
	{}

	@Override
	public void removeElementAt(int index) 
	{}

	/**
	 * @return the selectedDepart
	 */
	public Department getSelectedDepart() {
		return selectedDepart;
	}

	/**
	 * @param selectedDepart the selectedDepart to set
	 */
	public void setSelectedDepart(Department selectedDepart) {
		// Unlike setSelectedItem, this fires no change event, so a bound combo box is not told
		// about the new selection.
		this.selectedDepart = selectedDepart;
	}
}
