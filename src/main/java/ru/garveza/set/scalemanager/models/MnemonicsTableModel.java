/*
 * Presents name mnemonics as a fully editable table with three columns: name, length and offset.
 * Edits are written straight into the list's objects. Null values show as empty strings, and
 * edited length and offset text is parsed back to integers.
 */
package ru.garveza.set.scalemanager.models;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import ru.garveza.NameMnemonics;

public class MnemonicsTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;
	private List<NameMnemonics> mnemonics;

	public MnemonicsTableModel(List<NameMnemonics> mnemonics) {
		super();
		// Stored by reference, so edits made through setValueAt change the caller's objects.
		this.mnemonics = mnemonics;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Мнемоника";
		case 1:
			return "Длина";
		case 2:
			return "Смещение";
		}
		return null;
	}

	@Override
	public int getRowCount() {
		if (mnemonics == null)
			return 0;
		else
			return mnemonics.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		switch (column) {
		case 0:
			if (mnemonics.get(row).getMnemonicName() == null)
				return "";
			else
				return mnemonics.get(row).getMnemonicName();
		case 1:
			if (mnemonics.get(row).getLength() == null)
				return "";
			else
				return mnemonics.get(row).getLength();
		case 2:
			if (mnemonics.get(row).getOffset() == null)
				return "";
			else
				return mnemonics.get(row).getOffset();
		}
		return "";
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		switch (column) {
		case 0:
			// The edited value is stored through toString, so the name always becomes a String.
			mnemonics.get(row).setMnemonicName(aValue.toString());
			break;
		case 1:
			// Clearing a cell passes "" to parseInteger, which stores null, so the cell shows
			// blank again.
			mnemonics.get(row).setLength(parseInteger(aValue.toString()));
			break;
		case 2:
			mnemonics.get(row).setOffset(parseInteger(aValue.toString()));
			break;
		}
	}

	// Non-numeric input yields null instead of an exception
	private static Integer parseInteger(String value) {
		try {
			// Trimming accepts padded input, e.g. " 12 " becomes 12.
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
