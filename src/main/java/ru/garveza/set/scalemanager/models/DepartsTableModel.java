/*
 * Read-only two-column table of departments, showing number and name, that mirrors the list held
 * by an IScalesComponent. The list is fetched at construction and fetched again after each add,
 * delete or bulk removal, then fireTableDataChanged makes the JTable redraw. modifyDepart sends
 * the change but keeps the current list. With a null manager the table starts empty, addDepart
 * throws, and modify and delete do nothing.
 */
package ru.garveza.set.scalemanager.models;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import ru.garveza.Department;
import ru.garveza.remote.IScalesComponent;

/**
 * Модель таблицы данных об отделах магазина
 *
 */
public class DepartsTableModel extends DefaultTableModel 
{
	private static final long serialVersionUID = 1L;
	private IScalesComponent manager;
	private List<Department> departsList;
	
	public DepartsTableModel(IScalesComponent manager) throws Exception
	{
		super();
		
		this.manager = manager;
		departsList = new ArrayList<Department>();
		
		// A null manager leaves the empty list, so getRowCount returns 0.
		if (this.manager == null) return;
		
		departsList = this.manager.getDepartmentList();
	}

	public Department getDepart(int index)
	{
		return departsList.get(index);
	}

	public void addDepart(Department depart) throws Exception {
		if (manager == null) throw new Exception("manager=null");
		if (depart == null) throw new Exception("depart=null");
		
		manager.addDepartment(depart);
		// Reloads the list from the component rather than adding the row locally, so the rows
		// match what the component holds.
		departsList = manager.getDepartmentList();
		fireTableDataChanged();		
	}

	public void modifyDepart(Department depart) throws Exception {
		if (manager == null) return;		
		if (depart == null) return;
		
		// Unlike add and delete, the list is not reloaded before the redraw.
		manager.modifyDepartment(depart);
		fireTableDataChanged();
	}

	public void deleteDepart(Department depart) throws Exception 
	{
		if (manager == null) return;		
		if (depart == null) return;
		
		manager.removeDepartment(depart);
		departsList = manager.getDepartmentList();
		fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		switch(column)
		{
			case 0: return "Номер"; 
			case 1: return "Наименование";
		}
		// Any other column index gets a null name.
		return null;
	}

	@Override
	public int getRowCount() {
		if (departsList == null) return 0;
		return departsList.size();
	}

	@Override
	public Object getValueAt(int row, int column) 
	{
		// departsList may be null if the manager returned null, as in getRowCount.
		if (departsList == null || row > departsList.size()-1) return null;

		try
		{
			switch (column)
			{
				case 0: return departsList.get(row).getDepartmentNumber();
				case 1: return departsList.get(row).getDepartmentName();
			}
		}
		catch(Exception e) 
		{ 
			// An error while reading a row is printed, and the cell shows null.
			e.printStackTrace(); 
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The column class is taken from row 0; an empty table or a null list falls back to the
		// superclass.
		Object o = getValueAt(0, columnIndex);
    	if(o == null) return super.getColumnClass(columnIndex);
        return o.getClass();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// No cell can be edited in the table; changes go through addDepart, modifyDepart and
		// deleteDepart.
		return false;
	}

	public void removeList(List<Department> list4Delete) throws Exception 
	{
		// Each department is removed separately, and a failure on one is ignored so the rest still
		// go. The list is reloaded once, after the loop.
		for (Department item : list4Delete) 
		{
			try
			{
				manager.removeDepartment(item);
			}
			catch(Exception e){}
		}
		departsList = manager.getDepartmentList();
		fireTableDataChanged();
	}

	public int getIndex(Department depart) {
		// Uses Department.equals and returns -1 when the department is absent.
		return departsList.indexOf(depart);
	}
}
