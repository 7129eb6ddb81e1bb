package ru.garveza.set.scalemanager.data;

import static org.junit.Assert.assertEquals;
import static ru.garveza.SwingDriver.*;

import javax.swing.JTable;

import org.junit.Test;

import ru.garveza.Message;
import ru.garveza.Product;
import ru.garveza.StandInServer;
import ru.garveza.remote.IScalesComponent;

public class MessagesDialogTest {

	@Test
	public void theGoodsEditorPicksAMessage() throws Exception {
		IScalesComponent manager = StandInServer.fresh();
		for (int i = 1; i <= 2; i++) {
			Message message = new Message();
			message.setMessageNumber(i);
			message.setMessageText1("Сообщение " + i);
			message.setMessageText4("Строка 4");
			manager.addMessage(message);
		}
		Product product = new Product();
		DataPanel data = show(() -> new DataPanel(manager));
		edt(() -> { data.newGoods(product); return null; });
		GoodPanel editor = edt(() -> first(data, GoodPanel.class));

		clickLater(button(editor, "Выбрать"));
		MessagesDialog dialog = dialog(MessagesDialog.class);
		JTable table = first(dialog, JTable.class);
		// Row 1 is the second row, and the asserts below rely on it holding message 2 of the two
		// stored.
		edt(() -> { table.setRowSelectionInterval(1, 1); return null; });
		clickLater(button(dialog, "Выбрать"));
		closed(dialog);

		// Text 4 is checked as well as text 1, so the picked message must reach the product with
		// all its lines, not just the first.
		assertEquals(Integer.valueOf(2), product.getMessage().getMessageNumber());
		assertEquals("Сообщение 2", product.getMessage().getMessageText1());
		assertEquals("Строка 4", product.getMessage().getMessageText4());
	}
}
