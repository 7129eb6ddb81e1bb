package ru.garveza;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's Swing screens from a test: work on the event thread, finding components,
 * waiting for the modal dialogs that a click opens and answering them.
 */
public class SwingDriver {

	/** Runs on the event thread and hands back the result or the exception. */
	public static <T> T edt(Callable<T> work) throws Exception {
		Object[] result = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = work.call();
			} catch (Throwable e) {
				result[1] = e;
			}
		});
		if (result[1] instanceof Exception) throw (Exception) result[1];
		if (result[1] instanceof Error) throw (Error) result[1];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Clicks a button later, for a click that opens a modal dialog. */
	public static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Presses a key bound with WHEN_IN_FOCUSED_WINDOW in the panel, later, as the window would. */
	public static void keyLater(JComponent panel, String key) {
		Object name = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(key));
		Action action = panel.getActionMap().get(name);
		if (action == null) throw new AssertionError("no " + key + " in " + panel.getClass().getSimpleName());
		SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(panel, 0, key)));
	}

	public static void click(AbstractButton button) throws Exception {
		edt(() -> { button.doClick(); return null; });
	}

	/** A shown frame holding the panel, as the main window holds a mode's panel. */
	public static <T extends Component> T show(Callable<T> panel) throws Exception {
		return edt(() -> {
			T p = panel.call();
			JFrame frame = new JFrame();
			frame.getContentPane().add(p);
			frame.setSize(1024, 700);
			frame.setVisible(true);
			return p;
		});
	}

	public static <T extends Component> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root) && root.isShowing()) found.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(all(c, type));
		return found;
	}

	public static <T extends Component> T first(Component root, Class<T> type) {
		List<T> found = all(root, type);
		if (found.isEmpty()) throw new AssertionError("no " + type.getSimpleName() + " in " + root);
		return found.get(0);
	}

	public static AbstractButton button(Component root, String text) {
		for (AbstractButton b : all(root, AbstractButton.class))
			if (text.equals(b.getText())) return b;
		throw new AssertionError("no button " + text);
	}

	public static void type(JTextComponent field, String text) throws Exception {
		edt(() -> { field.setText(text); return null; });
	}

	/** The values of one column of a table, in view order. */
	public static List<Object> column(JTable table, int column) throws Exception {
		return edt(() -> {
			List<Object> values = new ArrayList<>();
			for (int row = 0; row < table.getRowCount(); row++)
				values.add(table.getValueAt(row, column));
			return values;
		});
	}

	/** Retries a lookup until it finds what it seeks, for a screen that comes up later. */
	public static <T> T await(Callable<T> lookup) throws Exception {
		for (int i = 0;; i++) {
			try {
				return edt(lookup);
			} catch (AssertionError e) {
				if (i == 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	/** Waits for a shown window that matches. */
	public static Window window(Predicate<Window> match) throws Exception {
		for (int i = 0; i < 100; i++) {
			Window found = edt(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && match.test(w)) return w;
				return null;
			});
			if (found != null) return found;
			Thread.sleep(100);
		}
		throw new AssertionError("no window came up");
	}

	public static <T extends Window> T dialog(Class<T> type) throws Exception {
		return type.cast(window(type::isInstance));
	}

	/** Waits for a message or question box, answers it with the option and returns its text. */
	public static String answer(int option) throws Exception {
		Window w = window(x -> x instanceof JDialog && !all(x, JOptionPane.class).isEmpty());
		return edt(() -> {
			JOptionPane pane = first(w, JOptionPane.class);
			pane.setValue(option);
			return String.valueOf(pane.getMessage());
		});
	}

	/** Waits until the window is gone. */
	public static void closed(Window w) throws Exception {
		for (int i = 0; i < 100 && edt(w::isShowing); i++)
			Thread.sleep(100);
	}
}
