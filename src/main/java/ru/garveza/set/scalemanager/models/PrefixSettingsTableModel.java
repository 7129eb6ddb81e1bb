/*
 * Shows weight-prefix settings in a read-only table with four columns and lets callers add and
 * delete entries; an entry already present is rejected. The list is held by reference and handed
 * out by getPrefixList, so changes made through that reference fire no data-changed event, while
 * add and delete do.
 */
package ru.garveza.set.scalemanager.models;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import ru.garveza.PrefixSettings;

public class PrefixSettingsTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	private List<PrefixSettings> prefixes;

	public PrefixSettingsTableModel(List<PrefixSettings> prefixes) {
		this.prefixes = prefixes;
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Весовой префикс";
		case 1:
			return "Длина штрих-кода";
		case 2:
			return "Смещение";
		case 3:
			return "Обязателен";
		}

		// Columns past 3 fall back to DefaultTableModel's lettered default names.
		return super.getColumnName(column);
	}

	@Override
	public int getRowCount() {
		if (prefixes == null)
			return 0;
		else
			return prefixes.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (prefixes == null)
			return null;
		// A row past the end, and any row of an empty list, yields null.
		if (row > getRowCount() - 1)
			return null;
		if (getRowCount() == 0)
			return null;
		switch (column) {
		case 0:
			return prefixes.get(row).getPrefix();
		case 1:
			return prefixes.get(row).getBarcodeLength();
		case 2:
			return prefixes.get(row).getOffset();
		case 3:
			// The value is returned as is, so getColumnClass reports whatever type row 0 gives
			// here.
			return prefixes.get(row).isRequired();
		}
		return "";
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public List<PrefixSettings> getPrefixList() {
		return this.prefixes;
	}

	public PrefixSettings getPrefixSettings(int index) {
		return prefixes.get(index);
	}

	public void addPrefixSettings(PrefixSettings prefixSettings)
			throws Exception {
		// Duplicates are found by equals of PrefixSettings, and the exception message names the
		// duplicate prefix.
		if (prefixes.indexOf(prefixSettings) > -1)
			throw new Exception("Prefix " + prefixSettings.getPrefix()
					+ " already present");
		prefixes.add(prefixSettings);
		fireTableDataChanged();
	}

	public void deletePrefixSettings(PrefixSettings prefixSettings) {
		prefixes.remove(prefixSettings);
		fireTableDataChanged();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// An empty list uses the default class. Otherwise row 0 decides, so a Boolean in column 3
		// lets JTable use its check-box renderer.
		if (prefixes.size() == 0)
			return super.getColumnClass(columnIndex);
		Object o = getValueAt(0, columnIndex);
		if (o == null)
			return super.getColumnClass(columnIndex);
		else
			return o.getClass();
	}

	public int getIndex(PrefixSettings prefixSettings) {
		return prefixes.indexOf(prefixSettings);
	}

}
