package ru.garveza.set.scalemanager.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.garveza.SwingDriver.*;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

import ru.garveza.DevicesLoadTypes;
import ru.garveza.MainSettings;
import ru.garveza.StandInServer;
import ru.garveza.remote.IScalesComponent;

public class MainSettingsPanelTest {

	@Test
	public void generalTabEditsAndStoresTheSettings() throws Exception {
		IScalesComponent manager = StandInServer.fresh();
		SettingsPanel settings = show(() -> new SettingsPanel(manager));
		MainSettingsPanel panel = edt(() -> first(settings, MainSettingsPanel.class));

		click(edt(() -> all(panel, JRadioButton.class).get(1)));
		assertTrue(SettingsPanel.isModifed());
		clickLater(button(panel, "Добавить"));
		PrefixDialog dialog = dialog(PrefixDialog.class);
		List<JTextField> fields = edt(() -> all(dialog, JTextField.class));
		type(fields.get(0), "22");
		type(fields.get(1), "13");
		type(fields.get(2), "7");
		clickLater(button(dialog, "Применить"));
		closed(dialog);

		clickLater(button(panel, "Применить"));
		assertEquals("Применить изменения?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(300);

		MainSettings stored = manager.getMainSettings();
		assertEquals(DevicesLoadTypes.MANUAL, stored.getLoadingMode());
		assertEquals(1, stored.getPrefixSettingsList().size());
		assertEquals(Integer.valueOf(13), stored.getPrefixSettingsList().get(0).getBarcodeLength());
		assertEquals(false, SettingsPanel.isModifed());
	}
}
