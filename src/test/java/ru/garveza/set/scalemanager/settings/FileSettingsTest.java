/*
 * Tests the import settings against a server seeded with two entries, each with the mnemonics
 * CODE, NAME and PRICE. The list and the editor are looked up anew with await each time they are
 * needed, instead of being kept between steps. Every stored change is checked on the server
 * through entry, which finds an entry by its number. The tests also cover a failed store, the
 * editor's field checks, reordering mnemonics with Shift+Down, and cancel with ESCAPE.
 */
package ru.garveza.set.scalemanager.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.garveza.SwingDriver.*;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import ru.garveza.ImportSettings;
import ru.garveza.MnemonicField;
import ru.garveza.StandInServer;
import ru.garveza.remote.IScalesComponent;

/** The "Импорт" tab: the list of file-import settings and the editor of one. */
public class FileSettingsTest {

	private IScalesComponent manager;
	private SettingsPanel settings;

	@Before
	public void twoImports() throws Exception {
		manager = StandInServer.fresh();
		List<ImportSettings> list = new ArrayList<>();
		for (int i = 1; i <= 2; i++) {
			ImportSettings entry = new ImportSettings();
			entry.setNumber(i);
			entry.setName("Импорт " + i);
			entry.setEncoding(ImportSettings.Encoding.CP1251);
			entry.setFormat(ImportSettings.Format.WITH_DELIMETERS);
			for (String mnemonic : new String[] { "CODE", "NAME", "PRICE" }) {
				MnemonicField field = new MnemonicField();
				// Mnemonic numbers run from 1 in list order: CODE is 1, NAME 2, PRICE 3.
				field.setNumber(entry.getMnemonicFieldList().size() + 1);
				field.setMnemonic(mnemonic);
				entry.getMnemonicFieldList().add(field);
			}
			list.add(entry);
		}
		// Both entries are stored in one modifyImportSettings call that takes the whole list.
		manager.modifyImportSettings(list);
		settings = show(() -> new SettingsPanel(manager));
		JTabbedPane tabs = first(settings, JTabbedPane.class);
		// Tab 1 is the import tab.
		edt(() -> { tabs.setSelectedIndex(1); return null; });
	}

	private FileSettingsListPanel list() throws Exception {
		return await(() -> first(settings, FileSettingsListPanel.class));
	}

	private FileSettingsPanel editor() throws Exception {
		return await(() -> first(settings, FileSettingsPanel.class));
	}

	private void select(JTable table, int row) throws Exception {
		edt(() -> { table.setRowSelectionInterval(row, row); return null; });
	}

	private void press(JTable table, int key, char c, int modifiers) {
		// A KEY_PRESSED event with the given modifiers and char is dispatched to the table through
		// invokeLater. The call returns at once, so a confirmation the key opens can still be
		// answered by the test.
		SwingUtilities.invokeLater(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, modifiers, key, c)));
	}

	private ImportSettings entry(int number) throws Exception {
		// get throws if no entry has the number, so a deleted entry fails the lookup.
		return manager.getImportSettingsList().stream().filter(e -> e.getNumber() == number).findFirst().get();
	}

	@Test
	public void listAddsModifiesAndDeletesEntriesOnTheServer() throws Exception {
		JTable table = first(list(), JTable.class);
		edt(() -> { table.clearSelection(); return null; });
		// F4 without a selected row must warn before any editor opens.
		keyLater(list(), "F4");
		assertEquals("Выберите настройку", answer(JOptionPane.OK_OPTION));

		select(table, 1);
		keyLater(list(), "F4");
		FileSettingsPanel modify = editor();
		type(edt(() -> all(modify, JTextField.class)).get(0), "Весовой товар");
		click(button(editor(), "Применить"));
		// Applying in the editor stores the entry at once; row 1 is entry 2, so its name changes
		// on the server.
		assertEquals("Весовой товар", entry(2).getName());

		// INSERT opens an editor for a new entry, which gets number 3 after apply and is selected
		// in the list.
		keyLater(list(), "INSERT");
		FileSettingsPanel add = editor();
		type(edt(() -> all(add, JTextField.class)).get(0), "Штучный товар");
		click(button(add, "Применить"));
		assertEquals(3, manager.getImportSettingsList().size());
		JTable after = first(list(), JTable.class);
		assertEquals(List.of(1, 2, 3), column(after, 0));
		assertEquals(3, edt(() -> after.getValueAt(after.getSelectedRow(), 0)));

		select(after, 0);
		// Deleting entry 1 leaves entries 2 and 3, and entry 2 keeps the name set above.
		clickLater(button(list(), "Удалить"));
		assertEquals("Удалить настройку?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
		assertEquals(2, manager.getImportSettingsList().size());
		assertEquals(List.of(2, 3), column(after, 0));
		assertEquals(List.of("Весовой товар", "Штучный товар"), column(after, 1));
	}

	@Test
	public void newEntryThatFailedToStoreIsStoredOnceOnTheNextApply() throws Exception {
		// modifyImportSettings is down from the start, so the first apply of the new entry fails.
		// Once it is back, the second apply must store the entry only once: the server ends with
		// three entries, not four.
		Set<String> down = new HashSet<>(Set.of("modifyImportSettings"));
		SettingsPanel failing = show(() -> new SettingsPanel(StandInServer.failing(manager, down)));
		edt(() -> { first(failing, JTabbedPane.class).setSelectedIndex(1); return null; });
		keyLater(await(() -> first(failing, FileSettingsListPanel.class)), "INSERT");
		FileSettingsPanel add = await(() -> first(failing, FileSettingsPanel.class));
		type(edt(() -> all(add, JTextField.class)).get(0), "Штучный товар");
		clickLater(button(add, "Применить"));
		assertEquals("Сервер недоступен", answer(JOptionPane.OK_OPTION));
		down.clear();
		click(button(add, "Применить"));
		assertEquals(3, manager.getImportSettingsList().size());
	}

	@Test
	public void editorChecksEditsFieldsAndStores() throws Exception {
		keyLater(list(), "F4");
		FileSettingsPanel editor = editor();
		List<JTextField> fields = edt(() -> all(editor, JTextField.class));
		// Fields 5 and 6 hold the top and bottom header values. A non-number in either is refused
		// with its own message, and the emptied bottom field is stored as null.
		type(fields.get(5), "x");
		clickLater(button(editor, "Применить"));
		assertEquals("Не верно введен верхний колонтитул", answer(JOptionPane.OK_OPTION));
		type(fields.get(5), "1");
		type(fields.get(6), "y");
		clickLater(button(editor, "Применить"));
		assertEquals("Не верно введен нижний колонтитул", answer(JOptionPane.OK_OPTION));
		type(fields.get(6), "");
		JComboBox<?> format = edt(() -> all(editor, JComboBox.class).get(1));
		// Format index 1 disables field 7, the delimiter, and index 0 enables it again before ";"
		// is typed.
		edt(() -> { format.setSelectedIndex(1); return null; });
		assertFalse(fields.get(7).isEnabled());
		edt(() -> { format.setSelectedIndex(0); return null; });
		assertTrue(fields.get(7).isEnabled());
		type(fields.get(7), ";");

		JTable table = first(editor, JTable.class);
		// "Изменить" with no mnemonic selected must warn.
		edt(() -> { table.clearSelection(); return null; });
		clickLater(button(editor, "Изменить"));
		assertEquals("Выберите мнемонику", answer(JOptionPane.OK_OPTION));
		clickLater(button(editor, "Добавить"));
		Window dialog = dialog(MnemonicFieldsDialog.class);
		List<JTextField> fieldEdits = edt(() -> all(dialog, JTextField.class));
		// BARCODE needs a length: "x" is refused and 13 is accepted. The new row, the fourth, is
		// then selected.
		edt(() -> { first(dialog, JComboBox.class).setSelectedItem(ru.garveza.ImportMnemonics.BARCODE); return null; });
		type(fieldEdits.get(2), "x");
		clickLater(button(dialog, "Применить"));
		assertEquals("Не верно указана длина!", answer(JOptionPane.OK_OPTION));
		type(fieldEdits.get(2), "13");
		clickLater(button(dialog, "Применить"));
		closed(dialog);
		assertEquals(3, (int) edt(table::getSelectedRow));

		select(table, 0);
		// Shift+Down moves the selected mnemonic one row down: CODE at row 0 swaps with NAME, and
		// the selection follows it to row 1.
		press(table, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
		Thread.sleep(300);
		assertEquals(List.of("NAME", "CODE", "PRICE", "BARCODE"), column(table, 1));
		assertEquals(1, (int) edt(table::getSelectedRow));

		select(table, 2);
		// After the move, row 2 holds PRICE, which is deleted once the prompt is answered yes, and
		// no dialog may stay open afterwards.
		press(table, KeyEvent.VK_DELETE, (char) 127, 0);
		assertEquals("Удалить мнемонику?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(700);
		assertTrue(edt(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing())));

		click(button(editor, "Применить"));
		// The stored order is NAME, CODE, BARCODE, and BARCODE, now third, keeps length 13. The
		// list selects entry 1 again after the editor closes.
		ImportSettings stored = entry(1);
		assertEquals(Integer.valueOf(1), stored.getTopColon());
		assertNull(stored.getBottomColon());
		assertEquals(";", stored.getDelimeter());
		List<String> order = new ArrayList<>();
		stored.getMnemonicFieldList().forEach(f -> order.add(f.getMnemonic()));
		assertEquals(List.of("NAME", "CODE", "BARCODE"), order);
		assertEquals(Integer.valueOf(13), stored.getMnemonicFieldList().get(2).getLength());
		JTable listTable = first(list(), JTable.class);
		assertEquals(1, edt(() -> listTable.getValueAt(listTable.getSelectedRow(), 0)));

		select(listTable, 1);
		keyLater(list(), "F4");
		FileSettingsPanel cancel = editor();
		type(edt(() -> all(cancel, JTextField.class)).get(0), "Не сохранять");
		// ESCAPE drops the typed name, so entry 2 keeps "Импорт 2" on the server.
		keyLater(cancel, "ESCAPE");
		Thread.sleep(300);
		assertEquals("Импорт 2", entry(2).getName());

		// "Добавить" then "Отмена" keeps the order the list showed.
		JTable sorted = first(list(), JTable.class);
		// Toggling column 1 makes it the first sort key, which the check after the add-and-cancel
		// round trip reads.
		edt(() -> { sorted.getRowSorter().toggleSortOrder(1); return null; });
		keyLater(list(), "INSERT");
		keyLater(editor(), "ESCAPE");
		Thread.sleep(300);
		// The table is fetched again after cancel rather than reusing sorted, so the check covers
		// the list as shown once the editor has closed.
		JTable back = first(list(), JTable.class);
		assertEquals(1, (int) edt(() -> back.getRowSorter().getSortKeys().get(0).getColumn()));
	}
}
