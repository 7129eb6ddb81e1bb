/*
 * Shows mnemonic fields in a read-only table with seven columns and keeps the list sorted by field
 * number. The list is held by reference, so the constructor and each add, modify, delete and move
 * sort the caller's list in place before firing a data-changed event. moveRow swaps two rows and
 * then renumbers every field from 1 in list order, so numbers and positions stay in step.
 */
package ru.garveza.set.scalemanager.models;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import ru.garveza.MnemonicField;

public class MnemonicFieldsTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;
	private List<MnemonicField> mnemonicFields;

	/**
	 * Orders fields by ascending getNumber, using that value's compareTo.
	 */
	private class MnemonicComparator implements Comparator<MnemonicField> {
		@Override
		public int compare(MnemonicField o1, MnemonicField o2) {
			return o1.getNumber().compareTo(o2.getNumber());
		}
	}

	public MnemonicFieldsTableModel(List<MnemonicField> mnemonicFields) {
		this.mnemonicFields = mnemonicFields;
		// Sorting here means row indices match number order from the first display.
		Collections.sort(this.mnemonicFields, new MnemonicComparator());
	}

	@Override
	public int getColumnCount() {
		return 7;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "№";
		case 1:
			return "Мнемоника";
		case 2:
			return "Наименование";
		case 3:
			return "Длина";
		case 4:
			return "Смещение";
		case 5:
			return "Формат";
		case 6:
			return "Соответствие";
		}
		return null;
	}

	@Override
	public int getRowCount() {
		if (mnemonicFields == null)
			return 0;
		else
			return mnemonicFields.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		switch (column) {
		case 0:
			return mnemonicFields.get(row).getNumber();
		case 1:
			return mnemonicFields.get(row).getMnemonic();
		case 2:
			return mnemonicFields.get(row).getName();
		case 3:
			return mnemonicFields.get(row).getLength();
		case 4:
			return mnemonicFields.get(row).getOffset();
		case 5:
			return mnemonicFields.get(row).getFormat();
		case 6:
			return mnemonicFields.get(row).getConformity();
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public MnemonicField getMnemonic(int selectedRow) {
		return mnemonicFields.get(selectedRow);
	}

	public void addMnemonic(MnemonicField mnemonic) {
		mnemonicFields.add(mnemonic);
		Collections.sort(mnemonicFields, new MnemonicComparator());
		fireTableDataChanged();
	}

	public void modifyMnemonic(MnemonicField mnemonic) {
		// The field is found by equals. If nothing matches, indexOf gives -1 and set throws
		// IndexOutOfBoundsException.
		int i = mnemonicFields.indexOf(mnemonic);
		mnemonicFields.set(i, mnemonic);
		Collections.sort(mnemonicFields, new MnemonicComparator());
		fireTableDataChanged();
	}

	public void deleteMnemonic(MnemonicField mnemonic) {
		mnemonicFields.remove(mnemonic);
		Collections.sort(mnemonicFields, new MnemonicComparator());
		fireTableDataChanged();
	}

	@Override
	public void moveRow(int start, int end, int to) {
		// Example: fields A, B and C numbered 1, 2 and 3, with start 0 and to 2, become C, B, A.
		// They are then renumbered 1, 2 and 3, so the sort that follows keeps that order.
		Collections.swap(mnemonicFields, to, start);
		int i = 1;
		for (MnemonicField mnem : mnemonicFields) {
			mnem.setNumber(i);
			i++;
		}
		Collections.sort(mnemonicFields, new MnemonicComparator());
		fireTableDataChanged();
	}

	public int getIndex(MnemonicField mnemonic) {
		return mnemonicFields.indexOf(mnemonic);
	}

}
