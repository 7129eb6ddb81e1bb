/*
 * Shows product states in a read-only table with nine columns: department, barcode, four prices,
 * shelf life, scales and PLU. Prices are stored in hundredths and shown divided by 100. A zero
 * department, scales number or shelf life and a null PLU show as blank or a dash.
 * setProductsStatesList can replace the whole list at any time and fires a data-changed event.
 */
package ru.garveza.set.scalemanager.models;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import ru.garveza.ProductState;

public class ProductsStatesTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	private List<ProductState> productsStatesList;

	public List<ProductState> getProductsStatesList() {
		return productsStatesList;
	}

	public void setProductsStatesList(List<ProductState> productsStatesList) {
		this.productsStatesList = productsStatesList;
		fireTableDataChanged();
	}

	public ProductsStatesTableModel(List<ProductState> list) throws Exception {
		super();
		setProductsStatesList(list);
	}

	@Override
	public int getColumnCount() {
		return 9;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Отдел";
		case 1:
			return "Штрих-код";
		case 2:
			return "Цена";
		case 3:
			return "Цена 1";
		case 4:
			return "Цена 2";
		case 5:
			return "Цена 3";
		case 6:
			return "Срок годн.";
		case 7:
			return "Весы";
		case 8:
			return "PLU";
		}
		return null;
	}

	@Override
	public int getRowCount() {
		if (productsStatesList == null)
			return 0;
		else
			return productsStatesList.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		// A row past the end yields null instead of an index error.
		if (row > getRowCount() - 1)
			return null;
		try {
			switch (column) {
			case 0:
				// Department 0 shows as blank. Otherwise the number and the name are joined, e.g.
				// 3 and "Meat" give "3. Meat".
				if (productsStatesList.get(row).getDepartmentNumber() == 0)
					return "";
				else
					return productsStatesList.get(row).getDepartmentNumber()
							+ ". "
							+ productsStatesList.get(row).getDepartmentName();
			case 1:
				return productsStatesList.get(row).getBarCode();
			case 2:
				// The cast applies before the division, so the division is done in float, e.g.
				// 12345 becomes 123.45.
				return (float) productsStatesList.get(row).getPrice() / 100;
			case 3:
				return (float) productsStatesList.get(row).getAddPrice1() / 100;
			case 4:
				return (float) productsStatesList.get(row).getAddPrice2() / 100;
			case 5:
				return (float) productsStatesList.get(row).getAddPrice3() / 100;
			case 6:
				// Zero shows a dash. Otherwise the value divided by 24 is shown with a days
				// suffix, e.g. 72 becomes 3.
				if (productsStatesList.get(row).getExpiration() == 0)
					return "-";
				else
					return productsStatesList.get(row).getExpiration() / 24+" дн.";
			case 7:
				if (productsStatesList.get(row).getScalesNumber() == 0)
					return "";
				else
					return productsStatesList.get(row).getScalesNumber() + ". "
							+ productsStatesList.get(row).getScalesName();
			case 8:
				if (productsStatesList.get(row).getPlu() == null)
					return "";
				else
					return productsStatesList.get(row).getPlu();
			}
		} catch (Exception e) {
			// A failure while reading a row is printed, and the cell shows null.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Row 0 alone decides the class, e.g. Float for the price columns, which sets how JTable
		// sorts and renders them.
		Object o = getValueAt(0, columnIndex);
		if (o == null)
			return super.getColumnClass(columnIndex);
		else
			return o.getClass();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public ProductState getState(int index) {
		return productsStatesList.get(index);
	}

	public int getIndex(ProductState state) {
		return productsStatesList.indexOf(state);
	}
}
