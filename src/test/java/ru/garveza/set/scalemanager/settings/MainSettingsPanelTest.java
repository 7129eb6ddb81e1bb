/*
 * Drives the general settings tab end to end: it picks the second loading-mode radio button, adds
 * prefixes through the prefix dialog after three rejected entries, edits one, deletes one, adds a
 * name mnemonic, and applies with confirmation. It then checks the MainSettings the manager holds,
 * and checks that a second SettingsPanel over the same manager shows them again. The panel field
 * must be set before prefix() runs, because that helper clicks buttons found in it. Clicks that
 * open a modal dialog or a message go through clickLater, and the others go through click.
 */
package ru.garveza.set.scalemanager.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.garveza.SwingDriver.*;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import ru.garveza.DevicesLoadTypes;
import ru.garveza.MainSettings;
import ru.garveza.StandInServer;
import ru.garveza.remote.IScalesComponent;

public class MainSettingsPanelTest {

	private MainSettingsPanel panel;

	/** Fills the open prefix dialog and applies it; null leaves a field as it is. */
	private void fill(String... values) throws Exception {
		PrefixDialog dialog = dialog(PrefixDialog.class);
		List<JTextField> fields = edt(() -> all(dialog, JTextField.class));
		// Values map to the dialog's text fields by position: prefix, length, then offset, as the
		// error messages below show.
		for (int i = 0; i < values.length; i++)
			if (values[i] != null) type(fields.get(i), values[i]);
		clickLater(button(dialog, "Применить"));
	}

	private void prefix(String buttonText, String... values) throws Exception {
		clickLater(button(panel, buttonText));
		fill(values);
	}

	@Test
	public void generalTabEditsAndStoresTheSettings() throws Exception {
		IScalesComponent manager = StandInServer.fresh();
		SettingsPanel settings = show(() -> new SettingsPanel(manager));
		panel = edt(() -> first(settings, MainSettingsPanel.class));
		List<JTable> tables = edt(() -> all(panel, JTable.class));

		// The stored settings later report index 1 as MANUAL, and the click alone is enough to
		// mark the settings as modified.
		click(edt(() -> all(panel, JRadioButton.class).get(1)));
		assertTrue(SettingsPanel.isModified());
		prefix("Добавить", "2x", "13", "7");
		assertEquals("Не верно указан префикс!", answer(JOptionPane.OK_OPTION));
		// The rejected dialog is still open with its earlier values, so only the given fields
		// change: the prefix becomes 22 and the length is left empty.
		fill("22", "");
		assertEquals("Не верно указана длина!", answer(JOptionPane.OK_OPTION));
		// Length 13 is accepted now, but offset -7 is not.
		fill(null, "13", "-7");
		assertEquals("Не верно указано смещение!", answer(JOptionPane.OK_OPTION));
		// Only the offset changes, so prefix 22 with length 13 and offset 7 is added. The sleeps
		// stand where no message is answered that could be waited on.
		fill(null, null, "7");
		Thread.sleep(300);
		prefix("Добавить", "23", "13", "2");
		Thread.sleep(300);
		prefix("Добавить", "22", "12", "2");
		// A prefix already in the table is refused even with a different length.
		assertEquals("Prefix 22 already present", answer(JOptionPane.OK_OPTION));
		// The rows are 22 then 23, so row 1 is prefix 23. Its length becomes 8 and its other
		// fields stay.
		edt(() -> { tables.get(0).setRowSelectionInterval(1, 1); return null; });
		prefix("Изменить", null, "8");
		Thread.sleep(300);
		// Deleting row 0 drops prefix 22, which leaves 23 with length 8 as checked below.
		edt(() -> { tables.get(0).setRowSelectionInterval(0, 0); return null; });
		clickLater(edt(() -> all(panel, javax.swing.AbstractButton.class).stream().filter(b -> "Удалить".equals(b.getText())).findFirst().get()));
		assertEquals("Удалить префикс?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);

		// Two buttons read Добавить, and the one at index 1 adds a name mnemonic.
		List<javax.swing.AbstractButton> mnemonicButtons = edt(() -> all(panel, javax.swing.AbstractButton.class).stream().filter(b -> "Добавить".equals(b.getText())).toList());
		click(mnemonicButtons.get(1));
		edt(() -> {
			JTable mnemonics = tables.get(1);
			((JTextField) mnemonics.getEditorComponent()).setText("BRAND");
			// Tab goes on from the name being edited to the length cell.
			mnemonics.getActionMap().get("selectNextColumnCell").actionPerformed(new java.awt.event.ActionEvent(mnemonics, 0, null));
			// The length is written into the new row 0 at the column the action moved to, and it
			// comes back from the settings as Integer 5.
			mnemonics.setValueAt("5", 0, mnemonics.getSelectedColumn());
			return null;
		});

		clickLater(button(panel, "Применить"));
		// Only after the YES answer are the settings stored and the modified flag cleared.
		assertEquals("Применить изменения?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
		MainSettings stored = manager.getMainSettings();
		assertEquals(DevicesLoadTypes.MANUAL, stored.getLoadingMode());
		assertEquals(1, stored.getPrefixSettingsList().size());
		assertEquals(Integer.valueOf(23), stored.getPrefixSettingsList().get(0).getPrefix());
		assertEquals(Integer.valueOf(8), stored.getPrefixSettingsList().get(0).getBarcodeLength());
		assertEquals("BRAND", stored.getNameMnemonicsList().get(0).getMnemonicName());
		assertEquals(Integer.valueOf(5), stored.getNameMnemonicsList().get(0).getLength());
		assertEquals(false, SettingsPanel.isModified());

		SettingsPanel again = show(() -> new SettingsPanel(manager));
		JTabbedPane tabs = first(again, JTabbedPane.class);
		// Back from "Импорт" the tab shows the general settings again (the tab switch swallows errors).
		edt(() -> { tabs.setSelectedIndex(1); again.showMainSettings(); tabs.setSelectedIndex(0); return null; });
		MainSettingsPanel reentered = edt(() -> first(again, MainSettingsPanel.class));
		assertTrue(edt(() -> all(reentered, JRadioButton.class).get(1).isSelected()));
		// The reloaded prefix table shows 23 in its first cell, read back through the manager by a
		// new panel.
		assertEquals(23, edt(() -> all(reentered, JTable.class).get(0).getValueAt(0, 0)));
	}
}
