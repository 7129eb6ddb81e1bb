/*
 * Tests the panel that links scales to departments and to groups, over the data seeded by
 * GoodsPanelTest.seeded. Radio buttons pick one of three views: scales, departments or groups.
 * Each view has a list to pick from and check boxes for the other side. Ticks made in one view
 * must show in the others, are held until "Применить", and are dropped by "Отмена". Pending
 * changes are read through the static DevicesLinksPanel.isModified, which must be false again
 * after apply and after cancel.
 */
package ru.garveza.set.scalemanager.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.garveza.SwingDriver.*;

import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import ru.garveza.DepartmentToScalesLink;
import ru.garveza.GroupToScalesLink;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.ObjectCheckBox;
import ru.garveza.set.scalemanager.data.GoodsPanelTest;
import ru.garveza.set.scalemanager.devices.DeviceInfoPanel;
import ru.garveza.set.scalemanager.devices.DevicesPanel;

public class DevicesLinksPanelTest {

	private IScalesComponent manager;
	private DevicesLinksPanel panel;

	@Before
	public void seeded() throws Exception {
		manager = GoodsPanelTest.seeded();
		panel = show(() -> new DevicesLinksPanel(manager));
	}

	/** Shows a view (0 scales, 1 departments, 2 groups) and picks the row of its list. */
	private void view(int view, int row) throws Exception {
		// The list selection is set after the view switch, since the list found then belongs to
		// the view just shown.
		click(edt(() -> all(panel, JRadioButton.class).get(view)));
		edt(() -> { first(panel, JList.class).setSelectedIndex(row); return null; });
	}

	private ObjectCheckBox box(String caption) throws Exception {
		// Captions are matched exactly, as "<number>. <name>", and get throws if no box has the
		// caption.
		return edt(() -> all(panel, ObjectCheckBox.class).stream().filter(b -> b.getText().equals(caption)).findFirst().get());
	}

	@Test
	public void ticksInOneViewShowInTheOthersAndApplyStoresThem() throws Exception {
		// In the scales view, scales 2 gets department 2 and group 1, and scales 1 loses
		// department 1, which the seed linked to it.
		view(0, 1);
		click(box("2. Рыбный"));
		click(box("1. Колбасы"));
		view(0, 0);
		click(box("1. Мясной"));
		assertTrue(DevicesLinksPanel.isModified());

		view(1, 1);
		assertTrue(box("2. Весы 2").isSelected());
		assertFalse(box("1. Весы 1").isSelected());
		view(2, 0);
		assertTrue(box("2. Весы 2").isSelected());
		click(box("1. Весы 1"));
		view(2, 1);
		click(box("2. Весы 2"));
		view(1, 0);
		click(box("2. Весы 2"));

		clickLater(button(panel, "Применить"));
		assertEquals("Применить изменения?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
		// Each link reads as (department or group, scales). Lists are compared in order, and both
		// match the order of the ticks: department 2 then 1 for scales 2, and for groups 1→2, 1→1,
		// 2→2.
		assertEquals(List.of(new DepartmentToScalesLink(2, 2), new DepartmentToScalesLink(1, 2)), manager.getDepartmentToScalesLinkList());
		assertEquals(List.of(new GroupToScalesLink(1, 2), new GroupToScalesLink(1, 1), new GroupToScalesLink(2, 2)), manager.getGroupToScalesLinkList());
		assertFalse(DevicesLinksPanel.isModified());

		// A new panel reads the stored links back from the server, so the ticks below come from
		// storage, not from the old panel.
		panel = show(() -> new DevicesLinksPanel(manager));
		view(0, 0);
		assertFalse(box("1. Мясной").isSelected());
		assertTrue(box("1. Колбасы").isSelected());

		// Row 1 is scales 2, whose info table must list goods 300, 200 and 100 in column 2, in
		// that order.
		DevicesPanel devices = show(() -> new DevicesPanel(manager));
		edt(() -> { first(devices, JTable.class).setRowSelectionInterval(1, 1); return null; });
		click(button(devices, "Информация"));
		JTable plus = first(edt(() -> first(devices, DeviceInfoPanel.class)), JTable.class);
		assertEquals(List.of("300", "200", "100"), column(plus, 2));
	}

	@Test
	public void cancelShowsTheScalesLeftOnTheServer() throws Exception {
		view(0, 1);
		// Scales 2 is removed on the server while the panel still shows it, and cancel must reload
		// the list with only one scales left.
		manager.removeScales(manager.getScales(2));
		clickLater(button(panel, "Отмена"));
		assertEquals("Отменить изменения?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
		assertEquals(1, (int) edt(() -> first(panel, JList.class).getModel().getSize()));
		assertFalse(box("2. Рыбный").isEnabled());
	}

	@Test
	public void cancelBringsBackTheServersLinks() throws Exception {
		view(0, 0);
		// Ticking department 2 and unticking department 1 for scales 1 is undone by cancel, and
		// the server keeps only the seeded link (1, 1).
		click(box("2. Рыбный"));
		click(box("1. Мясной"));
		clickLater(button(panel, "Отмена"));
		assertEquals("Отменить изменения?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);
		assertTrue(box("1. Мясной").isSelected());
		assertFalse(box("2. Рыбный").isSelected());
		assertFalse(DevicesLinksPanel.isModified());
		assertEquals(List.of(new DepartmentToScalesLink(1, 1)), manager.getDepartmentToScalesLinkList());
	}
}
