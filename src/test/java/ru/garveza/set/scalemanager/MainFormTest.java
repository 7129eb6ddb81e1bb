package ru.garveza.set.scalemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.garveza.SwingDriver.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import ru.garveza.StandInServer;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.data.DataPanel;
import ru.garveza.set.scalemanager.devices.DevicesPanel;
import ru.garveza.set.scalemanager.links.DevicesLinksPanel;
import ru.garveza.set.scalemanager.settings.SettingsPanel;

public class MainFormTest {

	@Test
	public void firstStartAsksTheServerThenModesOpenTheirScreens() throws Exception {
		StandInServer.fresh();
		int port = LocalSettings.getInstance().getRemotePort();
		File ini = new File("config.ini");
		ini.delete();
		LocalSettings.getInstance().setRemotePort(1099);

		MainForm.main(null);
		AppPropertiesDialog settings = dialog(AppPropertiesDialog.class);
		List<JTextField> fields = edt(() -> all(settings, JTextField.class));
		assertEquals("127.0.0.1", fields.get(0).getText());
		assertEquals("1099", fields.get(1).getText());

		type(fields.get(0), "scales-host");
		clickLater(button(settings, "Применить"));
		assertEquals("Не верно IP адрес указан!", answer(JOptionPane.OK_OPTION));
		type(fields.get(0), "127.0.0.1");
		type(fields.get(1), "port");
		clickLater(button(settings, "Применить"));
		assertEquals("Не верно указан порт!", answer(JOptionPane.OK_OPTION));
		type(fields.get(1), String.valueOf(port));
		clickLater(button(settings, "Применить"));

		JFrame frame = (JFrame) window(w -> w instanceof JFrame && "Модуль управления весами".equals(((JFrame) w).getTitle()));
		Properties stored = new Properties();
		try (FileInputStream in = new FileInputStream(ini)) {
			stored.load(in);
		}
		assertEquals(String.valueOf(port), stored.getProperty("Port"));
		Thread.sleep(300);
		assertTrue(edt(() -> all(frame, JLabel.class).stream()
				.anyMatch(l -> l.getText().equals("Модуль подключен к 127.0.0.1:" + port))));

		Object[][] modes = { { "Оборудование", DevicesPanel.class }, { "Данные", DataPanel.class },
				{ "Привязки", DevicesLinksPanel.class }, { "Настройки", SettingsPanel.class } };
		for (Object[] mode : modes) {
			click(button(frame, (String) mode[0]));
			assertEquals(1, edt(() -> all(frame, (Class<? extends java.awt.Component>) mode[1]).size()).intValue());
		}

		clickLater(button(frame, "Выход"));
		assertEquals("Выйти из программы?", answer(JOptionPane.NO_OPTION));
		assertTrue(edt(frame::isShowing));
		edt(() -> { frame.dispose(); return null; });
	}
}
