/*
 * Read-only table of single-weighed products, fetched from an IScalesComponent with a
 * ProductsFilter that is given at construction and reused on every reload. getValueAt formats each
 * row for display: the price is divided by 100, the expiry value is divided by 24 with a suffix,
 * and the department is shown as "number. name". Removing by product or by code goes to the
 * component and reloads the list, whereas removeRow drops only a local row.
 */
package ru.garveza.set.scalemanager.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import ru.garveza.Product;
import ru.garveza.ProductInDepart;
import ru.garveza.ProductsFilter;
import ru.garveza.remote.IScalesComponent;

/**
 * Модель таблицы данных об отдельно взвешиваемых товаров
 *
 */
public class GoodsTableModel extends DefaultTableModel 
{
	private static final long serialVersionUID = 1L;
	private IScalesComponent manager;
	private List<ProductInDepart> goodsList;
	/**
	 * Filled only in the constructor, keyed by row position from 0 to n-1.
	 */
	private Map<Integer, ProductInDepart> goodsMap;
	/**
	 * getColumnCount returns this array's length, so its seven entries must stay in step with
	 * getValueAt's cases 0 to 6.
	 */
	private String[] columnNames = {"Код", "Тип", "Наименование", "Штрих-код", "Цена", "Срок годн.",
			"Отдел"};
	private ProductsFilter filter;
	
	public GoodsTableModel(IScalesComponent manager, ProductsFilter filter) throws Exception
	{
		super();
		
		this.filter = filter;
		
		this.manager = manager;
		goodsList = new ArrayList<ProductInDepart>();
		goodsMap = new HashMap<Integer, ProductInDepart>();
		
		if (this.manager == null) return;
		
		// The filter is passed to the component. A null manager returns early, leaving both the
		// list and the map empty.
		goodsList = this.manager.getProductSingleStateList(filter);
		
		for (int i=0;i<goodsList.size();i++) goodsMap.put(i, goodsList.get(i));
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		if (column > columnNames.length - 1) return null;
		return columnNames[column];
	}

	public void removeGood(Product good) throws Exception 
	{
		if (manager == null) return;		
		if (good == null) return;
		
		manager.removeProduct(good);
		// Reloads with the same filter as the constructor, so the removed product drops out and
		// the filter still applies.
		goodsList = manager.getProductSingleStateList(filter);
		fireTableDataChanged();		
	}
	
	public void removeGoods(List<String> codes4Delete) throws Exception 
	{
		// Codes are removed one at a time, each failure is ignored, and one reload follows the
		// loop.
		for (String code : codes4Delete) 
		{
			try
			{
				manager.removeProduct(code);
			}
			catch(Exception e){}
		}
		goodsList = manager.getProductSingleStateList(filter);
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		if (goodsList == null) return 0;
		return goodsList.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (row > getRowCount() - 1) return null;

		try {
			switch (column) {
				case 0:
					return goodsList.get(row).getProductCode();
				case 1:
					// A null weight type shows a fixed placeholder text.
					return goodsList.get(row).getWeightType() == null ? "неизвестно" : goodsList.get(row).getWeightType();
				case 2:
					return goodsList.get(row).getProductName();
				case 3:
					return goodsList.get(row).getBarcode();
				case 4:
					// Divides by 100.0 to give a Double, so 12345 shows as 123.45.
					return goodsList.get(row).getPrice() / 100.0;
				case 5:
					// Zero shows "-". Otherwise the value is divided by 24 in integer division, so
					// 72 gives 3 and 30 gives 1, each followed by the suffix.
					return goodsList.get(row).getExpiresIn() == 0 ? "-" : goodsList.get(row).getExpiresIn() / 24 + " дн.";
				case 6:
					// A department number of 0 gives an empty cell.
					if (goodsList.get(row).getDepartmentNumber() == 0)
						return "";
					return goodsList.get(row).getDepartmentNumber() + ". " + goodsList.get(row).getDepartmentName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		Object o = getValueAt(0, columnIndex);
    	if(o == null) return super.getColumnClass(columnIndex);
        // The type is taken from row 0, so column 4 reports Double and column 5 reports String.
        return o.getClass();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public ProductInDepart getGood(int index) {
		return goodsList.get(index);
	}

	@Override
	public void removeRow(int row) {
		// Changes only the local list; nothing is sent to the manager.
		goodsList.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public int getIndex(String goodCode) 
	{
		int i = 0;
		for (ProductInDepart g : goodsList) 
		{
			// Compares codes with String.equals and returns the row position of the first match.
			if (g.getProductCode().equals(goodCode))
				return i;
			i++;
		}
		
		// -1 when no code matches.
		return -1;
	}

    public int getColumnIndexByName(String columnName) {
        int i = 0;
        for (String s : columnNames) {
            if (s.equals(columnName))
                return i;
            i++;
        }
        // Returns -1 when no header text matches exactly.
        return -1;

    }
}
