/*
 * Combo box model that lists scales as "number. name", sorted by DevicesComparator when the model
 * is built. setSelectedItem parses the leading number from the text and finds the scale with that
 * number, and getSelectedItem rebuilds the text from the stored scale. getElementAt and getSize
 * read scalesList directly, so the element storage inherited from DefaultListModel plays no part
 * in what is shown.
 */
package ru.garveza.set.scalemanager.models;

import java.util.Collections;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;

import ru.garveza.Scales;
import ru.garveza.set.scalemanager.comparators.DevicesComparator;

public class DevicesListModel extends DefaultListModel implements ComboBoxModel 
{
	private static final long serialVersionUID = 1L;
	private List<Scales> scalesList;
	private Scales selectedItem;
	
	public DevicesListModel(List<Scales> scalesList)
	{
		this.scalesList = scalesList;
		// Sorts the given list in place, so the caller's list is reordered as well.
		Collections.sort(this.scalesList, new DevicesComparator());
	}

	@Override
	public Object getElementAt(int index) {
		return new StringBuilder().append(scalesList.get(index).getScalesNumber())
				.append(". ")
				.append(scalesList.get(index).getScalesName()).toString();
	}

	@Override
	public int getSize() {
		return scalesList.size();
	}
	
	public Scales getDeviceAt(int index)
	{
		return scalesList.get(index);
	}

	@Override
	public Object getSelectedItem() {
		// Gives empty text when nothing is selected.
		if (selectedItem == null) return "";
		return new StringBuilder().append(selectedItem.getScalesNumber())
				.append(". ")
				.append(selectedItem.getScalesName()).toString();
	}

	@Override
	public void setSelectedItem(Object anItem)
	{
		// The combo box repaints and tells its listeners on this contents-changed event.
		if (anItem == null)
		{
			selectedItem = null;
			fireContentsChanged(this, -1, -1);
			return;
		}
		String s = (String) anItem;
		// For example, "3. Meat" gives 3; text without ". " or with a non-numeric prefix throws.
		int number = Integer.parseInt(s.substring(0, s.indexOf(". ")));
		// A number that matches no scale keeps the old selection.
		for (Scales d : scalesList)
		{
			if (number == d.getScalesNumber())
			{
				selectedItem = d;
				break;
			}
		}
		fireContentsChanged(this, -1, -1);
	}

	public Scales getSelectedDevice() 
	{
		return selectedItem;
	}

	public void setSelectedDevice(Scales device) 
	{
		// Fires no change event, unlike setSelectedItem.
		selectedItem = device;
	}
}
