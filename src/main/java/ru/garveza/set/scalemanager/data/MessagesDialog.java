/*
 * Modal Swing dialog that lists scale messages from a MessagesTableModel built over the given
 * IScalesComponent and lets the user pick one. showMessages builds the dialog, preselects a row
 * and blocks in setVisible until a button disposes it. The button listeners write the outcome into
 * the static modalResult, which showMessages reads once the dialog is gone. Enter, Escape and a
 * double-click all go through the same two buttons, so they run the same checks.
 */
package ru.garveza.set.scalemanager.data;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import ru.garveza.Message;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.ModalResult;
import ru.garveza.set.scalemanager.models.MessagesTableModel;

/**
 * Modal picker of a scale message. On MR_OK the chosen message's number and lines are copied into
 * the given message; otherwise it is left untouched.
 */
public class MessagesDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so only the last dialog is tracked; each call to showMessages overwrites it.
	 */
	private static MessagesDialog dialog;
	/**
	 * Static so that the button listeners, which run inside the dialog instance, can pass the
	 * result back to the static showMessages.
	 */
	private static ModalResult modalResult;
	private JTable table;
	private JButton btnOk;
	private JButton btnCancel;

	public static ModalResult showMessages(IScalesComponent manager, Message message) {
		try {
			// If the constructor throws, the error is shown and MR_CANCEL is returned, so the
			// caller's message stays as it was.
			dialog = new MessagesDialog(manager);
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(null, e1.getMessage(),
					"Ошибка", JOptionPane.ERROR_MESSAGE);
			e1.printStackTrace();
			return ModalResult.MR_CANCEL;
		}
		MessagesTableModel model = (MessagesTableModel) dialog.table.getModel();
		// The current message of the product is preselected, else the first one.
		int i = Math.max(model.getIndex(message), 0);
		// Any negative result from getIndex becomes row 0 through max; the bound check skips
		// selection when the table is empty, because row 0 would not exist.
		if (i < model.getRowCount())
			dialog.table.setRowSelectionInterval(i, i);
		dialog.setBounds(0, 0, 500, 400);
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Reset before showing: closing with the window button disposes the dialog without any
		// listener setting a result, so MR_NONE comes back and the message is left unchanged.
		modalResult = ModalResult.MR_NONE;
		dialog.setModal(true);
		dialog.setLocationRelativeTo(null);
		// Modal, so this call blocks until dispose() runs from a button or the window is closed.
		dialog.setVisible(true);
		if (modalResult == ModalResult.MR_OK) {
			// The OK handler sets MR_OK only when a row is selected, so getSelectedRow is not -1
			// here even after dispose.
			Message chosen = model.getMessage(dialog.table.getSelectedRow());
			// Fields are copied into the caller's object instead of replacing it, so whoever holds
			// that Message sees the choice.
			message.setMessageNumber(chosen.getMessageNumber());
			message.setMessageText1(chosen.getMessageText1());
			message.setMessageText2(chosen.getMessageText2());
			message.setMessageText3(chosen.getMessageText3());
			message.setMessageText4(chosen.getMessageText4());
		}
		return modalResult;
	}

	public MessagesDialog(IScalesComponent manager) {
		// Escape and Enter click the buttons, so keyboard use runs the same listeners and checks
		// as the mouse.
		Action actionCancelListener = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e)
			{
				btnCancel.doClick();
			}
		};

		Action actionOkListener = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e)
			{
				btnOk.doClick();
			}
		};

		// WHEN_IN_FOCUSED_WINDOW makes these keys work whichever child has focus; the table's own
		// Enter binding is removed below so that it does not consume Enter first.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		inputMap.put(KeyStroke.getKeyStroke("ENTER"), "ENTER");
		rootPane.getActionMap().put("ESCAPE", actionCancelListener);
		rootPane.getActionMap().put("ENTER", actionOkListener);

		getContentPane().setBackground(Color.WHITE);
		getContentPane().setLayout(new GridLayout(1, 0, 0, 0));

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setBackground(Color.WHITE);
		getContentPane().add(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		JLabel lblHeader = new JLabel("Выбор сообщения");
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblHeader = new GridBagConstraints();
		gbc_lblHeader.gridwidth = 2;
		gbc_lblHeader.anchor = GridBagConstraints.WEST;
		gbc_lblHeader.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeader.gridx = 0;
		gbc_lblHeader.gridy = 0;
		panel.add(lblHeader, gbc_lblHeader);

		table = new JTable(new MessagesTableModel(manager));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(72);
		table.getColumnModel().getColumn(0).setMaxWidth(80);
		table.setFillsViewportHeight(true);
		// Enter picks the message instead of moving to the next row.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "none");
		// A double-click picks the message like the button.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// Going through the OK button means a double-click with no row selected still
					// shows the warning.
					btnOk.doClick();
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(table);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		panel.add(scrollPane, gbc_scrollPane);

		btnOk = new JButton("Выбрать");
		btnOk.setIcon(new ImageIcon(MessagesDialog.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		btnOk.setMnemonic(KeyEvent.VK_ENTER);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no row selected: warn and keep the dialog open, leaving modalResult at
				// MR_NONE.
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null, "Выберите сообщение", "Сообщение",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				modalResult = ModalResult.MR_OK;
				// dispose() ends the blocking setVisible call in showMessages, which then reads
				// modalResult.
				dispose();
			}
		});
		GridBagConstraints gbc_btnOk = new GridBagConstraints();
		gbc_btnOk.anchor = GridBagConstraints.EAST;
		gbc_btnOk.insets = new Insets(0, 0, 0, 5);
		gbc_btnOk.gridx = 0;
		gbc_btnOk.gridy = 2;
		panel.add(btnOk, gbc_btnOk);

		btnCancel = new JButton("Отмена");
		btnCancel.setIcon(new ImageIcon(MessagesDialog.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
		btnCancel.setMnemonic(KeyEvent.VK_ESCAPE);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modalResult = ModalResult.MR_CANCEL;
				dispose();
			}
		});
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.gridx = 1;
		gbc_btnCancel.gridy = 2;
		panel.add(btnCancel, gbc_btnCancel);
	}
}
