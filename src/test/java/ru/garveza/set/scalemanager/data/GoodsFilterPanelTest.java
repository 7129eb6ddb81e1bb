/*
 * Checks that the goods filter narrows the seeded goods by PLU, code, name, weight type and the
 * department, group and scales pick lists. Each check presses "Выбор", reads the codes of the
 * listed rows and the shown filter text, then goes back with "Фильтр". The criteria stay set
 * across checks, so each step clears its own before the next.
 */
package ru.garveza.set.scalemanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.garveza.SwingDriver.*;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;

import org.junit.Test;

import ru.garveza.FilterFindType;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.ObjectCheckBox;

public class GoodsFilterPanelTest {

	private DataPanel data;
	private GoodsFilterPanel filter;
	private String filterText;

	private List<Object> choose() throws Exception {
		click(button(filter, "Выбор"));
		GoodsPanel goods = edt(() -> first(data, GoodsPanel.class));
		List<Object> codes = column(first(goods, JTable.class), 0);
		filterText = edt(() -> first(goods, JTextPane.class).getText());
		click(button(goods, "Фильтр"));
		return codes;
	}

	/** Ticks one entry of a pick list ("..." 0 departments, 1 groups, 2 scales), or unticks it. */
	private void pick(int list, String caption) throws Exception {
		click(edt(() -> all(filter, JToggleButton.class).get(list)));
		for (ObjectCheckBox box : edt(() -> all(filter, ObjectCheckBox.class)))
			if (box.getText().startsWith(caption)) click(box);
		click(edt(() -> all(filter, JToggleButton.class).get(list)));
	}

	@Test
	public void choiceNarrowsTheGoodsByEveryCriterion() throws Exception {
		IScalesComponent manager = GoodsPanelTest.seeded();
		data = show(() -> new DataPanel(manager));
		filter = edt(() -> first(data, GoodsFilterPanel.class));
		List<JTextField> fields = edt(() -> all(filter, JTextField.class));
		List<JComboBox> types = edt(() -> all(filter, JComboBox.class));

		// Field 1 is the PLU. A non-number is refused before any list is shown.
		type(fields.get(1), "x");
		clickLater(button(filter, "Выбор"));
		assertEquals("Не верно указан PLU", answer(JOptionPane.OK_OPTION));
		type(fields.get(1), "");

		edt(() -> { types.get(3).setSelectedItem(FilterFindType.CONTAINS); return null; });
		type(fields.get(3), "с");
		click(edt(() -> button(filter, "Весовой")));
		// "Колбаса докторская" and "Сельдь" contain "с" and are weighed goods. Сельдь shows twice
		// because it has two bindings.
		assertEquals(List.of("100", "200", "200"), choose());
		assertTrue(filterText, filterText.contains("(Весовой) и (Наименование содержит \"с\")"));

		type(fields.get(3), "");
		click(edt(() -> (JCheckBox) button(filter, "Все")));
		edt(() -> { types.get(1).setSelectedItem(FilterFindType.GREATETHEN); return null; });
		type(fields.get(1), "400");
		// The PLU is price / 100, giving 450, 300, 310 and 50. Only product 100's 450 is greater
		// than 400.
		assertEquals(List.of("100"), choose());
		type(fields.get(1), "");

		pick(0, "2.");
		assertEquals(List.of("200"), choose());
		pick(0, "2.");
		pick(1, "1.");
		assertEquals(List.of("100"), choose());
		pick(1, "1.");
		pick(2, "1.");
		// Scales 1 is linked to department 1, which holds products 100 and 300.
		assertEquals(List.of("100", "300"), choose());
		edt(() -> { types.get(0).setSelectedItem(FilterFindType.STARTING); return null; });
		type(fields.get(0), "3");
		assertEquals(List.of("300"), choose());
	}
}
