/*
 * Shows the products loaded into a scale in a read-only table with fourteen columns. Each row has
 * an icon for its load status, prices are converted from hundredths and dates are formatted as
 * day.month.year hours:minutes. The constructor keeps the given list for display and a copy as the
 * unfiltered source. setFiltered rebuilds the shown list from that copy and can narrow it to NEW
 * and ERROR rows. Missing values show as a dash, and getColumnClass checks the cell values so that
 * sorting suits the content.
 */
package ru.garveza.set.scalemanager.models;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

import ru.garveza.LoadStatus;
import ru.garveza.ProductInScales;

public class ScaleInfoTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Snapshot taken at construction. setFiltered always starts from it, so once filtering has
	 * been toggled, later changes to the caller's list are not shown.
	 */
	private List<ProductInScales> notFilteredList;
	private List<ProductInScales> list;
	/**
	 * One formatter per model, shared by both date columns.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");

	public ScaleInfoTableModel(List<ProductInScales> list) {
		super();
		this.list = list;
		// A null list throws here, so callers must pass a list.
		notFilteredList = new ArrayList<ProductInScales>(list);
	}

	@Override
	public int getColumnCount() {
		return 14;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "*";
		case 1:
			return "PLU";
		case 2:
			return "Код";
		case 3:
			return "Тип";
		case 4:
			return "Наименование";
		case 5:
			return "Штрих-код";
		case 6:
			return "Срок годн.";
		case 7:
			return "Цена";
		case 8:
			return "Доп цена 1";
		case 9:
			return "Доп цена 2";
		case 10:
			return "Доп цена 3";
		case 11:
			return "Сообщение";
		case 12:
			return "Изменено";
		case 13:
			return "К загрузке";
		}

		return "";
	}

	@Override
	public int getRowCount() {
		if (list == null)
			return 0;
		else
			return list.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (list == null)
			return null;
		if (row > list.size() - 1)
			return null;
		if (list.get(row) == null)
			return null;
		switch (column) {
		case 0:
			// Each listed status maps to an image under the img resources; any other status gets
			// the same error image as ERROR.
			switch (list.get(row).getStatus()) {
			case LOADED:
				return new ImageIcon(
						ScaleInfoTableModel.class
								.getResource("/ru/garveza/set/scalemanager/img/Ok.png"));

			case OLD:
				return new ImageIcon(
						ScaleInfoTableModel.class
								.getResource("/ru/garveza/set/scalemanager/img/Empty.png"));

			case NEW:
				return new ImageIcon(
						ScaleInfoTableModel.class
								.getResource("/ru/garveza/set/scalemanager/img/Time.png"));

			case ERROR:
				return new ImageIcon(
						ScaleInfoTableModel.class
								.getResource("/ru/garveza/set/scalemanager/img/Error.png"));

			default:
				return new ImageIcon(
						ScaleInfoTableModel.class
								.getResource("/ru/garveza/set/scalemanager/img/Error.png"));
			}
		case 1:
			return list.get(row).getPlu();
		case 2:
			return list.get(row).getProductCode();
		case 3:
			return list.get(row).getWeightType();
		case 4:
			return list.get(row).getProductName();
		case 5:
			return list.get(row).getBarcode() == null ? "-" : list.get(row)
					.getBarcode();
		case 6:
			// Null or zero shows a dash. Otherwise the value divided by 24 is shown with a days
			// suffix, e.g. 48 becomes 2.
			return (list.get(row).getExpiration() == null || list.get(row)
					.getExpiration() == 0) ? "-" : list.get(row).getExpiration() / 24
					+ " дн.";
		case 7:
			// The hundredths are divided by 100.0 to give a Double, e.g. 1999 becomes 19.99. A
			// null price gives the string "-".
			return list.get(row).getPrice() == null ? "-"
					: list.get(row).getPrice() / 100.0;
		case 8:
			return list.get(row).getAddPrice1() == null ? "-"
					: list.get(row).getAddPrice1() / 100.0;
		case 9:
			return list.get(row).getAddPrice2() == null ? "-"
					: list.get(row).getAddPrice2() / 100.0;
		case 10:
			return list.get(row).getAddPrice3() == null ? "-"
					: list.get(row).getAddPrice3() / 100.0;
		case 11:
			// Returned as is, with no dash substituted for a missing number.
			return list.get(row).getMessageNumber();
		case 12:
			// Both date columns return formatted strings, so they sort as text rather than by
			// time.
			return list.get(row).getDatein() == null ? "-" : format.format(list
					.get(row).getDatein());
		case 13:
			return list.get(row).getDateToLoad() == null ? "-"
					: format.format(list.get(row).getDateToLoad());
		}

		return "";
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The column class follows row 0. A price column whose rows mix Double and "-" reports
		// Object, so the sorter compares the shown text instead of casting one to the other.
		Object o = getValueAt(0, columnIndex);
		if (columnIndex >= 7 && columnIndex <= 10)
			for (int row = 1; o != null && row < getRowCount(); row++) {
				Object value = getValueAt(row, columnIndex);
				if (value != null && value.getClass() != o.getClass())
					return super.getColumnClass(columnIndex);
			}
		// Column 0 reports ImageIcon, which JTable draws as an icon.
		return o == null ? super.getColumnClass(columnIndex) : o.getClass();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public LoadStatus getLoadStatus(int row) {
		// The row must lie within the current list, which may be filtered.
		if (list.get(row) == null)
			return null;
		return list.get(row).getStatus();
	}

	public void setFiltered(boolean filtered) {
		// Copying first means filtering never removes rows from notFilteredList, so turning the
		// filter off restores every row.
		list = new ArrayList<ProductInScales>(notFilteredList);
		if (filtered)
			CollectionUtils.filter(list, new Filter());
		fireTableDataChanged();
	}

	private class Filter implements Predicate {
		@Override
		public boolean evaluate(Object object) {
			// Keeps only rows whose status is NEW or ERROR; every other status is dropped.
			if ((((ProductInScales) object).getStatus() == LoadStatus.NEW)
					|| (((ProductInScales) object).getStatus() == LoadStatus.ERROR))
				return true;
			else
				return false;
		}
	}
}
