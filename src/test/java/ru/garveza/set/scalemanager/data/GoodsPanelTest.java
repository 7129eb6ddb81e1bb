/*
 * Tests the goods list of a seeded DataPanel. It covers one row per price binding, the column
 * widths, sorting, type-ahead search, the selection needed to modify, delete, refresh and insert.
 * The static state, product and seeded helpers build the data that every data-screen test starts
 * from.
 */
package ru.garveza.set.scalemanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static ru.garveza.SwingDriver.*;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import ru.garveza.Department;
import ru.garveza.DepartmentToScalesLink;
import ru.garveza.Message;
import ru.garveza.Product;
import ru.garveza.ProductState;
import ru.garveza.ProductsFilter;
import ru.garveza.ProductsGroup;
import ru.garveza.Scales;
import ru.garveza.StandInServer;
import ru.garveza.WeightType;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.renderers.GoodInDepartRenderer;

public class GoodsPanelTest {

	/**
	 * Builds a binding with expiration 120, bar code "22" + department + scales + price, and PLU
	 * price / 100. For example, state(1, 0, 45000) gets bar code "221045000" and PLU 450.
	 */
	static ProductState state(int department, int scales, int price) {
		ProductState state = new ProductState();
		state.setDepartmentNumber(department);
		state.setScalesNumber(scales);
		state.setPrice(price);
		state.setExpiration(120);
		state.setBarCode("22" + department + scales + price);
		state.setPlu(price / 100);
		return state;
	}

	/**
	 * A null group leaves the product in no group.
	 */
	static Product product(String code, String name, WeightType type, Integer group, ProductState... states) {
		Product product = new Product();
		product.setCode(code);
		product.setName(name);
		product.setWeightType(type);
		if (group != null)
			product.getGroupNumbers().add(group);
		for (ProductState state : states)
			product.getProductStates().add(state);
		return product;
	}

	/** Two of each kind: scales, departments (1 linked to scales 1), groups, messages; three goods. */
	public static IScalesComponent seeded() throws Exception {
		// fresh binds a new, empty service, so each call starts from nothing.
		IScalesComponent manager = StandInServer.fresh();
		String[][] names = { { "Весы 1", "Мясной", "Колбасы" }, { "Весы 2", "Рыбный", "Рыба" } };
		for (int i = 1; i <= 2; i++) {
			Scales scales = new Scales();
			scales.setScalesNumber(i);
			scales.setScalesName(names[i - 1][0]);
			manager.addScales(scales);
			Department department = new Department();
			department.setDepartmentNumber(i);
			department.setDepartmentName(names[i - 1][1]);
			manager.addDepartment(department);
			ProductsGroup group = new ProductsGroup();
			group.setNumber(i);
			group.setName(names[i - 1][2]);
			manager.addProductsGroup(group);
			Message message = new Message();
			message.setMessageNumber(i);
			message.setMessageText1("Сообщение " + i);
			manager.addMessage(message);
		}
		manager.addDepartmentToScalesLink(new DepartmentToScalesLink(1, 1));
		manager.addProduct(product("100", "Колбаса докторская", WeightType.WEIGHT, 1, state(1, 0, 45000)));
		// The second binding of "Сельдь" has department 0 and scales 2, which gives a row with an
		// empty department cell.
		manager.addProduct(product("200", "Сельдь", WeightType.WEIGHT, 2, state(2, 0, 30000), state(0, 2, 31000)));
		manager.addProduct(product("300", "Хлеб", WeightType.NON_WEIGHT, null, state(1, 0, 5000)));
		return manager;
	}


	private IScalesComponent manager;
	private DataPanel data;
	private GoodsPanel goods;
	private JTable table;

	@Before
	public void allGoods() throws Exception {
		manager = seeded();
		data = show(() -> new DataPanel(manager));
		edt(() -> { data.showGoods(null, new ProductsFilter()); return null; });
		goods = edt(() -> first(data, GoodsPanel.class));
		table = first(goods, JTable.class);
	}

	private void select(int from, int to) throws Exception {
		edt(() -> { table.setRowSelectionInterval(from, to); return null; });
	}

	@Test
	public void listHasARowPerPriceBindingAndSorts() throws Exception {
		// Column 2 holds the name. "Сельдь" has two bindings, so it fills two rows.
		assertEquals(List.of("Колбаса докторская", "Сельдь", "Сельдь", "Хлеб"), column(table, 2));
		// Department cells read "number. name" and are empty for a binding with no department.
		assertEquals(List.of("1. Мясной", "2. Рыбный", "", "1. Мясной"), column(table, 6).subList(0, 4));
		assertEquals(30, edt(() -> table.getColumn("Срок годн.").getPreferredWidth()).intValue());
		// Two toggles sort column 0 in descending order, so "300" comes first.
		edt(() -> { table.getRowSorter().toggleSortOrder(0); table.getRowSorter().toggleSortOrder(0); return null; });
		assertEquals("300", column(table, 0).get(0));

		edt(() -> { table.requestFocusInWindow(); return null; });
		for (char c : "Сел".toCharArray())
			edt(() -> { table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)); return null; });
		// The wait lets the typed "Сел" move the selection to "Сельдь" before it is read.
		Thread.sleep(800);
		assertEquals("200", edt(() -> table.getValueAt(table.getSelectedRow(), 0)));
	}

	@Test
	public void statesCellWithNoStatesKeepsARow() throws Exception {
		// With an empty list of bindings the renderer must still set the row's height to its own
		// row height.
		JTable states = new JTable(1, 1);
		GoodInDepartRenderer renderer = new GoodInDepartRenderer();
		renderer.getTableCellRendererComponent(states, new ArrayList<ProductState>(), false, false, 0, 0);
		assertEquals(renderer.getRowHeight(), states.getRowHeight(0));
	}

	@Test
	public void modifyNeedsOneProductAndOpensTheEditor() throws Exception {
		edt(() -> { table.clearSelection(); return null; });
		keyLater(goods, "F4");
		assertEquals("Выберите товар", answer(JOptionPane.OK_OPTION));
		// Rows 0 and 1 belong to two different products, 100 and 200.
		select(0, 1);
		clickLater(button(goods, "Изменить"));
		assertEquals("Выберите только один товар", answer(JOptionPane.OK_OPTION));
		// Row 3 is "Хлеб".
		select(3, 3);
		click(button(goods, "Изменить"));
		GoodPanel editor = edt(() -> first(data, GoodPanel.class));
		assertEquals("Хлеб", edt(() -> all(editor, javax.swing.JTextField.class).get(1).getText()));
	}

	@Test
	public void deleteRefreshAndAdd() throws Exception {
		select(0, 0);
		keyLater(goods, "DELETE");
		answer(JOptionPane.YES_OPTION);
		Thread.sleep(300);
		assertNull(manager.getProduct("100"));
		assertEquals(List.of("200", "200", "300"), column(table, 0));

		// A product added straight on the server appears only after "Обновить", giving rows 200,
		// 200, 300 and 400.
		manager.addProduct(product("400", "Сыр", WeightType.WEIGHT, null, state(1, 0, 70000)));
		click(button(goods, "Обновить"));
		assertEquals(4, table.getRowCount());

		// INSERT opens an empty editor in place without any modal box, so a sleep is enough before
		// looking it up.
		keyLater(goods, "INSERT");
		Thread.sleep(300);
		GoodPanel editor = edt(() -> first(data, GoodPanel.class));
		assertEquals("", edt(() -> all(editor, javax.swing.JTextField.class).get(0).getText()));
	}
}
