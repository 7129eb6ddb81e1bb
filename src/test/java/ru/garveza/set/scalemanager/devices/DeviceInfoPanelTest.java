/*
 * Tests the scales information screen reached from the devices list. It covers the PLU table, the
 * filter of unloaded goods, refresh with F5 and when it fails, closing with ESCAPE, price sorting
 * in ScaleInfoTableModel, and the load buttons in manual loading mode. The product helper builds
 * goods tied to a department, a scales number and a PLU through one state. In the first test,
 * department 1 and group 2 are linked to scales 1, so three goods reach scales 1 by different
 * paths while the fourth does not.
 */
package ru.garveza.set.scalemanager.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.garveza.SwingDriver.*;

import java.awt.Cursor;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ru.garveza.Department;
import ru.garveza.DepartmentToScalesLink;
import ru.garveza.DevicesLoadTypes;
import ru.garveza.GroupToScalesLink;
import ru.garveza.MainSettings;
import ru.garveza.Product;
import ru.garveza.ProductInScales;
import ru.garveza.ProductState;
import ru.garveza.ProductsGroup;
import ru.garveza.StandInServer;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.models.ScaleInfoTableModel;

public class DeviceInfoPanelTest {

	/**
	 * Each product gets one state with price 12345 and expiration 72, which the info table shows
	 * as 123.45 and "3 дн.". Each int in groups adds one group number to the product.
	 */
	static Product product(String code, int department, int scales, Integer plu, int... groups) {
		Product product = new Product();
		product.setCode(code);
		product.setName("Товар " + code);
		ProductState state = new ProductState();
		state.setDepartmentNumber(department);
		state.setScalesNumber(scales);
		state.setPlu(plu);
		state.setPrice(12345);
		state.setExpiration(72);
		product.getProductStates().add(state);
		for (int group : groups)
			product.getGroupNumbers().add(group);
		return product;
	}


	@Test
	public void infoListsThePlusOfTheScalesAndFiltersTheUnloaded() throws Exception {
		IScalesComponent manager = StandInServer.fresh();
		DevicesListPanelTest.scales(manager, 1, "Весы 1");
		DevicesListPanelTest.scales(manager, 2, "Весы 2");
		for (int i = 1; i <= 2; i++) {
			Department department = new Department();
			department.setDepartmentNumber(i);
			manager.addDepartment(department);
			ProductsGroup group = new ProductsGroup();
			group.setNumber(i);
			manager.addProductsGroup(group);
		}
		manager.addDepartmentToScalesLink(new DepartmentToScalesLink(1, 1));
		manager.addGroupToScalesLink(new GroupToScalesLink(2, 1));
		manager.addProduct(product("1", 0, 1, 40));
		manager.addProduct(product("2", 1, 0, 41));
		manager.addProduct(product("3", 2, 0, 42, 2));
		manager.addProduct(product("4", 2, 2, 43, 1));
		// After this call the unloaded filter below leaves out PLU 41, and after the second call,
		// with 1, it also leaves out PLU 40.
		manager.goodsInScales_setLoaded((short) 1, 2);

		DevicesPanel devices = show(() -> new DevicesPanel(manager));
		DevicesListPanel list = edt(() -> first(devices, DevicesListPanel.class));
		edt(() -> { first(list, JTable.class).setRowSelectionInterval(0, 0); return null; });
		click(button(list, "Информация"));
		DeviceInfoPanel info = edt(() -> first(devices, DeviceInfoPanel.class));
		// The heading names the scales by number and name, here scales 1 'Весы 1'.
		assertTrue(edt(() -> all(info, JLabel.class).stream().anyMatch(l -> "Информация по весам №1 'Весы 1'".equals(l.getText()))));
		JTable table = first(info, JTable.class);
		// Column 1 holds the PLU. 40 comes from product 1's own scales number, 41 from department
		// 1 and 42 from group 2. Product 4 is on scales 2, and neither of its department 2 and
		// group 1 is linked to scales 1.
		assertEquals(List.of(40, 41, 42), column(table, 1));
		// Worked numbers: price 12345 is shown as 123.45, and expiration 72 as "3 дн.", that is 72
		// / 24.
		assertEquals(123.45, column(table, 7).get(0));
		assertEquals("3 дн.", column(table, 6).get(0));
		// Load stays disabled here, in the server's default loading mode; the manual-mode test
		// below expects it enabled.
		assertFalse(edt(() -> button(info, "Загрузить").isEnabled()));

		List<JRadioButton> filter = edt(() -> all(info, JRadioButton.class));
		click(filter.get(1));
		assertEquals(List.of(40, 42), column(table, 1));
		// The filter keeps its choice across F5: once 40 is marked loaded on the server, the
		// refreshed list drops it too.
		manager.goodsInScales_setLoaded((short) 1, 1);
		keyLater(info, "F5");
		// The key is queued with keyLater, so the sleep gives the refresh time to finish before
		// the table is read.
		Thread.sleep(300);
		assertEquals(List.of(42), column(table, 1));
		click(filter.get(0));
		assertEquals(3, table.getRowCount());

		// ESCAPE leaves the info screen and brings back the devices list.
		keyLater(info, "ESCAPE");
		Thread.sleep(300);
		assertFalse(edt(info::isShowing));
		assertTrue(edt(list::isShowing));
	}

	@Test
	public void failedRefreshShowsTheErrorAndLeavesTheWindowIdle() throws Exception {
		IScalesComponent manager = StandInServer.fresh();
		DevicesListPanelTest.scales(manager, 1, "Весы 1");
		// Method names put in this set make the failing wrapper fail those calls. It starts empty
		// so the screen can open normally first.
		Set<String> down = new HashSet<>();
		DevicesPanel devices = show(() -> new DevicesPanel(StandInServer.failing(manager, down)));
		click(button(devices, "Информация"));
		DeviceInfoPanel info = edt(() -> first(devices, DeviceInfoPanel.class));
		Window frame = edt(() -> SwingUtilities.getWindowAncestor(info));
		// The frame is handed to LocalSettings, and the cursor assert reads this same frame. A
		// cursor changed during the refresh must therefore be back to default once the error is
		// answered.
		edt(() -> { LocalSettings.getInstance().setFrame(frame); return null; });
		down.add("getProductInScalesList");
		clickLater(button(info, "Обновить"));
		assertEquals("Сервер недоступен", answer(JOptionPane.OK_OPTION));
		assertEquals(Cursor.DEFAULT_CURSOR, (int) edt(() -> frame.getCursor().getType()));
	}

	@Test
	public void priceColumnWithAMissingPriceSorts() throws Exception {
		List<ProductInScales> rows = new ArrayList<>();
		// One row has price 12345 and one has a null price, and sorting column 7 must compare them
		// without failing.
		for (Integer price : new Integer[] { 12345, null }) {
			ProductInScales row = new ProductInScales();
			row.setPlu(rows.size() + 1);
			row.setPrice(price);
			rows.add(row);
		}
		JTable table = new JTable(new ScaleInfoTableModel(rows));
		table.setAutoCreateRowSorter(true);
		// The sort is toggled on the event thread, and the row count after it shows both rows are
		// still there.
		edt(() -> { table.getRowSorter().toggleSortOrder(7); return null; });
		assertEquals(2, table.getRowCount());
	}

	@Test
	public void manualLoadingModeEnablesTheLoadButtons() throws Exception {
		IScalesComponent manager = StandInServer.fresh();
		DevicesListPanelTest.scales(manager, 1, "Весы 1");
		MainSettings settings = manager.getMainSettings();
		// The main settings are read, changed and written back whole, so only the loading mode
		// differs from the defaults.
		settings.setLoadingMode(DevicesLoadTypes.MANUAL);
		manager.setMainSettings(settings);

		DevicesPanel devices = show(() -> new DevicesPanel(manager));
		click(button(devices, "Информация"));
		DeviceInfoPanel info = edt(() -> first(devices, DeviceInfoPanel.class));
		assertTrue(edt(() -> button(info, "Загрузить").isEnabled() && button(info, "Загрузить все").isEnabled()));
	}
}
