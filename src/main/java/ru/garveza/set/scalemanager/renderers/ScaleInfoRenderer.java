/*
 * Draws scale info cells. Double values are shown as money and other values as text. The text is
 * then coloured by the row's load status: blue for NEW, red for ERROR and black otherwise.
 * Selected rows keep their default colours.
 */
package ru.garveza.set.scalemanager.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import ru.garveza.set.scalemanager.models.ScaleInfoTableModel;

public class ScaleInfoRenderer extends DefaultTableCellRenderer{

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Component c;
		if (value instanceof Double){
			c = new CurrencyCellRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else {
			c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		    // Alignment is set on every call because this one instance is reused for all cells. A
		    // "-" placeholder is centred.
		    if (value != null && value.equals("-"))
		    	this.setHorizontalAlignment(SwingConstants.CENTER);
		    else
		    	this.setHorizontalAlignment(SwingConstants.LEFT);
		}
		ScaleInfoTableModel model = (ScaleInfoTableModel) table.getModel();
		// Status is looked up by model row through the sorter, since sorting can move rows. The
		// table must therefore have a row sorter and a ScaleInfoTableModel.
		switch (model.getLoadStatus(table.getRowSorter().convertRowIndexToModel(row))){
		case NEW: if (!isSelected) c.setForeground(Color.BLUE); break;
		case ERROR: if (!isSelected) c.setForeground(Color.RED); break;
		default: if (!isSelected) c.setForeground(Color.BLACK); break;
		}
		return c;
	}

}
