/*
 * Read-only table of product groups, showing number and name, backed by a list fetched from an
 * IScalesComponent. Column headers come from columnNames. Add, delete and bulk removal pass the
 * change to the component, reload groupsList and fire a data change, while modify passes the
 * change and fires without reloading. A null manager at construction gives an empty table, makes
 * addGoodsGroup throw, and makes modify and delete return without doing anything.
 */
package ru.garveza.set.scalemanager.models;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import ru.garveza.ProductsGroup;
import ru.garveza.remote.IScalesComponent;

/**
 * Модель таблицы данных о групах товаров
 *
 */
public class GoodsGroupTableModel extends DefaultTableModel 
{
	private static final long serialVersionUID = 1L;
	private IScalesComponent manager;
	private List<ProductsGroup> groupsList;
	/**
	 * getColumnName indexes into this array, and its entries 0 and 1 match getValueAt's cases.
	 */
	private String[] columnNames = {"Номер", "Наименование"};
	
	public GoodsGroupTableModel(IScalesComponent manager) throws Exception
	{
		super();
		
		this.manager = manager;
		groupsList = new ArrayList<ProductsGroup>();
		
		// A null manager keeps the empty list.
		if (this.manager == null) return;
		
		groupsList = this.manager.getProductsGroupList();
	}
	
	public ProductsGroup getGoodsGroup(int index)
	{
		return groupsList.get(index);
	}

	public void addGoodsGroup(ProductsGroup group) throws Exception {
		if (manager == null) throw new Exception("manager=null");
		if (group == null) throw new Exception("group=null");
		
		manager.addProductsGroup(group);
		groupsList = manager.getProductsGroupList();
		fireTableDataChanged();		
	}

	public void modifyGoodsGroup(ProductsGroup group) throws Exception {
		if (manager == null) return;		
		if (group == null) return;
		
		manager.modifyProductsGroup(group);
		fireTableDataChanged();
	}

	public void deleteGoodsGroup(ProductsGroup group) throws Exception 
	{
		if (manager == null) return;		
		if (group == null) return;
		
		manager.removeProductsGroup(group);
		groupsList = manager.getProductsGroupList();
		fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		// An index past the array returns null, while a negative index makes the array access
		// throw.
		if (column > columnNames.length-1) return null;
		return columnNames[column];
	}

	@Override
	public int getRowCount() {
		if (groupsList == null) return 0;
		return groupsList.size();
	}

	@Override
	public Object getValueAt(int row, int column) 
	{
		// A row past the end gives null, which lets getColumnClass fall back to the superclass on
		// an empty table.
		if (row > getRowCount()-1) return null;

		try
		{
			switch (column)
			{
				case 0: return groupsList.get(row).getNumber();
				case 1: return groupsList.get(row).getName();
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
		Object o = getValueAt(0, columnIndex);
    	// The column type is taken from row 0.
    	if(o == null) return super.getColumnClass(columnIndex);
        return o.getClass();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public void removeList(List<ProductsGroup> list4Delete) throws Exception 
	{
		for (ProductsGroup item : list4Delete) 
		{
			// Each failed removal is ignored, and the list is reloaded once after the loop.
			try
			{
				manager.removeProductsGroup(item);
			}
			catch(Exception e){}
		}
		groupsList = manager.getProductsGroupList();
		fireTableDataChanged();
	}

	public int getIndex(ProductsGroup group) {
		// Uses ProductsGroup.equals and returns -1 when the group is absent.
		return groupsList.indexOf(group);
	}
}
