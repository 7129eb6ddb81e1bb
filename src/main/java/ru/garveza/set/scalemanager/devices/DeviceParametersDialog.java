/*
 * Modal dialog for editing one Scales device. showDevice builds a new dialog, copies the device
 * into the fields, and waits in setVisible until the dialog is disposed. It copies the fields back
 * into the device only when the result is MR_OK. The static dialog and modalResult fields carry
 * state between the static showDevice and the button handlers, so only one dialog is handled at a
 * time. OK runs validateData and closes only when validation passes, while Cancel, Escape and the
 * window's close button leave the device untouched.
 */
package ru.garveza.set.scalemanager.devices;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigInteger;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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

import ru.garveza.Scales;
import ru.garveza.set.scalemanager.additional.ModalResult;

/**
 * Modal editor of one scales device. The device is written only when the dialog closes with
 * MR_OK. Number 0 means a new device: the number is then editable.
 */
public class DeviceParametersDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Static so that the static showDevice and the instance handlers share them; each call to
	 * showDevice replaces both.
	 */
	private static DeviceParametersDialog dialog;
	/**
	 * Reset to MR_NONE before each display and set only by the buttons. Closing the window with
	 * its own close button keeps MR_NONE, which showDevice returns unchanged.
	 */
	private static ModalResult modalResult;
	private JTextField edtNumber;
	private JTextField edtName;
	private JComboBox<String> cbType;
	private JTextField edtAddress;
	private JTextField edtPort;
	private JCheckBox cbNotLoad;
	private JLabel lblHeader;
	private JButton btnOk;
	private JButton btnCancel;

	/**
	 * Number and port must be digits only and fit in an int, and the name must not be empty.
	 */
	private void validateData() throws Exception {
		// With matches(), the whole text must be one or more ASCII digits, so a sign, spaces or an
		// empty field fail.
		Pattern p = Pattern.compile("(\\d+)");
		// BigInteger checks the range without overflow: more than 31 bits means the value is above
		// Integer.MAX_VALUE. For example, 2147483647 has 31 bits and passes, while 2147483648 has
		// 32 and fails. As a result, Integer.parseInt in showDevice cannot throw.
		if (!p.matcher(edtNumber.getText()).matches() || new BigInteger(edtNumber.getText()).bitLength() > 31) {
			throw new Exception("Не верно указан номер!");
		}
		// Only an empty name is rejected; a name made only of spaces passes.
		if (edtName.getText().equals("")) {
			throw new Exception("Не указано наименование!");
		}
		// The port follows the same digits-and-31-bit rule as the number, and no other bound is
		// checked.
		if (!p.matcher(edtPort.getText()).matches() || new BigInteger(edtPort.getText()).bitLength() > 31) {
			throw new Exception("Не верно указан порт!");
		}
	}

	public static ModalResult showDevice(Scales device, List<String> devicesTypes) {
		// Any exception while building the dialog is printed and shown, and counts as a cancel, so
		// the device stays unchanged.
		try {
			dialog = new DeviceParametersDialog(devicesTypes);
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(null, e1.getMessage(),
					"Ошибка", JOptionPane.ERROR_MESSAGE);
			e1.printStackTrace();
			return ModalResult.MR_CANCEL;
		}
		// setDeviceNumber picks add or edit mode from the number, so it must run before the fields
		// are shown.
		dialog.setDeviceNumber(device.getScalesNumber());
		dialog.edtName.setText(device.getScalesName());
		// A new device keeps the first type preselected.
		if (device.getScalesModel() != null)
			dialog.cbType.setSelectedItem(device.getScalesModel());
		dialog.edtAddress.setText(device.getAddress());
		// A new device, number 0, starts with an empty port field instead of its stored port.
		dialog.edtPort.setText(device.getScalesNumber() == 0 ? "" : String.valueOf(device.getPort()));
		dialog.cbNotLoad.setSelected(device.isNotLoad());
		// Fixed size of 480 by 300, then centred on the screen by setLocationRelativeTo(null).
		dialog.setBounds(0, 0, 480, 300);
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Reset before showing so that a result from an earlier dialog cannot carry over into this
		// one.
		modalResult = ModalResult.MR_NONE;
		dialog.setModal(true);
		dialog.setLocationRelativeTo(null);
		// Because the dialog is modal, this call blocks until a handler calls dispose or the
		// window is closed.
		dialog.setVisible(true);
		if (modalResult == ModalResult.MR_OK) {
			// The parse cannot fail here, because MR_OK is set only after validateData has
			// accepted both number fields.
			device.setScalesNumber(Integer.parseInt(dialog.edtNumber.getText()));
			device.setScalesName(dialog.edtName.getText());
			// If the device's model is not in devicesTypes, the non-editable combo box ignores
			// setSelectedItem, so the preselected first type is written back.
			device.setScalesModel((String) dialog.cbType.getSelectedItem());
			device.setAddress(dialog.edtAddress.getText());
			device.setPort(Integer.parseInt(dialog.edtPort.getText()));
			device.setNotLoad(dialog.cbNotLoad.isSelected());
		}
		return modalResult;
	}

	public DeviceParametersDialog(List<String> devicesTypes) {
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

		// Bound on the root pane for the whole window: Escape presses Cancel and Enter presses OK,
		// so Enter in any text field submits the form.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		inputMap.put(KeyStroke.getKeyStroke("ENTER"), "ENTER");
		rootPane.getActionMap().put("ESCAPE", actionCancelListener);
		rootPane.getActionMap().put("ENTER", actionOkListener);

		getContentPane().setBackground(Color.WHITE);
		// GridLayout with one row lets the single panel fill the whole content pane.
		getContentPane().setLayout(new GridLayout(1, 0, 0, 0));

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setBackground(Color.WHITE);
		getContentPane().add(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
		// Column 0 and row 1 take the spare space, so the box of fields grows while the header and
		// the buttons in row 2 do not.
		gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		lblHeader = new JLabel();
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblHeader = new GridBagConstraints();
		gbc_lblHeader.gridwidth = 2;
		gbc_lblHeader.anchor = GridBagConstraints.WEST;
		gbc_lblHeader.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeader.gridx = 0;
		gbc_lblHeader.gridy = 0;
		panel.add(lblHeader, gbc_lblHeader);

		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		panel_1.setLayout(new GridLayout(0, 1, 0, 0));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.insets = new Insets(0, 0, 5, 5);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		panel.add(panel_1, gbc_panel_1);

		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel_1.add(panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0};
		gbl_panel_2.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);

		edtNumber = new JTextField();
		edtNumber.setColumns(10);
		addField(panel_2, "Номер", edtNumber, 0);
		edtName = new JTextField();
		edtName.setColumns(10);
		addField(panel_2, "Наименование", edtName, 1);
		// Types appear in the caller's order, and the first one is selected by default.
		cbType = new JComboBox<String>(devicesTypes.toArray(new String[0]));
		addField(panel_2, "Тип", cbType, 2);
		edtAddress = new JTextField();
		edtAddress.setColumns(10);
		addField(panel_2, "Адрес", edtAddress, 3);
		edtPort = new JTextField();
		edtPort.setColumns(10);
		addField(panel_2, "Порт", edtPort, 4);
		cbNotLoad = new JCheckBox("Не загружать");
		// The check box gets an empty caption so that it lines up in the field column with the
		// other inputs.
		addField(panel_2, "", cbNotLoad, 5);

		btnOk = new JButton("Применить");
		btnOk.setIcon(new ImageIcon(DeviceParametersDialog.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		btnOk.setMnemonic(KeyEvent.VK_ENTER);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// If validation fails, the message is shown and the dialog stays open with the
					// user's input; modalResult is not set.
					validateData();
					modalResult = ModalResult.MR_OK;
					dispose();
				} catch (Exception e2) {
					JOptionPane.showMessageDialog(null, e2.getMessage(),
							"Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnOk = new GridBagConstraints();
		gbc_btnOk.anchor = GridBagConstraints.EAST;
		gbc_btnOk.insets = new Insets(0, 0, 0, 5);
		gbc_btnOk.gridx = 0;
		gbc_btnOk.gridy = 2;
		panel.add(btnOk, gbc_btnOk);

		btnCancel = new JButton("Отмена");
		btnCancel.setIcon(new ImageIcon(DeviceParametersDialog.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
		btnCancel.setMnemonic(KeyEvent.VK_ESCAPE);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel disposes without validating, so showDevice copies nothing back.
				modalResult = ModalResult.MR_CANCEL;
				dispose();
			}
		});
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.gridx = 1;
		gbc_btnCancel.gridy = 2;
		panel.add(btnCancel, gbc_btnCancel);
	}

	/**
	 * A caption in column 0 and its field in column 1 of the given row.
	 */
	private static void addField(JPanel panel, String caption, JComponent field, int row) {
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.EAST;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = row;
		panel.add(new JLabel(caption), gbc_label);

		GridBagConstraints gbc_field = new GridBagConstraints();
		// Fields stretch across column 1, which takes all the spare width.
		gbc_field.fill = GridBagConstraints.HORIZONTAL;
		gbc_field.insets = new Insets(0, 0, 5, 0);
		gbc_field.gridx = 1;
		gbc_field.gridy = row;
		panel.add(field, gbc_field);
	}

	/**
	 * Zero means a new device: the number field is editable and starts empty. Any other number is
	 * shown read-only, so an edit keeps the same number.
	 */
	private void setDeviceNumber(int number) {
		if (number == 0) {
			edtNumber.setEnabled(true);
			lblHeader.setText("Добавление весов");
			edtNumber.setText("");
		} else {
			edtNumber.setEnabled(false);
			lblHeader.setText("Изменение весов");
			edtNumber.setText(String.valueOf(number));
		}
	}
}
