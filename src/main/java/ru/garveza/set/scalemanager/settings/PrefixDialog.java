/*
 * Shows a modal dialog for adding or editing one PrefixSettings entry: a numeric prefix, a barcode
 * length, an offset and a required flag. showPrefix builds a fresh dialog and copies the settings
 * into its fields. It then blocks in setVisible until a button or the window close disposes the
 * dialog. OK runs validateData and only then records MR_OK in the static modalResult, while Cancel
 * records MR_CANCEL. showPrefix reads that shared field after the dialog closes and writes the
 * fields back only on MR_OK.
 */
package ru.garveza.set.scalemanager.settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

import ru.garveza.PrefixSettings;
import ru.garveza.set.scalemanager.additional.ModalResult;

public class PrefixDialog extends JDialog {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;

	// Результат выполнения
	private static ModalResult modalResult = ModalResult.MR_NONE;

	// Форма
	private static PrefixDialog dialog;

	// Поля ввода
	private JTextField edtPrefix;
	private JTextField edtLength;
	private JTextField edtOffset;

	// Флаг признака обязательно использования
	private JCheckBox cbRequired;

	// Кнопки
	private JButton btnOk;
	private JButton btnCancel;

	/**
	 * Проверка значений полей ввода
	 * 
	 * @throws Exception
	 */
	private void validateData() throws Exception {
		// The pattern must match the whole text (matches(), not find()), so only one or more ASCII
		// digits pass. Empty text, signs, spaces, letters and numbers too large for an int are
		// rejected, and the getters below parse these fields with no handling of their own.
		Pattern p = Pattern.compile("(\\d+)");
		Matcher m = p.matcher(edtPrefix.getText());

		// The match is tested first, so BigInteger only ever sees a run of digits and cannot throw
		// here. A bit length of at most 31 keeps the value in int range: 2147483647 has bit length
		// 31 and passes, while 2147483648 has bit length 32 and is rejected. Leading zeros pass,
		// so "007" is accepted and later parsed as 7.
		if (!m.matches() || new BigInteger(edtPrefix.getText()).bitLength() > 31) {
			throw new Exception("Не верно указан префикс!");
		}

		m = p.matcher(edtLength.getText());

		// Each check throws on failure, so only the first bad field's message is shown.
		if (!m.matches() || new BigInteger(edtLength.getText()).bitLength() > 31) {
			throw new Exception("Не верно указана длина!");
		}

		m = p.matcher(edtOffset.getText());

		if (!m.matches() || new BigInteger(edtOffset.getText()).bitLength() > 31) {
			throw new Exception("Не верно указано смещение!");
		}
	}

	/**
	 * Показать окно настроек префикса
	 * 
	 * @param prefixSettings
	 * @param isNew
	 * @return
	 */
	public static ModalResult showPrefix(PrefixSettings prefixSettings,
			boolean isNew) {
		// Создаем диалог
		try {
			// Each call builds a new dialog and overwrites the static field. If building fails,
			// the error is shown and MR_CANCEL is returned with prefixSettings unchanged.
			dialog = new PrefixDialog(isNew);
		} catch (Exception e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка",
					JOptionPane.ERROR_MESSAGE);
			return ModalResult.MR_CANCEL;
		}

		// modalResult is static and shared by every dialog, so it is reset before showing;
		// otherwise a result left by an earlier dialog would be read below. Closing the window
		// from its title bar runs neither button listener, so the result stays MR_NONE and the
		// settings are not changed.
		modalResult = ModalResult.MR_NONE;

		// Инициализируем данными
		dialog.setPrefix(prefixSettings.getPrefix());
		// A null value leaves its field empty, so pressing OK without typing a value fails
		// validation.
		dialog.setLength(prefixSettings.getBarcodeLength());
		dialog.setOffset(prefixSettings.getOffset());
		dialog.setRequired(prefixSettings.isRequired());
		dialog.setBounds(0, 0, 500, 170);
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		modalResult = ModalResult.MR_NONE;
		// Модально
		dialog.setModal(true);
		// setModal must come before setVisible so that setVisible blocks until dispose;
		// setLocationRelativeTo(null) centres the 500 by 170 window on the screen.
		dialog.setLocationRelativeTo(null);

		// Показыватеся
		dialog.setVisible(true);

		// Reached only after the dialog is gone. MR_OK is set only after validateData passed, so
		// the getters below can parse the fields without failing.
		if (modalResult == ModalResult.MR_OK) {
			// Устанавливаем новые данные
			prefixSettings.setPrefix(dialog.getPrefix());
			prefixSettings.setBarcodeLength(dialog.getLength());
			prefixSettings.setOffset(dialog.getOffset());
			prefixSettings.setRequired(dialog.isRequired());
		}

		return modalResult;
	}

	/**
	 * Получаем признак обязательности параметра
	 * 
	 * @return
	 */
	private boolean isRequired() {
		// getSelectedObjects returns null when the box is unchecked and a non-null array when it
		// is checked.
		if (cbRequired.getSelectedObjects() != null) {
			return true;
		}

		return false;
	}

	/**
	 * Получим Смещение
	 * 
	 * @return
	 */
	private Integer getOffset() {
		// Throws NumberFormatException on text that validateData would reject; showPrefix calls it
		// only after a successful validation.
		return Integer.parseInt(edtOffset.getText());
	}

	/**
	 * Получим длину
	 * 
	 * @return
	 */
	private Integer getLength() {
		return Integer.parseInt(edtLength.getText());
	}

	/**
	 * Получим префикс
	 * 
	 * @return
	 */
	private Integer getPrefix() {
		return Integer.parseInt(edtPrefix.getText());
	}

	/**
	 * Установим признак использования
	 * 
	 * @param required
	 */
	private void setRequired(boolean required) {
		cbRequired.setSelected(required);
	}

	/**
	 * Установим смещение
	 * 
	 * @param offset
	 */
	private void setOffset(Integer offset) {
		if (offset != null)
			edtOffset.setText(String.valueOf(offset));
	}

	/**
	 * Установим длину
	 * 
	 * @param length
	 */
	private void setLength(Integer length) {
		if (length != null)
			edtLength.setText(String.valueOf(length));
	}

	/**
	 * Установим префикс
	 * 
	 * @param prefix
	 */
	private void setPrefix(Integer prefix) {
		if (prefix != null)
			edtPrefix.setText(String.valueOf(prefix));
	}

	/**
	 * Создаем диалог префикса
	 */
	public PrefixDialog(boolean isNew) {
		// Создаем обработчики
		Action actionCancelListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Escape goes through the Cancel button, so the same listener sets the result and
				// disposes the dialog.
				btnCancel.doClick();
			}
		};

		Action actionOkListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Enter clicks OK, so the keyboard path also passes through validateData and can
				// leave the dialog open on bad input.
				btnOk.doClick();
			}
		};

		// Регистрируем их
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// WHEN_IN_FOCUSED_WINDOW keeps these bindings active while any component inside the dialog
		// holds focus; the string keys tie each keystroke to the action registered in the action
		// map below.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");

		rootPane.getActionMap().put("ESCAPE", actionCancelListener);
		rootPane.getActionMap().put("ENTER", actionOkListener);

		// Создаем панель для деталей
		getContentPane().setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setBackground(Color.WHITE);
		getContentPane().add(panel, BorderLayout.CENTER);

		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 0 takes all spare width, pushing the OK and Cancel buttons in columns 1 and 2 to
		// the right, and row 1 takes all spare height for the bordered field panel.
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
		panel.setLayout(gridBagLayout);

		// Признак того, что редактируется префикс
		JLabel lblHeader = new JLabel();
		if (isNew)
			lblHeader.setText("Добавление префикса");
		else
			lblHeader.setText("Изменение префикса");
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		
		// Добавление или редактирование префикса
		GridBagConstraints gbcHeader = new GridBagConstraints();
		gbcHeader.anchor = GridBagConstraints.WEST;
		// Spans all three columns, like the bordered panel below.
		gbcHeader.gridwidth = 3;
		gbcHeader.insets = new Insets(0, 0, 5, 0);
		gbcHeader.gridx = 0;
		gbcHeader.gridy = 0;
		panel.add(lblHeader, gbcHeader);

		// Объемная рамка
		JPanel pnlBorder = new JPanel();
		pnlBorder.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null,
				null, null, null));
		pnlBorder.setLayout(new GridLayout(0, 1, 0, 0));
		GridBagConstraints gbcBorder = new GridBagConstraints();
		gbcBorder.gridwidth = 3;
		gbcBorder.insets = new Insets(0, 0, 5, 0);
		gbcBorder.fill = GridBagConstraints.BOTH;
		gbcBorder.gridx = 0;
		gbcBorder.gridy = 1;
		panel.add(pnlBorder, gbcBorder);

		// Панель для полей ввода
		JPanel pnlFields = new JPanel();
		pnlFields.setBorder(new EmptyBorder(5, 5, 5, 5));
		pnlBorder.add(pnlFields);

		GridBagLayout fieldsLayout = new GridBagLayout();
		// Label and field pairs sit in columns 0 to 5; only the field columns 1, 3 and 5 have
		// weight, so they share extra width equally while the labels keep their preferred size.
		fieldsLayout.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		fieldsLayout.rowHeights = new int[] { 0, 0, 0 };
		fieldsLayout.columnWeights = new double[] { 0.0, 1.0, 0.0, 1.0, 0.0,
				1.0, Double.MIN_VALUE };
		fieldsLayout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		pnlFields.setLayout(fieldsLayout);

		// Префикс
		JLabel lblPrefix = new JLabel("Префикс");
		GridBagConstraints gbcPrefixLabel = new GridBagConstraints();
		gbcPrefixLabel.insets = new Insets(0, 0, 5, 5);
		gbcPrefixLabel.anchor = GridBagConstraints.EAST;
		gbcPrefixLabel.gridx = 0;
		gbcPrefixLabel.gridy = 0;
		pnlFields.add(lblPrefix, gbcPrefixLabel);

		edtPrefix = new JTextField();
		// The prefix can be typed only when adding; when editing it is read-only, yet it is still
		// validated and copied back on OK.
		edtPrefix.setEditable(isNew);
		GridBagConstraints gbcPrefixEdit = new GridBagConstraints();
		gbcPrefixEdit.insets = new Insets(0, 0, 5, 5);
		gbcPrefixEdit.fill = GridBagConstraints.HORIZONTAL;
		gbcPrefixEdit.gridx = 1;
		gbcPrefixEdit.gridy = 0;
		pnlFields.add(edtPrefix, gbcPrefixEdit);
		edtPrefix.setColumns(10);

		// Длина
		JLabel lblLength = new JLabel("Длина");
		GridBagConstraints gbcLengthLabel = new GridBagConstraints();
		gbcLengthLabel.insets = new Insets(0, 0, 5, 5);
		gbcLengthLabel.anchor = GridBagConstraints.EAST;
		gbcLengthLabel.gridx = 2;
		gbcLengthLabel.gridy = 0;
		pnlFields.add(lblLength, gbcLengthLabel);

		edtLength = new JTextField();
		GridBagConstraints gbcLengthEdit = new GridBagConstraints();
		gbcLengthEdit.insets = new Insets(0, 0, 5, 5);
		gbcLengthEdit.fill = GridBagConstraints.HORIZONTAL;
		gbcLengthEdit.gridx = 3;
		gbcLengthEdit.gridy = 0;
		pnlFields.add(edtLength, gbcLengthEdit);
		edtLength.setColumns(10);

		// Смещение
		JLabel lblOffset = new JLabel("Смещение");
		GridBagConstraints gbcOffsetLabel = new GridBagConstraints();
		gbcOffsetLabel.insets = new Insets(0, 0, 5, 5);
		gbcOffsetLabel.anchor = GridBagConstraints.EAST;
		gbcOffsetLabel.gridx = 4;
		gbcOffsetLabel.gridy = 0;
		pnlFields.add(lblOffset, gbcOffsetLabel);

		edtOffset = new JTextField();
		GridBagConstraints gbcOffsetEdit = new GridBagConstraints();
		gbcOffsetEdit.insets = new Insets(0, 0, 5, 0);
		gbcOffsetEdit.fill = GridBagConstraints.HORIZONTAL;
		gbcOffsetEdit.gridx = 5;
		gbcOffsetEdit.gridy = 0;
		pnlFields.add(edtOffset, gbcOffsetEdit);
		edtOffset.setColumns(10);

		// Обязаельное использование
		JLabel lblRequired = new JLabel("Обязателен");
		GridBagConstraints gbcRequiredLabel = new GridBagConstraints();
		gbcRequiredLabel.anchor = GridBagConstraints.EAST;
		gbcRequiredLabel.insets = new Insets(0, 0, 0, 5);
		gbcRequiredLabel.gridx = 0;
		gbcRequiredLabel.gridy = 1;
		pnlFields.add(lblRequired, gbcRequiredLabel);

		cbRequired = new JCheckBox("");
		cbRequired.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		GridBagConstraints gbcRequiredBox = new GridBagConstraints();
		gbcRequiredBox.insets = new Insets(0, 0, 0, 5);
		gbcRequiredBox.anchor = GridBagConstraints.WEST;
		gbcRequiredBox.gridx = 1;
		gbcRequiredBox.gridy = 1;
		pnlFields.add(cbRequired, gbcRequiredBox);

		// Кнопка Ок
		btnOk = new JButton("Применить");
		btnOk.setIcon(new ImageIcon(PrefixDialog.class
				.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		btnOk.setMnemonic(KeyEvent.VK_ENTER);
		btnOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// If validation throws, its message is shown and the dialog stays open with the
				// result unchanged, so the user can correct the input.
				try {
					// Проверяем правильность введенных данных
					validateData();
					// The result must be stored before dispose, because dispose ends the modal
					// wait in showPrefix, which reads modalResult right away.
					modalResult = ModalResult.MR_OK;
					dispose();
				} catch (Exception e2) {
					JOptionPane.showMessageDialog(null, e2.getMessage(), "Ошибка",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbcOk = new GridBagConstraints();
		gbcOk.insets = new Insets(0, 0, 0, 5);
		gbcOk.gridx = 1;
		gbcOk.gridy = 2;
		panel.add(btnOk, gbcOk);

		// Кнопка Отмена
		btnCancel = new JButton("Отмена");
		btnCancel
				.setIcon(new ImageIcon(
						PrefixDialog.class
								.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
		btnCancel.setMnemonic(KeyEvent.VK_ESCAPE);
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Set before dispose for the same reason as in the OK listener; showPrefix then
				// leaves the settings untouched.
				modalResult = ModalResult.MR_CANCEL;
				dispose();
			}
		});
		GridBagConstraints gbcCancel = new GridBagConstraints();
		gbcCancel.gridx = 2;
		gbcCancel.gridy = 2;
		panel.add(btnCancel, gbcCancel);
	}

}
