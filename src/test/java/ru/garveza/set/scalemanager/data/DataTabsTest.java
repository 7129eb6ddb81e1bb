/*
 * Drives the departments, goods groups and messages tabs of a DataPanel built on a newly seeded
 * service. Each test goes through add, modify and delete and checks both the server's data and the
 * table. Modal dialogs are opened with keyLater or clickLater, filled with fill, and their
 * refusals answered with answer. A short sleep comes before each read back from the server. One
 * test builds the departments model alone on a service whose every method returns null.
 */
package ru.garveza.set.scalemanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static ru.garveza.SwingDriver.*;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.models.DepartsTableModel;

/** The departments, goods groups and scale messages tabs of the data mode. */
public class DataTabsTest {

	private IScalesComponent manager;
	private DataPanel data;

	@Before
	public void seeded() throws Exception {
		manager = GoodsPanelTest.seeded();
		data = show(() -> new DataPanel(manager));
	}

	/**
	 * The tab is selected before the lookup because first only finds showing components, and only
	 * the selected tab's panel is showing.
	 */
	private <P extends Component> P tab(String title, Class<P> type) throws Exception {
		JTabbedPane tabs = first(data, JTabbedPane.class);
		edt(() -> { tabs.setSelectedIndex(tabs.indexOfTab(title)); return null; });
		return edt(() -> first(data, type));
	}

	/** Fills the dialog's fields in order and applies; null leaves a field as it is. */
	private void fill(Class<? extends Window> type, String... values) throws Exception {
		Window dialog = dialog(type);
		List<JTextField> fields = edt(() -> all(dialog, JTextField.class));
		for (int i = 0; i < values.length; i++)
			if (values[i] != null) type(fields.get(i), values[i]);
		clickLater(button(dialog, "Применить"));
	}

	private void select(JTable table, int from, int to) throws Exception {
		edt(() -> { table.setRowSelectionInterval(from, to); return null; });
	}

	/**
	 * Reads column 0, the record's number, of the first selected row.
	 */
	private Object selected(JTable table) throws Exception {
		return edt(() -> table.getValueAt(table.getSelectedRow(), 0));
	}

	@Test
	public void departmentsAreAddedModifiedAndDeletedButOneStays() throws Exception {
		DepartsPanel panel = tab("Отделы", DepartsPanel.class);
		JTable table = first(panel, JTable.class);
		keyLater(panel, "INSERT");
		// "x3" is refused, but the dialog stays open, so the next fill finds the same dialog and
		// types into it again.
		fill(DepartDialog.class, "x3", "Бакалея");
		assertEquals("Не верно указан номер!", answer(JOptionPane.OK_OPTION));
		fill(DepartDialog.class, "3", "");
		assertEquals("Не указано наименование!", answer(JOptionPane.OK_OPTION));
		// null keeps the "3" typed before, so only the name is set.
		fill(DepartDialog.class, null, "Бакалея");
		Thread.sleep(300);
		assertEquals("Бакалея", manager.getDepartment(3).getDepartmentName());
		assertEquals(3, selected(table));

		keyLater(panel, "F4");
		fill(DepartDialog.class, null, "Бакалея и чай");
		Thread.sleep(300);
		assertEquals("Бакалея и чай", manager.getDepartment(3).getDepartmentName());

		// Rows 0 to 2 are all three departments. Deleting them would leave none, so the panel
		// refuses. Rows 0 to 1 leave department 3.
		select(table, 0, 2);
		keyLater(panel, "DELETE");
		assertEquals("В системе должен присутствовать минимум один отдел", answer(JOptionPane.OK_OPTION));
		select(table, 0, 1);
		keyLater(panel, "DELETE");
		assertEquals("Удалить выделенные отделы?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
		assertEquals(1, manager.getDepartmentList().size());
		select(table, 0, 0);
		clickLater(button(panel, "Удалить"));
		assertEquals("В системе должен присутствовать минимум один отдел", answer(JOptionPane.OK_OPTION));
	}

	@Test
	public void departmentsModelShowsNoRowsForANullList() throws Exception {
		// Every call on this proxy returns null. The model must then give zero rows, and the table
		// falls back to Object as the column class.
		IScalesComponent nullLists = (IScalesComponent) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IScalesComponent.class }, (proxy, method, args) -> null);
		JTable table = new JTable(new DepartsTableModel(nullLists));
		assertEquals(0, table.getRowCount());
		assertEquals(Object.class, table.getColumnClass(0));
	}

	@Test
	public void goodsGroupsAreAddedModifiedAndDeleted() throws Exception {
		GoodsGroupsPanel panel = tab("Группы товаров", GoodsGroupsPanel.class);
		JTable table = first(panel, JTable.class);
		clickLater(button(panel, "Добавить"));
		// 99999999999 is larger than the int maximum 2147483647 and is refused as a number.
		fill(GoodsGroupDialog.class, "99999999999", "Сыры");
		assertEquals("Не верно указан номер!", answer(JOptionPane.OK_OPTION));
		fill(GoodsGroupDialog.class, "3", "");
		assertEquals("Не указано наименование!", answer(JOptionPane.OK_OPTION));
		fill(GoodsGroupDialog.class, null, "Сыры");
		Thread.sleep(300);
		assertEquals("Сыры", manager.getProductsGroup(3).getName());
		assertEquals(3, selected(table));

		clickLater(button(panel, "Изменить"));
		fill(GoodsGroupDialog.class, null, "Сыры твёрдые");
		Thread.sleep(300);
		assertEquals("Сыры твёрдые", manager.getProductsGroup(3).getName());

		// Row 0 is group 1. After deleting it, groups 2 and 3 remain.
		select(table, 0, 0);
		clickLater(button(panel, "Удалить"));
		assertEquals("Удалить группу товаров?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
		assertNull(manager.getProductsGroup(1));
		assertEquals(2, table.getRowCount());
	}

	@Test
	public void messagesAreModifiedAndDeleted() throws Exception {
		MessagesPanel panel = tab("Сообщения в весах", MessagesPanel.class);
		JTable table = first(panel, JTable.class);
		select(table, 1, 1);
		keyLater(panel, "F4");
		// Field 1 holds the first text line and field 4 the fourth. The nulls keep the message
		// number and the other lines.
		fill(MessageDialog.class, null, "Хранить при +4", null, null, "Строка 4");
		Thread.sleep(300);
		assertEquals("Хранить при +4", manager.getMessage(2).getMessageText1());
		assertEquals("Строка 4", manager.getMessage(2).getMessageText4());

		// Both seeded messages are deleted. Unlike departments, no minimum count is kept.
		select(table, 0, 1);
		keyLater(panel, "DELETE");
		assertEquals("Удалить выделенные сообщения?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
		assertEquals(0, manager.getMessageList().size());
		assertEquals(0, table.getRowCount());
	}
}
