/*
 * Tests the devices list on a server seeded with three scales, added in the order 3, 1, 2, where
 * scales 2 is marked not to load. It covers the table's columns and order, and the checks on how
 * many rows are selected before modify. It also covers deleting with confirmation, refresh after a
 * failed server call, and the filter of devices with problems. Both key presses (F4, DELETE, F5)
 * and buttons are used to start these actions.
 */
package ru.garveza.set.scalemanager.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.garveza.SwingDriver.*;

import java.awt.Cursor;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import ru.garveza.Scales;
import ru.garveza.StandInServer;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.LocalSettings;

public class DevicesListPanelTest {

	private IScalesComponent manager;
	private DevicesListPanel list;
	private JTable table;

	static Scales scales(IScalesComponent manager, int number, String name) throws Exception {
		Scales device = new Scales();
		device.setScalesNumber(number);
		device.setScalesName(name);
		device.setScalesModel(manager.getScalesTypeList().get(1));
		device.setAddress("10.0.0." + number);
		device.setPort(5000 + number);
		manager.addScales(device);
		return device;
	}

	@Before
	public void listOfThree() throws Exception {
		manager = StandInServer.fresh();
		scales(manager, 3, "Весы 3");
		scales(manager, 1, "Весы 1");
		// notLoad is set after the device was added, so modifyScales is needed to store it on the
		// server.
		Scales notLoaded = scales(manager, 2, "Весы 2");
		notLoaded.setNotLoad(true);
		manager.modifyScales(notLoaded);
		DevicesPanel panel = show(() -> new DevicesPanel(manager));
		list = edt(() -> first(panel, DevicesListPanel.class));
		table = first(list, JTable.class);
	}


	@Test
	public void listShowsEveryDeviceSortedByNumber() throws Exception {
		// Devices were added as 3, 1, 2, but the table shows 1, 2, 3, so the list is ordered by
		// number. Column 6 is notLoad, true only for scales 2.
		assertEquals(List.of(1, 2, 3), column(table, 1));
		assertEquals(List.of("Весы 1", "Весы 2", "Весы 3"), column(table, 2));
		assertEquals(manager.getScalesTypeList().get(1), column(table, 3).get(0));
		assertEquals(List.of("10.0.0.1", "10.0.0.2", "10.0.0.3"), column(table, 4));
		assertEquals(List.of(5001, 5002, 5003), column(table, 5));
		assertEquals(List.of(false, true, false), column(table, 6));
	}

	@Test
	public void modifyNeedsOneDeviceAndStoresTheChange() throws Exception {
		// With no selection F4 must warn, and with two rows selected "Изменить" must ask for one
		// only. Each prompt is answered before the next action.
		edt(() -> { table.clearSelection(); return null; });
		keyLater(list, "F4");
		assertEquals("Выберите весы", answer(JOptionPane.OK_OPTION));
		edt(() -> { table.setRowSelectionInterval(0, 1); return null; });
		clickLater(button(list, "Изменить"));
		assertEquals("Выберите только одни весы", answer(JOptionPane.OK_OPTION));

		edt(() -> { table.setRowSelectionInterval(1, 1); return null; });
		clickLater(button(list, "Изменить"));
		DeviceParametersDialog dialog = dialog(DeviceParametersDialog.class);
		type(edt(() -> all(dialog, JTextField.class)).get(1), "Весы в зале");
		clickLater(button(dialog, "Применить"));
		closed(dialog);
		// Row 1 is scales 2 once sorted. The new name must be stored on the server and shown in
		// the table.
		assertEquals("Весы в зале", manager.getScales(2).getScalesName());
		assertEquals("Весы в зале", column(table, 2).get(1));
	}

	@Test
	public void deleteAsksAndRemovesTheSelectedDevices() throws Exception {
		// Rows 0 and 1 are scales 1 and 2, so deleting them leaves only scales 3.
		edt(() -> { table.setRowSelectionInterval(0, 1); return null; });
		keyLater(list, "DELETE");
		assertEquals("Удалить выделенные весы?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
		assertEquals(1, manager.getScalesList().size());
		assertEquals(List.of(3), column(table, 1));

		// Answering no to this prompt must keep the remaining device on the server.
		clickLater(button(list, "Удалить"));
		assertEquals("Удалить весы?", answer(JOptionPane.NO_OPTION));
		assertEquals(1, manager.getScalesList().size());
	}

	@Test
	public void failedRefreshShowsTheErrorAndLeavesTheWindowIdle() throws Exception {
		Set<String> down = new HashSet<>();
		// A second panel wraps the same server in the failing wrapper. getScalesList is put down
		// only after the panel has loaded, so only the F5 refresh fails.
		DevicesPanel panel = show(() -> new DevicesPanel(StandInServer.failing(manager, down)));
		DevicesListPanel failing = edt(() -> first(panel, DevicesListPanel.class));
		Window frame = edt(() -> SwingUtilities.getWindowAncestor(failing));
		edt(() -> { LocalSettings.getInstance().setFrame(frame); return null; });
		down.add("getScalesList");
		keyLater(failing, "F5");
		assertEquals("Сервер недоступен", answer(JOptionPane.OK_OPTION));
		// The frame's cursor must be back to default after the error message is answered.
		assertEquals(Cursor.DEFAULT_CURSOR, (int) edt(() -> frame.getCursor().getType()));
	}

	@Test
	public void refreshAndTheProblemFilterShowTheServersStatuses() throws Exception {
		// Scales 4 is added after the panel has loaded, so it only appears once F5 reloads the
		// list.
		scales(manager, 4, "Весы 4");
		// Scales 2 and 4 get a status from the server. The problem filter below keeps exactly
		// these two and stays applied across another F5.
		manager.setDeviceStatus(2, 2);
		manager.setDeviceStatus(4, 4);
		keyLater(list, "F5");
		Thread.sleep(300);
		assertEquals(List.of(1, 2, 3, 4), column(table, 1));
		// Column 0 shows the status as an icon.
		assertTrue(column(table, 0).get(3) instanceof ImageIcon);

		List<JRadioButton> filter = edt(() -> all(list, JRadioButton.class));
		click(filter.get(1));
		assertEquals(List.of(2, 4), column(table, 1));
		keyLater(list, "F5");
		Thread.sleep(300);
		assertEquals(List.of(2, 4), column(table, 1));
		click(filter.get(0));
		assertEquals(List.of(1, 2, 3, 4), column(table, 1));
	}
}
