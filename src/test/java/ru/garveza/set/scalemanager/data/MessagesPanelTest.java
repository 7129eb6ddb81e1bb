package ru.garveza.set.scalemanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static ru.garveza.SwingDriver.*;

import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import ru.garveza.Message;
import ru.garveza.StandInServer;
import ru.garveza.remote.IScalesComponent;

public class MessagesPanelTest {

	@Test
	public void theTabAddsAMessageAndSelectsIt() throws Exception {
		IScalesComponent manager = StandInServer.fresh();
		Message old = new Message();
		old.setMessageNumber(5);
		old.setMessageText1("Хранить в холоде");
		manager.addMessage(old);
		DataPanel data = show(() -> new DataPanel(manager));
		JTabbedPane tabs = first(data, JTabbedPane.class);
		edt(() -> { tabs.setSelectedIndex(tabs.indexOfTab("Сообщения в весах")); return null; });
		MessagesPanel panel = edt(() -> first(data, MessagesPanel.class));

		clickLater(button(panel, "Добавить"));
		MessageDialog dialog = dialog(MessageDialog.class);
		List<JTextField> fields = edt(() -> all(dialog, JTextField.class));
		type(fields.get(0), "2");
		type(fields.get(1), "Цена за 1 кг");
		type(fields.get(3), "Годен 3 дня");
		clickLater(button(dialog, "Применить"));
		closed(dialog);

		// Field 2 was left untouched, and the server must then hold null for text 2.
		Message stored = manager.getMessage(2);
		assertEquals("Цена за 1 кг", stored.getMessageText1());
		assertNull(stored.getMessageText2());
		assertEquals("Годен 3 дня", stored.getMessageText3());
		JTable table = first(panel, JTable.class);
		// The table holds two rows, messages 5 and 2, and the selected row's first cell must be 2,
		// so the new entry is the one selected.
		assertEquals(2, table.getRowCount());
		assertEquals(2, edt(() -> table.getValueAt(table.getSelectedRow(), 0)));
	}
}
