/*
 * Exercises the goods-to-groups link screen, opened from the goods list over the data seeded by
 * GoodsPanelTest.seeded. Each test opens the screen in one of its two views and selects a row by
 * its key. It then ticks check boxes found by the key inside their HTML text, and applies or
 * cancels through a confirmation prompt. Ticks reach the server only after the prompt is answered
 * yes on apply, and cancelling must leave the server's links as they were.
 */
package ru.garveza.set.scalemanager.data.goods2groupslinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.garveza.SwingDriver.*;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import ru.garveza.ProductsFilter;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.ObjectCheckBox;
import ru.garveza.set.scalemanager.data.DataPanel;
import ru.garveza.set.scalemanager.data.GoodsPanel;
import ru.garveza.set.scalemanager.data.GoodsPanelTest;

public class Goods2GroupsLinkPanelTest {

	private IScalesComponent manager;
	private DataPanel data;

	@Before
	public void seeded() throws Exception {
		manager = GoodsPanelTest.seeded();
		data = show(() -> new DataPanel(manager));
	}

	/** Opens the link screen from the goods list; view 0 is goods to groups, 1 groups to goods. */
	private Goods2GroupsLinkPanel open(int view) throws Exception {
		// The goods list is shown first, with an empty filter, so that its "Товары в группах"
		// button can be found and clicked.
		edt(() -> { data.showGoods(null, new ProductsFilter()); return null; });
		click(button(edt(() -> first(data, GoodsPanel.class)), "Товары в группах"));
		Goods2GroupsLinkPanel panel = edt(() -> first(data, Goods2GroupsLinkPanel.class));
		click(edt(() -> all(panel, JRadioButton.class).get(view)));
		return panel;
	}

	/** Selects the row whose first cell is the key, in the view's table. */
	private void select(Goods2GroupsLinkPanel panel, Object key) throws Exception {
		JTable table = first(panel, JTable.class);
		// Keys are found with equals among the column values, so goods are looked up by their
		// String code ("300") and groups by their Integer number (2). A key of the other type is
		// not found and gives -1.
		int row = column(table, 0).indexOf(key);
		edt(() -> { table.setRowSelectionInterval(row, row); return null; });
	}

	private ObjectCheckBox box(Goods2GroupsLinkPanel panel, String key) throws Exception {
		// The key is matched as the whole text of an HTML table cell, so "2" does not match a cell
		// holding "200". findFirst().get() throws if no box has it.
		return edt(() -> all(panel, ObjectCheckBox.class).stream()
				.filter(b -> b.getText().contains("<TD>" + key + "</TD>") || b.getText().contains(">" + key + "</TD>")).findFirst().get());
	}

	private void apply(Goods2GroupsLinkPanel panel) throws Exception {
		clickLater(button(panel, "Применить"));
		// The prompt text is asserted before answering yes, and the sleep gives the applied change
		// time to reach the server before the caller reads it back.
		assertEquals("Применить изменения?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
	}

	@Test
	public void bothViewsTickGoodsInAndOutOfGroups() throws Exception {
		Goods2GroupsLinkPanel panel = open(0);
		select(panel, "300");
		click(box(panel, "2"));
		apply(panel);
		// Both sides of the link are checked: the product's group numbers and the group's product
		// codes must agree after one apply.
		assertTrue(manager.getProduct("300").getGroupNumbers().contains(2));
		assertTrue(manager.getProductsGroup(2).getProductsCodes().contains("300"));

		panel = open(1);
		select(panel, 2);
		// Group 2 must show product 300 ticked when seen from the groups view, so a change made in
		// view 0 is visible in view 1.
		assertTrue(box(panel, "300").isSelected());
		select(panel, 1);
		click(box(panel, "100"));
		apply(panel);
		// Unticking 100 in group 1 empties both lists, which matches the cancel test: there,
		// product 100 starts in group 1 only.
		assertEquals(List.of(), manager.getProductsGroup(1).getProductsCodes());
		assertEquals(List.of(), manager.getProduct("100").getGroupNumbers());

		panel = open(1);
		// The group selection is cleared in a freshly opened groups view, and the test only needs
		// this not to throw.
		JTable groups = first(panel, JTable.class);
		edt(() -> { groups.clearSelection(); return null; });
	}

	@Test
	public void cancelDropsTheTicks() throws Exception {
		Goods2GroupsLinkPanel panel = open(0);
		select(panel, "100");
		click(box(panel, "2"));
		// ESCAPE acts as cancel, and after yes product 100 must still be in group 1 only, with the
		// goods list showing again.
		keyLater(panel, "ESCAPE");
		assertEquals("Отменить изменения?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
		assertEquals(List.of(1), manager.getProduct("100").getGroupNumbers());
		assertTrue(edt(() -> first(data, GoodsPanel.class).isShowing()));
	}
}
