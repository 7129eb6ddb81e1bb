package ru.garveza.set.scalemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.garveza.SwingDriver.*;

import java.io.File;
import java.awt.Component;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import ru.garveza.DepartmentToScalesLink;
import ru.garveza.DevicesLoadTypes;
import ru.garveza.StandInServer;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.ObjectCheckBox;
import ru.garveza.set.scalemanager.data.GoodPanel;
import ru.garveza.set.scalemanager.data.GoodsPanelTest;
import ru.garveza.set.scalemanager.settings.MainSettingsPanel;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.data.DataPanel;
import ru.garveza.set.scalemanager.devices.DevicesPanel;
import ru.garveza.set.scalemanager.links.DevicesLinksPanel;
import ru.garveza.set.scalemanager.settings.SettingsPanel;

public class MainFormTest {

	/**
	 * Finds the main window by its title. Through window it waits up to about ten seconds for the
	 * frame to show.
	 */
	private static JFrame mainWindow() throws Exception {
		return (JFrame) window(w -> w instanceof JFrame && "Модуль управления весами".equals(((JFrame) w).getTitle()));
	}

	@Test
	public void leavingAModeWithUnsavedChangesAsksAndSaves() throws Exception {
		IScalesComponent manager = GoodsPanelTest.seeded();
		// Host, Port and Skin go to config.ini before main runs, so the program takes the seeded
		// service's port from the file. The second test shows that without the file it asks for
		// these values first.
		Properties ini = new Properties();
		ini.setProperty("Host", "127.0.0.1");
		ini.setProperty("Port", String.valueOf(LocalSettings.getInstance().getRemotePort()));
		ini.setProperty("Skin", "Nimbus");
		try (FileOutputStream out = new FileOutputStream("config.ini")) {
			ini.store(out, "");
		}
		MainForm.main(null);
		JFrame frame = mainWindow();

		click(button(frame, "Привязки"));
		// The second list entry together with the "2. Рыбный" box should give the link (2, 2)
		// asserted below.
		edt(() -> { first(frame, JList.class).setSelectedIndex(1); return null; });
		click(edt(() -> all(frame, ObjectCheckBox.class).stream().filter(b -> b.getText().equals("2. Рыбный")).findFirst().get()));
		// Leaving the mode opens a modal question. A plain click waits in invokeAndWait until the
		// click returns, and the click only returns once the box is answered, so the test would
		// hang.
		clickLater(button(frame, "Настройки"));
		assertEquals("Сохранить изменения?", answer(JOptionPane.YES_OPTION));
		// Gives the save call time to reach the server before the test reads the data back.
		Thread.sleep(500);
		assertTrue(manager.getDepartmentToScalesLinkList().contains(new DepartmentToScalesLink(2, 2)));

		// The second radio button of the settings panel is the one expected to store the MANUAL
		// loading mode.
		click(edt(() -> all(first(frame, MainSettingsPanel.class), JRadioButton.class).get(1)));
		clickLater(button(frame, "Данные"));
		assertEquals("Сохранить изменения?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(500);
		assertEquals(DevicesLoadTypes.MANUAL, manager.getMainSettings().getLoadingMode());

		click(button(frame, "Выбор"));
		click(button(frame, "Изменить"));
		// Field 1 of the editor is the product name. The edit lands on product "100", the row that
		// "Выбор" leaves selected.
		type(edt(() -> all(first(frame, GoodPanel.class), JTextField.class)).get(1), "Колбаса варёная");
		clickLater(button(frame, "Оборудование"));
		assertEquals("Сохранить изменения?", answer(JOptionPane.YES_OPTION));
		Thread.sleep(500);
		assertEquals("Колбаса варёная", manager.getProduct("100").getName());
		edt(() -> { frame.dispose(); return null; });
	}

	@Test
	public void firstStartAsksTheServerThenModesOpenTheirScreens() throws Exception {
		StandInServer.fresh();
		// The real port is kept for typing later. The setting is reset to 1099 so the dialog's
		// port field shows 1099.
		int port = LocalSettings.getInstance().getRemotePort();
		File ini = new File("config.ini");
		// Without config.ini, main opens AppPropertiesDialog before the main window.
		ini.delete();
		LocalSettings.getInstance().setRemotePort(1099);

		MainForm.main(null);
		AppPropertiesDialog settings = dialog(AppPropertiesDialog.class);
		List<JTextField> fields = edt(() -> all(settings, JTextField.class));
		assertEquals("127.0.0.1", fields.get(0).getText());
		assertEquals("1099", fields.get(1).getText());

		type(fields.get(0), "scales-host");
		clickLater(button(settings, "Применить"));
		// Each refused value gets a message box. After the box is answered the dialog stays open,
		// so the same fields are retyped.
		assertEquals("Не верно IP адрес указан!", answer(JOptionPane.OK_OPTION));
		type(fields.get(0), "127.0.0.1");
		type(fields.get(1), "port");
		clickLater(button(settings, "Применить"));
		assertEquals("Не верно указан порт!", answer(JOptionPane.OK_OPTION));
		type(fields.get(1), String.valueOf(port));
		// Valid host and port close the dialog, store Port in config.ini and open the main window.
		clickLater(button(settings, "Применить"));

		JFrame frame = mainWindow();
		Properties stored = new Properties();
		try (FileInputStream in = new FileInputStream(ini)) {
			stored.load(in);
		}
		assertEquals(String.valueOf(port), stored.getProperty("Port"));
		// Waits for the status label to report the connection.
		Thread.sleep(300);
		assertTrue(edt(() -> all(frame, JLabel.class).stream()
				.anyMatch(l -> l.getText().equals("Модуль подключен к 127.0.0.1:" + port))));

		String[] modes = { "Оборудование", "Данные", "Привязки", "Настройки" };
		// Each mode button at index i should show exactly one panel of the class at the same
		// index.
		List<Class<? extends Component>> screens = List.of(DevicesPanel.class, DataPanel.class, DevicesLinksPanel.class, SettingsPanel.class);
		for (int i = 0; i < modes.length; i++) {
			click(button(frame, modes[i]));
			Class<? extends Component> screen = screens.get(i);
			assertEquals(1, edt(() -> all(frame, screen).size()).intValue());
		}

		clickLater(button(frame, "Выход"));
		// Answering no to the exit question must leave the frame showing.
		assertEquals("Выйти из программы?", answer(JOptionPane.NO_OPTION));
		assertTrue(edt(frame::isShowing));
		edt(() -> { frame.dispose(); return null; });
	}
}
