/*
 * Adapts a list of import settings to a read-only, five-column Swing table model. Each cell is
 * read straight from the list rather than from DefaultTableModel's own storage. The list is kept
 * by reference, so remove changes the caller's list too. Callers turn view rows into list indexes
 * through getSettings and getIndex.
 */
package ru.garveza.set.scalemanager.models;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import ru.garveza.ImportSettings;

public class SettingsTableModel extends DefaultTableModel{
	
	private static final long serialVersionUID = 1L;
	private List<ImportSettings> settingsList;
	
	public SettingsTableModel(List<ImportSettings> settings){
		this.settingsList = settings;
	}
	
	public ImportSettings getSettings(int index){
		return this.settingsList.get(index);
	}

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public String getColumnName(int column){
		switch (column){
		case 0: return "Номер";
		case 1: return "Наименование";
		case 2: return "Источник";
		case 3: return "Маска файлов";
		case 4: return "Формат";
		
		default: return null;
		}
	}
	
	@Override
	public int getRowCount() {
		// A null list is shown as an empty table.
		if (settingsList == null)
			return 0;
		return settingsList.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Out-of-range rows yield null before any list access. For example, with 3 entries, row 3
		// gives null, and with no entries row 0 gives null.
		if (row > getRowCount() - 1)
			return null;
		if (this.getRowCount() == 0)
			return null;
		if (this.settingsList.get(row) == null)
	    	return null;
		// An exception from a getter is printed and the cell is shown empty, so painting goes on.
		try {
			switch (column){
			case 0: return this.settingsList.get(row).getNumber();
			case 1: return this.settingsList.get(row).getName();
			case 2: return this.settingsList.get(row).getImportFilesFolder();
			case 3: return this.settingsList.get(row).getFilesMask();
			// The format cell shows the format's translation text, or stays empty when no format
			// is set.
			case 4: return (this.settingsList.get(row).getFormat() == null)?
							null : this.settingsList.get(row).getFormat().getTranslation();
			default: return null;
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * The column class is taken from the first row's value, so sorting and rendering can follow
	 * the real type. An empty list or a null value falls back to the inherited class.
	 */
	public Class<?> getColumnClass(int columnIndex){
	     Object o = getValueAt(0, columnIndex);
	     if (o == null)
	    	 return super.getColumnClass(columnIndex);
	     return o.getClass();
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public int getIndex(ImportSettings settings) {
		// Lookup is by equals, and the result is -1 when the entry is absent.
		return settingsList.indexOf(settings);
	}

	public void remove(ImportSettings settings) {
		settingsList.remove(settings);
		// Fires a data change so the table and its sorter rebuild from the shortened list.
		this.fireTableDataChanged();
	}

}
