/*
 * Swing panel that lists the messages held in the scales through a MessagesTableModel built on the
 * given IScalesComponent, with Add, Delete and Modify buttons that Insert, Delete and F4 also
 * press. A double click in the table presses Modify as well. Add and Modify open MessageDialog on
 * a Message and pass it to the model only when the dialog returns MR_OK, then select its row again
 * through select. Because the table sorts its rows, every selected view index is turned into a
 * model index before the model is read, and select turns a model index back into a view row.
 * Delete sets LocalSettings busy around the removal and sets it idle again both on success and on
 * failure.
 */
package ru.garveza.set.scalemanager.data;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.EmptyBorder;

import ru.garveza.Message;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.additional.ModalResult;
import ru.garveza.set.scalemanager.models.MessagesTableModel;

/**
 * Список сообщений в весах: добавление, удаление и изменение через MessageDialog. Строки
 * показываются через сортировщик, поэтому индексы переводятся в индексы модели.
 */
public class MessagesPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Created near the end of the constructor, after the button listeners; those listeners read
	 * this field when they fire, not when they are created, so they see the finished table.
	 */
	private JTable table;

	/**
	 * Kept as fields so the key actions and the double-click handler can press them with doClick,
	 * which runs the same checks and dialogs as a mouse click.
	 */
	private JButton btnModify;
	private JButton btnAdd;
	private JButton btnDel;

	public MessagesPanel(DataPanel dataPanel, IScalesComponent manager) {

		// Insert, F4 и Delete нажимают кнопки
		Action actionModifyListener = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e)
			{
				btnModify.doClick();
			}
		};

		Action actionNewListener = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e)
			{
				btnAdd.doClick();
			}
		};

		Action actionDelListener = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e)
			{
				btnDel.doClick();
			}
		};

		// WHEN_IN_FOCUSED_WINDOW makes the keys work wherever focus is in the window, including
		// inside the table. Each action name links a stroke in the input map to its action in the
		// action map.
		InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("INSERT"), "INSERT");
		inputMap.put(KeyStroke.getKeyStroke("F4"), "F4");
		inputMap.put(KeyStroke.getKeyStroke("DELETE"), "DELETE");
		getActionMap().put("INSERT", actionNewListener);
		getActionMap().put("F4", actionModifyListener);
		getActionMap().put("DELETE", actionDelListener);

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setBackground(Color.WHITE);
		GridBagLayout gbl_messagesPanel = new GridBagLayout();
		// Column 2 and row 2 take all spare space, so the table in row 2 grows while the header
		// and buttons keep their natural size.
		gbl_messagesPanel.columnWidths = new int[]{0, 0, 0, 0};
		gbl_messagesPanel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_messagesPanel.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_messagesPanel.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		setLayout(gbl_messagesPanel);

		JLabel lblHeader = new JLabel("Сообщения в весах");
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblHeader = new GridBagConstraints();
		gbc_lblHeader.gridwidth = 3;
		gbc_lblHeader.anchor = GridBagConstraints.WEST;
		gbc_lblHeader.insets = new Insets(0, 0, 5, 0);
		gbc_lblHeader.gridx = 0;
		gbc_lblHeader.gridy = 0;
		add(lblHeader, gbc_lblHeader);

		btnAdd = new JButton("Добавить");
		btnAdd.setIcon(new ImageIcon(MessagesPanel.class.getResource("/ru/garveza/set/scalemanager/img/Add.png")));
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The model is fetched from the table on each click, so the handler always works
				// on the model the table currently shows.
				MessagesTableModel m = (MessagesTableModel) table.getModel();
				// Номер null - диалог открывается в режиме добавления
				Message message = new Message();
				if (MessageDialog.showMessage(message) != ModalResult.MR_OK) return;
				try {
					m.addMessage(message);
					// getIndex gives the model row of the added message; select maps it to its
					// sorted view row and treats a negative index as row 0.
					select(m.getIndex(message));
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.anchor = GridBagConstraints.WEST;
		gbc_btnAdd.insets = new Insets(0, 0, 5, 5);
		gbc_btnAdd.gridx = 0;
		gbc_btnAdd.gridy = 1;
		add(btnAdd, gbc_btnAdd);

		btnDel = new JButton("Удалить");
		btnDel.setIcon(new ImageIcon(MessagesPanel.class.getResource("/ru/garveza/set/scalemanager/img/Delete.png")));
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when nothing is selected, so both buttons stop here
				// with a warning.
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null,
							"Выберите сообщение", "Сообщение",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Wording switches to the plural question when more than one row is selected; any
				// answer other than Yes cancels the deletion.
				if (JOptionPane.showConfirmDialog(null,
						table.getSelectedRowCount() > 1 ? "Удалить выделенные сообщения?" : "Удалить сообщение?",
						"Вопрос", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
					return;
				}
				// Busy is set before the removal, and both the normal path and the catch set idle
				// again, so an exception cannot leave the busy state behind.
				LocalSettings.getInstance().setBusy();

				MessagesTableModel m = (MessagesTableModel) table.getModel();
				// Сообщения собираются до удаления, пока индексы строк верны
				List<Message> del = new ArrayList<>();
				// getSelectedRows gives view indices, and each one goes through the row sorter to
				// a model index. For example, if the sort shows model row 3 at view row 0,
				// selecting view row 0 collects getMessage(3).
				for (int i : table.getSelectedRows())
					del.add(m.getMessage(table.getRowSorter().convertRowIndexToModel(i)));
				try {
					// The collected messages go to the model in one call.
					m.removeList(del);
					LocalSettings.getInstance().setIdle();
				} catch (Exception e1) {
					e1.printStackTrace();
					LocalSettings.getInstance().setIdle();
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnDel = new GridBagConstraints();
		gbc_btnDel.anchor = GridBagConstraints.WEST;
		gbc_btnDel.insets = new Insets(0, 0, 5, 5);
		gbc_btnDel.gridx = 1;
		gbc_btnDel.gridy = 1;
		add(btnDel, gbc_btnDel);

		btnModify = new JButton("Изменить");
		btnModify.setIcon(new ImageIcon(MessagesPanel.class.getResource("/ru/garveza/set/scalemanager/img/Right.png")));
		btnModify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null,
							"Выберите сообщение", "Сообщение",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Modify works on exactly one row; a multiple selection is refused with a warning.
				if (table.getSelectedRowCount() > 1) {
					JOptionPane.showMessageDialog(null,
							"Выберите только одно сообщение", "Сообщение",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				MessagesTableModel m = (MessagesTableModel) table.getModel();
				// Диалог меняет сообщение только при OK
				Message message = m.getMessage(table.getRowSorter().convertRowIndexToModel(table.getSelectedRow()));
				if (MessageDialog.showMessage(message) != ModalResult.MR_OK) return;
				try {
					// modifyMessage receives the same object the dialog has just edited.
					m.modifyMessage(message);
					select(m.getIndex(message));
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnModify = new GridBagConstraints();
		gbc_btnModify.anchor = GridBagConstraints.WEST;
		gbc_btnModify.insets = new Insets(0, 0, 5, 0);
		gbc_btnModify.gridx = 2;
		gbc_btnModify.gridy = 1;
		add(btnModify, gbc_btnModify);

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		add(scrollPane, gbc_scrollPane);

		// The model is bound to the manager passed in. The buttons are created before this line,
		// and their listeners touch the table only when they are clicked.
		table = new JTable(new MessagesTableModel(manager));
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click anywhere in the table presses Modify, so Modify's checks for an
				// empty or multiple selection still apply.
				if (e.getClickCount() == 2) {
					btnModify.doClick();
				}
			}
		});
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The automatic row sorter makes getRowSorter non-null, which the delete, modify and
		// select code rely on when they convert indices.
		table.setAutoCreateRowSorter(true);
		// Строки высотой в четыре строки текста сообщения
		table.setRowHeight(72);
		// Column 0 is capped at 80 pixels; the other columns share the remaining width.
		table.getColumnModel().getColumn(0).setMaxWidth(80);
		List<RowSorter.SortKey> sortKeys = new ArrayList<>();
		// The table starts sorted ascending by column 0.
		sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
		table.getRowSorter().setSortKeys(sortKeys);
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);

		// The first visible row is selected when there is data, so Modify and Delete work at once
		// without a click.
		if (table.getRowCount() > 0) table.setRowSelectionInterval(0, 0);
	}

	/**
	 * Выделяет строку модели в отсортированной таблице; не найденная строка - первая.
	 */
	private void select(int i) {
		if (i < 0) i = 0;
		// If the index is not below the visible row count, the selection stays unchanged. For
		// example, -1 on an empty table becomes 0, fails this check, and nothing is selected. In a
		// 5-row table, model row 2 is converted to its view row, say 4, and only that row is
		// selected.
		if (i < table.getRowCount()) {
			i = table.getRowSorter().convertRowIndexToView(i);
			table.setRowSelectionInterval(i, i);
		}
	}
}
