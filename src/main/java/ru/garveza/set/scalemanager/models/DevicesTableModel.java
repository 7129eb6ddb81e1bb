/*
 * Read-only table of scales loaded from an IScalesComponent. Its eight columns are a status icon,
 * number, name, model, address, port, the not-load flag, and a last column whose value is always
 * null. Add, delete and bulk removal send the change to the component, reload scalesList and fire
 * a data change, while modify only sends the change and fires. setFiltered reloads the list and
 * can keep only scales with a status above zero. getRow finds a row by scale number and getIndex
 * by equals.
 */
package ru.garveza.set.scalemanager.models;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

import ru.garveza.Scales;
import ru.garveza.remote.IScalesComponent;

/**
 * Модель таблицы весов
 *
 */
public class DevicesTableModel extends DefaultTableModel 
{
	private static final long serialVersionUID = 1L;
	private IScalesComponent manager;
	private List<Scales> scalesList;

	public DevicesTableModel(IScalesComponent manager) throws Exception
	{
		super();
		
		this.manager = manager;
		scalesList = new ArrayList<Scales>();
		
		// With a null manager the table is empty, addDevice throws, and modify and delete return.
		if (this.manager == null) return;
		
		scalesList = this.manager.getScalesList();
	}
	
	public void addDevice(Scales device) throws Exception 
	{
		if (manager == null) throw new Exception("manager=null");
		if (device == null) throw new Exception("device=null");
		
		manager.addScales(device);
		scalesList = manager.getScalesList();
		fireTableDataChanged();
	}

	public void modifyDevice(Scales device) throws Exception 
	{
		if (manager == null) return;		
		if (device == null) return;
		
		manager.modifyScales(device);
		fireTableDataChanged();
	}

	public void deleteDevice(Scales device) throws Exception 
	{
		if (manager == null) return;		
		if (device == null) return;
		
		manager.removeScales(device);
		scalesList = manager.getScalesList();
		fireTableDataChanged();
	}

	@Override
	public int getColumnCount() 
	{
		return 8;
	}
	
	@Override
	public String getColumnName(int column) 
	{
		switch(column)
		{
			case 0: return "*";
			case 1: return "\u2116";
			case 2: return "Наименование";
			case 3: return "Тип";
			case 4: return "Адрес";
			case 5: return "Порт";
			case 6: return "Не загружать";
			case 7: return "Загрузка";
		}
		return null;
	}

	@Override
	public int getRowCount() 
	{
		if (scalesList == null) return 0;
		return scalesList.size();
	}

	@Override
	public Object getValueAt(int row, int column) 
	{
		// A row past the end gives null; for an empty table this lets getColumnClass fall back to
		// the superclass.
		if (row > getRowCount()-1) return null;

		try
		{
			switch (column)
			{
				case 0: 
					// The status picks the icon: 1 is Warning, 2 is Error, 3 is blue, 4 is
					// Forbidden, and any other value, 0 included, is Ok. A new ImageIcon is loaded
					// on every call.
					switch (scalesList.get(row).getStatus()) 
					{
						case 1:
							return new ImageIcon(DevicesTableModel.class.getResource("/ru/garveza/set/scalemanager/img/Warning.png"));
						case 2:
							return new ImageIcon(DevicesTableModel.class.getResource("/ru/garveza/set/scalemanager/img/Error.png"));
						case 3:
							return new ImageIcon(DevicesTableModel.class.getResource("/ru/garveza/set/scalemanager/img/blue.png"));
						case 4:
							return new ImageIcon(DevicesTableModel.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png"));
						default:
							return new ImageIcon(DevicesTableModel.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png"));
					}
				case 1: return scalesList.get(row).getScalesNumber();
				case 2: return scalesList.get(row).getScalesName();
				case 3: return scalesList.get(row).getScalesModel();
				case 4: return scalesList.get(row).getAddress();
				case 5: return scalesList.get(row).getPort();
				case 6: return scalesList.get(row).isNotLoad();
				// This column's value is always null, so getColumnClass uses the superclass type
				// for it.
				case 7: return null;
			}
		}
		catch(Exception e) 
		{ 
			e.printStackTrace(); 
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		Object o = getValueAt(0, columnIndex);
    	// The column type comes from row 0; a null there (empty table, the last column, or a null
    	// field) falls back to the superclass.
    	if(o == null) return super.getColumnClass(columnIndex);
        return o.getClass();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Scales getDevice(int selectedRow) 
	{
		return scalesList.get(selectedRow);
	}

	public void setFiltered(boolean filtered) 
	{
		try 
		{
			// The list is always reloaded first, so turning the filter off brings back the full
			// list. CollectionUtils.filter then removes the items that fail the test from that
			// reloaded list in place. A failure, such as a null manager, is printed, and the old
			// list stays.
			scalesList = manager.getScalesList();
			if (filtered)
				CollectionUtils.filter(scalesList, new ScalesFilter());
			fireTableDataChanged();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private class ScalesFilter implements Predicate
	{
		@Override
		public boolean evaluate(Object arg0) 
		{
			// Keeps status 1 and above: status 2 stays, while 0 and negative values are removed.
			if (((Scales)arg0).getStatus()>0) return true;
			return false;
		}
	}

	public int getRow(Scales device) 
	{
		int i = 0;
		for (Scales d : scalesList) 
		{
			// Matches by scale number, not by object, so a separately built Scales with the same
			// number is found.
			if (d.getScalesNumber() == device.getScalesNumber())
				return i;
			i++;
		}
		
		// -1 when no scale matches.
		return -1;
	}
	
	public void removeList(List<Scales> list4Delete) throws Exception 
	{
		// Each failed removal is ignored; the list is reloaded and redrawn once after the loop.
		for (Scales item : list4Delete) 
		{
			try
			{
				manager.removeScales(item);
			}
			catch(Exception e){}
		}
		scalesList = manager.getScalesList();
		fireTableDataChanged();		
	}

	public int getIndex(Scales device) {
		// Uses Scales.equals and returns -1 when the scale is absent.
		return scalesList.indexOf(device);
	}
}
