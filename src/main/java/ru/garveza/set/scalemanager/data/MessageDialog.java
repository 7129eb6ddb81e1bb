/*
 * Modal Swing dialog for adding or editing a Message record's number and four text lines.
 * showMessage builds a fresh dialog, copies the Message into the fields, blocks until the dialog
 * is disposed, and on OK writes the edited values back into the same Message object. The OK and
 * Cancel listeners store the outcome in a static field that showMessage reads after the modal call
 * returns. Enter and Escape are routed to those same buttons. A null number puts the dialog in add
 * mode with an editable number field, while a non-null number puts it in edit mode with the field
 * locked.
 */
package ru.garveza.set.scalemanager.data;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.border.TitledBorder;

import ru.garveza.Message;
import ru.garveza.set.scalemanager.additional.ModalResult;

public class MessageDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every instance: the button listeners write it and showMessage reads it once
	 * setVisible returns. If the user closes the window frame, neither listener runs, so the value
	 * stays MR_NONE.
	 */
	private static ModalResult modalResult = ModalResult.MR_NONE;
	/**
	 * Replaced by a new dialog on each showMessage call, so it refers to the most recently opened
	 * one.
	 */
	private static MessageDialog dialog;
	
	/**
	 * Returns MR_OK, MR_CANCEL or MR_NONE. The message is modified only on MR_OK. If construction
	 * throws, an error box is shown and MR_CANCEL is returned with the message unchanged.
	 */
	public static ModalResult showMessage(Message message) {
		try{
			dialog = new MessageDialog();
		}catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return ModalResult.MR_CANCEL;
		}
		modalResult = ModalResult.MR_NONE;
		dialog.setNumber(message.getMessageNumber());
		dialog.setString1(message.getMessageText1());
		dialog.setString2(message.getMessageText2());
		dialog.setString3(message.getMessageText3());
		dialog.setString4(message.getMessageText4());
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Reset just before showing, so a result left over from an earlier dialog cannot leak into
		// this call's return value.
		modalResult = ModalResult.MR_NONE;
		dialog.setModal(true);
		dialog.setLocationRelativeTo(null);
		// Because the dialog is modal, this blocks until a listener or the frame's close button
		// disposes it.
		dialog.setVisible(true);
		// On OK, getNumber parses without failing because the OK handler sets MR_OK only after the
		// text passed both the regex and parseInt. Blank text fields come back as null.
		if(modalResult == ModalResult.MR_OK){
			message.setMessageNumber(dialog.getNumber());
			message.setMessageText1(dialog.getString1());
			message.setMessageText2(dialog.getString2());
			message.setMessageText3(dialog.getString3());
			message.setMessageText4(dialog.getString4());
		}
		return modalResult;
	}

	private JTextField edtNumber;
	private JTextField edtString1;
	private JTextField edtString2;
	private JTextField edtString3;
	private JTextField edtString4;
	private JLabel lblHeader;
	private JButton btnOk;
	private JButton btnCancel;
	
	/**
	 * parseInt throws NumberFormatException on empty text, non-digit text or values beyond int
	 * range. Callers should only use it after validation has passed.
	 */
	public Integer getNumber(){
		return Integer.parseInt(edtNumber.getText());
	}
	
	/**
	 * Edit mode (for example 15) shows "15" with the field disabled so the key cannot be changed.
	 * Add mode (null) clears and enables the field. The header caption switches between the edit
	 * and add texts accordingly.
	 */
	public void setNumber(Integer number){
		edtNumber.setEnabled(number == null);
		if(number != null){
			setHeaderCaption("Изменение сообщения");
			edtNumber.setText(String.valueOf(number));
		}else{
			setHeaderCaption("Добавление нового сообщения");
			edtNumber.setText("");			
		}
	}

	/**
	 * Empty text maps to null, so a blank line is stored as null rather than "". The other three
	 * getters follow the same rule.
	 */
	public String getString1(){
		if(edtString1.getText().equals(""))
			return null;
		return edtString1.getText();
	}
	
	/**
	 * A null from the Message leaves the field empty, and getString1 then returns null again, so
	 * null round-trips unchanged.
	 */
	public void setString1(String string){
		edtString1.setText(string);
	}

	public String getString2(){
		if(edtString2.getText().equals(""))
			return null;
		return edtString2.getText();
	}
	
	public void setString2(String string){
		edtString2.setText(string);
	}

	public String getString3(){
		if(edtString3.getText().equals(""))
			return null;
		return edtString3.getText();
	}
	
	public void setString3(String string){
		edtString3.setText(string);
	}

	public String getString4(){
		if(edtString4.getText().equals(""))
			return null;
		return edtString4.getText();
	}
	
	public void setString4(String string){
		edtString4.setText(string);
	}

	public String getHeaderCaption(){
		return lblHeader.getText();
	}
	
	public void setHeaderCaption(String string){
		lblHeader.setText(string);
	}

	/**
	 * matches() requires the whole text to be one or more digits. "12" passes, while "", "-5", "
	 * 12" and "12a" fail. The exception message is what the OK handler displays.
	 */
	private void validateData() throws Exception{
		Pattern p = Pattern.compile("(\\d+)");
		Matcher m = p.matcher(edtNumber.getText());
		if(!m.matches()) throw new Exception("Не верно указан номер!");
	}
	
	/**
	 * Creates every field used by the setters and getters, so those methods rely on the
	 * constructor having finished.
	 */
	public MessageDialog() {
		
		// Both key actions delegate to doClick, so the keyboard goes through the same listeners,
		// including Enter triggering validation.
		Action actionCancelListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnCancel.doClick();
			}
		};
		Action actionOkListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnOk.doClick();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Enter and Escape work whichever text field currently has
		// focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		inputMap.put(KeyStroke.getKeyStroke("ENTER"), "ENTER");
		rootPane.getActionMap().put("ESCAPE", actionCancelListener);
		rootPane.getActionMap().put("ENTER", actionOkListener);
		
		// Only the size matters here, because showMessage later centres the dialog on screen with
		// setLocationRelativeTo(null).
		setBounds(new Rectangle(0, 0, 457, 315));
		getContentPane().setBackground(Color.WHITE);
		GridBagLayout contentLayout = new GridBagLayout();
		contentLayout.columnWidths = new int[]{0, 0};
		contentLayout.rowHeights = new int[]{0, 0};
		contentLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		contentLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		getContentPane().setLayout(contentLayout);
		
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.setBackground(Color.WHITE);
		GridBagLayout mainLayout = new GridBagLayout();
		mainLayout.columnWidths = new int[]{0, 0, 0};
		mainLayout.rowHeights = new int[]{0, 0, 0, 0};
		mainLayout.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		// Row 1, which holds the message panel, has weight 1.0 and absorbs all extra height. The
		// header row and the button row keep their preferred heights.
		mainLayout.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		mainPanel.setLayout(mainLayout);
		GridBagConstraints mainConstraints = new GridBagConstraints();
		mainConstraints.fill = GridBagConstraints.BOTH;
		mainConstraints.gridx = 0;
		mainConstraints.gridy = 0;
		getContentPane().add(mainPanel, mainConstraints);
		
		// The placeholder text is always replaced through setHeaderCaption when showMessage calls
		// setNumber.
		lblHeader = new JLabel("New label");
		GridBagConstraints headerConstraints = new GridBagConstraints();
		headerConstraints.anchor = GridBagConstraints.WEST;
		headerConstraints.gridwidth = 2;
		headerConstraints.insets = new Insets(0, 0, 5, 5);
		headerConstraints.gridx = 0;
		headerConstraints.gridy = 0;
		mainPanel.add(lblHeader, headerConstraints);
		// The larger font makes the header stand out above the fields.
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		
		JPanel messagePanel = new JPanel();
		messagePanel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagLayout messageLayout = new GridBagLayout();
		messageLayout.columnWidths = new int[]{0, 0, 0};
		messageLayout.rowHeights = new int[]{0, 0};
		messageLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		messageLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		messagePanel.setLayout(messageLayout);
		GridBagConstraints messagePanelConstraints = new GridBagConstraints();
		messagePanelConstraints.gridwidth = 2;
		messagePanelConstraints.insets = new Insets(0, 0, 5, 5);
		messagePanelConstraints.fill = GridBagConstraints.BOTH;
		messagePanelConstraints.gridx = 0;
		messagePanelConstraints.gridy = 1;
		mainPanel.add(messagePanel, messagePanelConstraints);
		
		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout fieldsLayout = new GridBagLayout();
		fieldsLayout.columnWidths = new int[]{0, 0, 0};
		fieldsLayout.rowHeights = new int[]{0, 0, 0};
		fieldsLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		fieldsLayout.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		fieldsPanel.setLayout(fieldsLayout);
		GridBagConstraints fieldsConstraints = new GridBagConstraints();
		fieldsConstraints.gridwidth = 2;
		fieldsConstraints.fill = GridBagConstraints.BOTH;
		fieldsConstraints.gridx = 0;
		fieldsConstraints.gridy = 0;
		messagePanel.add(fieldsPanel, fieldsConstraints);
		
		JLabel numberLabel = new JLabel("Номер");
		GridBagConstraints numberLabelConstraints = new GridBagConstraints();
		numberLabelConstraints.insets = new Insets(0, 0, 5, 5);
		numberLabelConstraints.gridx = 0;
		numberLabelConstraints.gridy = 0;
		fieldsPanel.add(numberLabel, numberLabelConstraints);
		
		edtNumber = new JTextField();
		// The number field is anchored west rather than filled, so this minimum size keeps it from
		// shrinking when the layout is tight.
		edtNumber.setMinimumSize(new Dimension(120, 28));
		GridBagConstraints edtNumberConstraints = new GridBagConstraints();
		edtNumberConstraints.anchor = GridBagConstraints.WEST;
		edtNumberConstraints.insets = new Insets(0, 0, 5, 0);
		edtNumberConstraints.gridx = 1;
		edtNumberConstraints.gridy = 0;
		fieldsPanel.add(edtNumber, edtNumberConstraints);
		edtNumber.setColumns(10);
		
		JPanel stringsPanel = new JPanel();
		GridBagConstraints stringsConstraints = new GridBagConstraints();
		stringsConstraints.fill = GridBagConstraints.HORIZONTAL;
		stringsConstraints.gridwidth = 2;
		stringsConstraints.insets = new Insets(0, 0, 0, 5);
		stringsConstraints.gridx = 0;
		stringsConstraints.gridy = 1;
		fieldsPanel.add(stringsPanel, stringsConstraints);
		// Holds four label/field rows. Column 1 has weight 1.0, so the text fields stretch with
		// the dialog's width while the labels keep their width.
		stringsPanel.setBorder(new TitledBorder(null, "Сообщение", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagLayout stringsLayout = new GridBagLayout();
		stringsLayout.columnWidths = new int[]{0, 0, 0};
		stringsLayout.rowHeights = new int[]{0, 0, 0, 0, 0};
		stringsLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		stringsLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		stringsPanel.setLayout(stringsLayout);
		
		JLabel stringLabel1 = new JLabel("Строка 1");
		GridBagConstraints stringLabel1Constraints = new GridBagConstraints();
		stringLabel1Constraints.anchor = GridBagConstraints.EAST;
		stringLabel1Constraints.insets = new Insets(0, 0, 5, 5);
		stringLabel1Constraints.gridx = 0;
		stringLabel1Constraints.gridy = 0;
		stringsPanel.add(stringLabel1, stringLabel1Constraints);
		
		edtString1 = new JTextField();
		GridBagConstraints edtString1Constraints = new GridBagConstraints();
		edtString1Constraints.insets = new Insets(0, 0, 5, 0);
		edtString1Constraints.fill = GridBagConstraints.HORIZONTAL;
		edtString1Constraints.gridx = 1;
		edtString1Constraints.gridy = 0;
		stringsPanel.add(edtString1, edtString1Constraints);
		edtString1.setColumns(10);
		
		JLabel stringLabel2 = new JLabel("Строка 2");
		GridBagConstraints stringLabel2Constraints = new GridBagConstraints();
		stringLabel2Constraints.anchor = GridBagConstraints.EAST;
		stringLabel2Constraints.insets = new Insets(0, 0, 5, 5);
		stringLabel2Constraints.gridx = 0;
		stringLabel2Constraints.gridy = 1;
		stringsPanel.add(stringLabel2, stringLabel2Constraints);
		
		edtString2 = new JTextField();
		GridBagConstraints edtString2Constraints = new GridBagConstraints();
		edtString2Constraints.insets = new Insets(0, 0, 5, 0);
		edtString2Constraints.fill = GridBagConstraints.HORIZONTAL;
		edtString2Constraints.gridx = 1;
		edtString2Constraints.gridy = 1;
		stringsPanel.add(edtString2, edtString2Constraints);
		edtString2.setColumns(10);
		
		JLabel stringLabel3 = new JLabel("Строка 3");
		GridBagConstraints stringLabel3Constraints = new GridBagConstraints();
		stringLabel3Constraints.anchor = GridBagConstraints.EAST;
		stringLabel3Constraints.insets = new Insets(0, 0, 5, 5);
		stringLabel3Constraints.gridx = 0;
		stringLabel3Constraints.gridy = 2;
		stringsPanel.add(stringLabel3, stringLabel3Constraints);
		
		edtString3 = new JTextField();
		GridBagConstraints edtString3Constraints = new GridBagConstraints();
		edtString3Constraints.insets = new Insets(0, 0, 5, 0);
		edtString3Constraints.fill = GridBagConstraints.HORIZONTAL;
		edtString3Constraints.gridx = 1;
		edtString3Constraints.gridy = 2;
		stringsPanel.add(edtString3, edtString3Constraints);
		edtString3.setColumns(10);
		
		JLabel stringLabel4 = new JLabel("Строка 4");
		GridBagConstraints stringLabel4Constraints = new GridBagConstraints();
		stringLabel4Constraints.anchor = GridBagConstraints.EAST;
		// The last row has no bottom inset, so nothing pads the bottom of the group.
		stringLabel4Constraints.insets = new Insets(0, 0, 0, 5);
		stringLabel4Constraints.gridx = 0;
		stringLabel4Constraints.gridy = 3;
		stringsPanel.add(stringLabel4, stringLabel4Constraints);
		
		edtString4 = new JTextField();
		GridBagConstraints edtString4Constraints = new GridBagConstraints();
		edtString4Constraints.fill = GridBagConstraints.HORIZONTAL;
		edtString4Constraints.gridx = 1;
		edtString4Constraints.gridy = 3;
		stringsPanel.add(edtString4, edtString4Constraints);
		edtString4.setColumns(10);
		
		btnOk = new JButton("Применить");
		// getResource searches the classpath. If the image is absent, the null URL makes the
		// ImageIcon constructor throw, and showMessage catches that and reports it.
		btnOk.setIcon(new ImageIcon(MessageDialog.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					validateData();
					// Parsing after the regex rejects digit strings too large for int. For
					// example, "99999999999" matches \d+ but throws NumberFormatException here,
					// which the catch below reports.
					Integer.parseInt(edtNumber.getText());
					// The result is set before dispose so that showMessage sees MR_OK as soon as
					// setVisible returns.
					modalResult = ModalResult.MR_OK;
					dispose();
				} catch (Exception ex) {
					// On any failure the dialog stays open and modalResult is left as it was, so
					// the user can correct the number and press OK again.
					JOptionPane.showMessageDialog(null, ex.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints okConstraints = new GridBagConstraints();
		okConstraints.anchor = GridBagConstraints.EAST;
		okConstraints.insets = new Insets(0, 0, 0, 5);
		okConstraints.gridx = 0;
		okConstraints.gridy = 2;
		mainPanel.add(btnOk, okConstraints);
		
		btnCancel = new JButton("Отмена");
		btnCancel.setIcon(new ImageIcon(MessageDialog.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves the Message untouched, because showMessage copies values back only
				// on MR_OK.
				modalResult = ModalResult.MR_CANCEL;
				dispose();
			}
		});
		GridBagConstraints cancelConstraints = new GridBagConstraints();
		cancelConstraints.anchor = GridBagConstraints.EAST;
		// Both buttons share row 2. OK sits in the weighted column 0 but is anchored east, so it
		// sits right next to Cancel in column 1 at the lower right.
		cancelConstraints.gridx = 1;
		cancelConstraints.gridy = 2;
		mainPanel.add(btnCancel, cancelConstraints);
	}

}
