/*
 * Draws a cell whose value is a list of product states as a nested, read-only, eight-column table
 * with one row per state. The renderer is itself that nested table. For each cell it loads a fresh
 * model built from the value and wraps itself in a new panel. It also resizes the outer table's
 * row so every nested row fits. Because one instance serves every cell, its model reflects
 * whichever cell was drawn last.
 */
package ru.garveza.set.scalemanager.renderers;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import ru.garveza.ProductState;

public class GoodInDepartRenderer extends JTable implements TableCellRenderer{
	
	/**
	 * Reads each cell straight from the state list and keeps no copy of the values.
	 */
	private class ProductStateModel extends DefaultTableModel {

		private List<ProductState> states;
		
	    public ProductStateModel(List<ProductState> states){
	    	this.states = states;
	    }
	    
		@Override
		public int getColumnCount() {
			return 8;
		}
		
		@Override
		public String getColumnName(int column){
			
			switch (column){
			case 0: return "Отдел";
			case 1: return "Штрих-код";
			case 2: return "Цена";
			case 3: return "Доп. цена 1";
			case 4: return "Доп. цена 2";
			case 5: return "Доп. цена 3";
			case 6: return "Срок годн.";
			case 7: return "Весы";
			default : return "";
			}
			
		}
		
		@Override
		public int getRowCount() {
			if (states == null)
				return 0;
			return this.states.size();
		}

		@Override
		public Object getValueAt(int row, int column) {
			if (states == null)
				return null;
			switch (column){
			// Department and scales cells join number and name, as in "3. Dairy".
			case 0: return states.get(row).getDepartmentNumber() + ". " + states.get(row).getDepartmentName();
			case 1: return states.get(row).getBarCode();
			case 2: return states.get(row).getPrice();
			case 3: return states.get(row).getAddPrice1();
			case 4: return states.get(row).getAddPrice2();
			case 5: return states.get(row).getAddPrice3();
			case 6: return states.get(row).getExpiration()/24;
			case 7: return states.get(row).getScalesNumber() + ". " + states.get(row).getScalesName();
			default: return null;
			}
		}
		
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
		
	}

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// A null value gets a blank default component, and the outer row height is left unchanged.
		if (value == null)
			return new DefaultTableCellRenderer();
		// Auto-resize is off so the nested columns keep their own widths instead of being squeezed
		// into the cell.
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JPanel pane = new JPanel();
		pane.setLayout(new GridLayout(1,0,0,0));
		// The one-column GridLayout makes the nested table fill the whole panel, and so the whole
		// cell.
		pane.add(this);
		
		// The value must be a List, or this cast throws a ClassCastException.
		this.setModel(new ProductStateModel((List<ProductState>) value));
		// Grows the outer row to fit every nested row. A row height of 16 with 3 states gives 48;
		// an empty list keeps one row, since a height of 0 is refused.
		table.setRowHeight(row, this.rowHeight * Math.max(1, this.getRowCount()));
		return pane;
	}

}
