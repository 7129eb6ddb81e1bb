/*
 * Tests the product editor opened from the full goods list of a seeded DataPanel. For a new
 * product it checks the required fields and the checks of the price-binding dialog. It also checks
 * that Escape drops unsaved edits, and that bindings and the message can be removed or changed
 * before applying. modify opens the editor for a code by selecting that code's first row in the
 * list.
 */
package ru.garveza.set.scalemanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static ru.garveza.SwingDriver.*;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import ru.garveza.Product;
import ru.garveza.ProductState;
import ru.garveza.ProductsFilter;
import ru.garveza.remote.IScalesComponent;

public class GoodPanelTest {

	private IScalesComponent manager;
	private DataPanel data;
	private GoodsPanel goods;

	@Before
	public void goodsList() throws Exception {
		manager = GoodsPanelTest.seeded();
		data = show(() -> new DataPanel(manager));
		edt(() -> { data.showGoods(null, new ProductsFilter()); return null; });
		goods = edt(() -> first(data, GoodsPanel.class));
	}

	private GoodPanel modify(String code) throws Exception {
		JTable table = first(goods, JTable.class);
		// Column 0 holds the code. A product with several bindings has several rows, and indexOf
		// takes the first.
		int row = column(table, 0).indexOf(code);
		edt(() -> { table.setRowSelectionInterval(row, row); return null; });
		click(button(goods, "Изменить"));
		return edt(() -> first(data, GoodPanel.class));
	}

	/** The second of the two "Удалить" buttons deletes price bindings; the first, the message. */
	private static AbstractButton deleteBinding(GoodPanel editor) throws Exception {
		return edt(() -> all(editor, AbstractButton.class).stream().filter(b -> "Удалить".equals(b.getText())).toList().get(1));
	}

	@Test
	public void newProductIsCheckedAndStored() throws Exception {
		click(button(goods, "Добавить"));
		GoodPanel editor = edt(() -> first(data, GoodPanel.class));
		List<JTextField> fields = edt(() -> all(editor, JTextField.class));
		// The editor checks in this order: the code, then at least one department binding, then
		// the name at the later apply.
		clickLater(button(editor, "Применить"));
		assertEquals("Код товара должен иметь значение", answer(JOptionPane.OK_OPTION));
		type(fields.get(0), "500");
		clickLater(button(editor, "Применить"));
		assertEquals("Товар должен быть привязан минимум к одному отделу", answer(JOptionPane.OK_OPTION));

		clickLater(button(editor, "Добавить"));
		ProductStateDialog dialog = dialog(ProductStateDialog.class);
		clickLater(button(dialog, "Применить"));
		assertEquals("Не указан отдел или весы!", answer(JOptionPane.OK_OPTION));
		// Index 0 of the first combo is department 1, as asserted below.
		edt(() -> { all(dialog, JComboBox.class).get(0).setSelectedIndex(0); return null; });
		List<JTextField> stateFields = edt(() -> all(dialog, JTextField.class));
		// A comma is refused. "12.5" comes back as 1250, so prices are kept in hundredths.
		type(stateFields.get(1), "12,5");
		clickLater(button(dialog, "Применить"));
		assertEquals("Не верно указана цена!", answer(JOptionPane.OK_OPTION));
		type(stateFields.get(1), "12.5");
		// An empty shelf life is refused. The 2 typed next comes back as 48, that is 24 per unit
		// entered.
		type(stateFields.get(5), "");
		clickLater(button(dialog, "Применить"));
		assertEquals("Не верно указан срок годности!", answer(JOptionPane.OK_OPTION));
		type(stateFields.get(5), "2");
		clickLater(button(dialog, "Применить"));
		// Waits for the binding dialog to go away before using the editor again.
		closed(dialog);

		clickLater(button(editor, "Применить"));
		assertEquals("Не указано наименование!", answer(JOptionPane.OK_OPTION));
		type(fields.get(1), "Сыр");
		// This apply opens no box, so a plain click returns and the product can be read at once.
		click(button(editor, "Применить"));
		Product stored = manager.getProduct("500");
		assertEquals("Сыр", stored.getName());
		ProductState state = stored.getProductStates().get(0);
		assertEquals(1, state.getDepartmentNumber());
		assertEquals(1250, state.getPrice());
		assertEquals(48, state.getExpiration());
		JTable table = first(goods, JTable.class);
		assertEquals("500", edt(() -> table.getValueAt(table.getSelectedRow(), 0)));

		GoodPanel again = modify("500");
		type(edt(() -> all(again, JTextField.class)).get(1), "Сыр плавленый");
		// Escape closes the editor without applying, so the stored name stays "Сыр".
		keyLater(again, "ESCAPE");
		Thread.sleep(300);
		assertEquals("Сыр", manager.getProduct("500").getName());
	}

	@Test
	public void bindingsAndMessageAreEditedInPlace() throws Exception {
		// getProduct hands back a copy, so the extra department-1 binding and message 1 only reach
		// the server through modifyProduct.
		Product herring = manager.getProduct("200");
		herring.getProductStates().add(0, GoodsPanelTest.state(1, 0, 45000));
		herring.getMessage().setMessageNumber(1);
		manager.modifyProduct(herring);

		GoodPanel editor = modify("200");
		JTable bindings = first(editor, JTable.class);
		// Rows with an empty department cell are scales bindings. Selecting every other row
		// deletes bindings 1 and 2 and leaves only the one for scales 2.
		List<Object> departments = column(bindings, 0);
		edt(() -> {
			bindings.clearSelection();
			for (int row = 0; row < departments.size(); row++)
				if (!departments.get(row).toString().isEmpty())
					bindings.addRowSelectionInterval(row, row);
			return null;
		});
		clickLater(deleteBinding(editor));
		assertEquals("Удалить выделенные привязки к отделам?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
		assertEquals(1, bindings.getRowCount());

		edt(() -> { bindings.setRowSelectionInterval(0, 0); return null; });
		clickLater(button(editor, "Изменить"));
		ProductStateDialog dialog = dialog(ProductStateDialog.class);
		// Field 1 is the price. "320" is stored as 32000.
		type(edt(() -> all(dialog, JTextField.class)).get(1), "320");
		clickLater(button(dialog, "Применить"));
		closed(dialog);

		// button returns the first "Удалить", which deletes the message.
		clickLater(button(editor, "Удалить"));
		assertEquals("Удалить сообщение?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
		click(button(editor, "Применить"));

		Product stored = manager.getProduct("200");
		assertEquals(1, stored.getProductStates().size());
		assertEquals(2, stored.getProductStates().get(0).getScalesNumber());
		assertEquals(32000, stored.getProductStates().get(0).getPrice());
		assertNull(stored.getMessage().getMessageNumber());
	}
}
