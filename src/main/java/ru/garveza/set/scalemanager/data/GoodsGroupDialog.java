/*
 * Shows a modal form for a goods group's number and name and, only when the user confirms valid
 * input, writes both back into the given ProductsGroup. showGoodsGroup builds the dialog and fills
 * the fields from the group. It then blocks until the dialog is disposed and reads the outcome
 * from the static modalResult, which the OK and Cancel handlers set just before disposing. A
 * number of 0 opens the form for adding, with an editable empty number field; any other number is
 * shown but locked. Enter and Escape are routed to the same button handlers, so keyboard and mouse
 * share one path through validation.
 */
package ru.garveza.set.scalemanager.data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

import ru.garveza.ProductsGroup;
import ru.garveza.set.scalemanager.additional.ModalResult;

public class GoodsGroupDialog extends JDialog {
	private JLabel lblHeader;
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so it is shared by every instance: showGoodsGroup resets it to MR_NONE before
	 * showing and reads it after setVisible returns. Closing the window with its frame button
	 * disposes it without touching this field, so the result stays MR_NONE and the group is left
	 * unchanged.
	 */
	private static ModalResult modalResult;
	private JTextField edtNumber;
	private JTextField edtName;
	private JButton btnOk;
	private JButton btnCancel;

	/*
	 * Валидация данных
	 */
	private void validateData() throws Exception {
		//проверка кода
		Pattern p = Pattern.compile("(\\d+)");
		// matches() needs the whole text to be digits, so empty text, a sign, spaces or letters
		// are rejected, and so is a number too large for an int. getGroupNumber relies on this
		// check having passed.
		Matcher m = p.matcher(edtNumber.getText());
		// Example: 2147483647 has a bit length of 31 and passes, while 2147483648 has 32 and is
		// rejected; leading zeros pass, so 007 later parses to 7.
		if( !m.matches() || new BigInteger(edtNumber.getText()).bitLength() > 31 ) throw new Exception("Не верно указан номер!");
		// Only the exact empty string counts as missing; a name made only of spaces is accepted.
		if( edtName.getText().equals("") ) 
			throw new Exception("Не указано наименование!");
	}
	
	/*
	 * Изменение группы товаров
	 */
	public static ModalResult showGoodsGroup(ProductsGroup group) {
		GoodsGroupDialog dialog;
		// If building the dialog throws, for instance while loading a button icon, the error is
		// shown and MR_CANCEL is returned, so the caller's group stays as it was.
		try {
			dialog = new GoodsGroupDialog();
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка",JOptionPane.ERROR_MESSAGE );
			e1.printStackTrace();
			return ModalResult.MR_CANCEL;
		}
		modalResult = ModalResult.MR_NONE;
		dialog.setGroupNumber(group.getNumber());
		dialog.setGroupName(group.getName());
		dialog.setBounds(0, 0, 430, 180);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		modalResult = ModalResult.MR_NONE;
		// With modal set, setVisible below blocks the calling thread until OK, Cancel or a window
		// close disposes the dialog, which is why modalResult can be read right after it.
		dialog.setModal(true);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		// Only a confirmed OK writes back. The number comes from the already validated field, so
		// for an existing group it is the same locked value that was shown.
		if( modalResult == ModalResult.MR_OK) {
			group.setNumber(dialog.getGroupNumber());
			group.setName(dialog.getGroupName());
		}
		return modalResult;
	}
	
	/**
	 * Lays out a header row, a bordered box holding the number and name fields, and a row with the
	 * OK and Cancel buttons, then wires the keys and button handlers.
	 */
	public GoodsGroupDialog() {
		//Действия при нажатии клавиш
		final Action actionCancelListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				// doClick runs the button's own listener, so Escape behaves exactly like pressing
				// Cancel.
				btnCancel.doClick();
			}
		};
		final Action actionOkListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				// Enter goes through the OK listener and its validation rather than closing the
				// dialog directly.
				btnOk.doClick();
			}
		};
		
		//добавляем обработчики нажатия клавиш
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so the keys work whichever field has
		// focus.
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"),"ESCAPE");
		inputMap.put(KeyStroke.getKeyStroke("ENTER"),"ENTER");
		rootPane.getActionMap().put("ESCAPE", actionCancelListener);
		rootPane.getActionMap().put("ENTER", actionOkListener);

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setBackground(Color.WHITE);
		getContentPane().add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
		// Column 0 takes all spare width and row 1 all spare height, so the bordered field box
		// grows with the dialog while the header and buttons keep their size.
		gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		lblHeader = new JLabel();
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblHeader = new GridBagConstraints();
		gbc_lblHeader.anchor = GridBagConstraints.WEST;
		gbc_lblHeader.gridwidth = 2;
		gbc_lblHeader.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeader.gridx = 0;
		gbc_lblHeader.gridy = 0;
		panel.add(lblHeader, gbc_lblHeader);
				
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		panel_1.setLayout(new GridLayout(1, 0, 0, 0));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		panel.add(panel_1, gbc_panel_1);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel_1.add(panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0};
		gbl_panel_2.rowHeights = new int[]{0, 0, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		JLabel lblNewLabel = new JLabel("Номер");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel_2.add(lblNewLabel, gbc_lblNewLabel);
		
		edtNumber = new JTextField();
		GridBagConstraints gbc_edtNumber = new GridBagConstraints();
		gbc_edtNumber.anchor = GridBagConstraints.WEST;
		gbc_edtNumber.insets = new Insets(0, 0, 5, 0);
		gbc_edtNumber.gridx = 1;
		gbc_edtNumber.gridy = 0;
		panel_2.add(edtNumber, gbc_edtNumber);
		edtNumber.setColumns(10);
		
		JLabel lblNewLabel_1 = new JLabel("Наименование");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 1;
		panel_2.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		edtName = new JTextField();
		GridBagConstraints gbc_edtName = new GridBagConstraints();
		gbc_edtName.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtName.gridx = 1;
		gbc_edtName.gridy = 1;
		panel_2.add(edtName, gbc_edtName);
		edtName.setColumns(10);
		
		btnOk = new JButton("Применить");
		btnOk.setIcon(new ImageIcon(GoodsGroupDialog.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		// A validation failure shows the message and leaves the dialog open with the fields as
		// typed, so the user can correct them. On success the result is set before dispose, so
		// showGoodsGroup sees MR_OK once setVisible returns.
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					validateData();
					modalResult = ModalResult.MR_OK;
					dispose();
				} catch( Exception error ) {
					JOptionPane.showMessageDialog(null, error.getMessage(), "Ошибка",JOptionPane.ERROR_MESSAGE );
				}
			}
		});
		GridBagConstraints gbc_btnOk = new GridBagConstraints();
		// Column 0 is the stretching column, so anchoring east keeps the OK button next to Cancel
		// at the right edge.
		gbc_btnOk.anchor = GridBagConstraints.EAST;
		gbc_btnOk.insets = new Insets(0, 0, 0, 5);
		gbc_btnOk.gridx = 0;
		gbc_btnOk.gridy = 2;
		panel.add(btnOk, gbc_btnOk);
		
		btnCancel = new JButton("Отмена");
		btnCancel.setIcon(new ImageIcon(GoodsGroupDialog.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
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

	
	private String getGroupName() { return edtName.getText(); }
	/**
	 * Called only after validateData has passed, so the text is all digits and fits in an int.
	 */
	private int getGroupNumber() { return Integer.parseInt(edtNumber.getText()); }
	
	private void setGroupName(String name) { 
		edtName.setText(name); 
	}
	
	/**
	 * 0 marks a group that has no number yet: the field is cleared and made editable under the
	 * adding header. Any other value, such as 15, is shown as "15" in a disabled field under the
	 * editing header, so an existing group can be renamed but not renumbered.
	 */
	private void setGroupNumber(int number) { 
		if( number == 0 ) {
			edtNumber.setEnabled(true);
			lblHeader.setText("Добавление группы товаров");
			edtNumber.setText("");
		} else {
			edtNumber.setEnabled(false);
			lblHeader.setText("Изменение группы товаров");
			edtNumber.setText(String.valueOf(number));
		}
	}
}
