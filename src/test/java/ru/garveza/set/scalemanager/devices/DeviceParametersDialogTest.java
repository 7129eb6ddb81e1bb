package ru.garveza.set.scalemanager.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static ru.garveza.SwingDriver.*;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import ru.garveza.Scales;
import ru.garveza.StandInServer;
import ru.garveza.remote.IScalesComponent;

public class DeviceParametersDialogTest {

	@Test
	public void addingADeviceStoresItAndSelectsIt() throws Exception {
		IScalesComponent manager = StandInServer.fresh();
		DevicesPanel panel = show(() -> new DevicesPanel(manager));

		clickLater(button(panel, "Добавить"));
		DeviceParametersDialog dialog = dialog(DeviceParametersDialog.class);
		List<JTextField> fields = edt(() -> all(dialog, JTextField.class));
		type(fields.get(0), "x7");
		clickLater(button(dialog, "Применить"));
		assertEquals("Не верно указан номер!", answer(JOptionPane.OK_OPTION));
		type(fields.get(0), "7");
		type(fields.get(1), "Весы у кассы");
		type(fields.get(2), "10.1.1.7");
		type(fields.get(3), "5007");
		// Ticking the dialog's first check box is what sets notLoad, as the isNotLoad assert below
		// shows.
		click(first(dialog, JCheckBox.class));
		clickLater(button(dialog, "Применить"));
		closed(dialog);

		List<Scales> stored = manager.getScalesList();
		assertEquals(1, stored.size());
		Scales device = stored.get(0);
		assertEquals(7, device.getScalesNumber());
		assertEquals("Весы у кассы", device.getScalesName());
		// No model was chosen in the dialog, so the device gets the first entry of the server's
		// scales type list.
		assertEquals(manager.getScalesTypeList().get(0), device.getScalesModel());
		assertEquals("10.1.1.7", device.getAddress());
		assertEquals(5007, device.getPort());
		assertEquals(true, device.isNotLoad());
		JTable table = first(panel, JTable.class);
		// Row 0 is the only row, so the new device is the one selected.
		assertEquals(0, (int) edt(table::getSelectedRow));

		clickLater(button(panel, "Изменить"));
		DeviceParametersDialog modify = dialog(DeviceParametersDialog.class);
		assertFalse(edt(() -> all(modify, JTextField.class).get(0).isEnabled()));
		clickLater(button(modify, "Отмена"));
		closed(modify);
	}
}
