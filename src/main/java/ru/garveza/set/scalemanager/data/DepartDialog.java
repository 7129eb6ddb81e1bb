/*
 * Edits a department's number and name in a modal dialog. showDepart builds a fresh dialog, fills
 * its fields from the passed Department, and blocks in setVisible until the dialog is disposed.
 * The Apply button, also reached by Enter, runs validateData and sets MR_OK before disposing. The
 * Cancel button, also reached by Escape, sets MR_CANCEL. Only on MR_OK are the field values
 * written back into the Department. The dialog and the result sit in static fields that each
 * showDepart call overwrites, and a number of 0 opens the dialog for adding rather than editing.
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

import ru.garveza.Department;
import ru.garveza.set.scalemanager.additional.ModalResult;

public class DepartDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The dialog most recently built by showDepart; being static, each call replaces it.
	 */
	private static DepartDialog dialog; 
	/**
	 * Shared between the button listeners, which set it, and showDepart, which reads it after the
	 * modal setVisible returns. Closing with the window's close box disposes without touching it,
	 * so it stays MR_NONE.
	 */
	private static ModalResult modalResult;
	private JTextField edtNumber;
	private JTextField edtName;
	private JLabel lblHeader;
	private JButton btnOk;
	private JButton btnCancel;

	/**
	 * These checks run before the result is accepted. The number must be digits across the whole
	 * text and fit in an int: "12" passes, while "12a", "-3", "" and "99999999999" fail. That is
	 * what lets getDepartNumber parse it. The name fails only when it is exactly empty.
	 */
	private void validateData() throws Exception {
		Pattern p = Pattern.compile("(\\d+)");
		Matcher m = p.matcher(edtNumber.getText());
		// The BigInteger check runs only after the full match succeeds, so it never sees non-digit
		// text. For example, "2147483647" has bitLength 31 and passes, while "2147483648" has
		// bitLength 32 and fails.
		if (!m.matches() || new BigInteger(edtNumber.getText()).bitLength() > 31) {
			throw new Exception("Не верно указан номер!");
		}
		
		// Only an exactly empty name is rejected, so a name of spaces passes.
		if (edtName.getText().equals("")) {
			throw new Exception("Не указано наименование!");
		}
	}
	
	/**
	 * Returns MR_OK only when Apply passed validation, MR_CANCEL on Cancel or when building fails,
	 * and MR_NONE when the window is closed another way. depart must be non-null, since its
	 * getters are called right away.
	 */
	public static ModalResult showDepart(Department depart) {
		try {
			// Any failure while building the dialog is reported to the user and treated as a
			// cancel, so the department is left unchanged.
			dialog = new DepartDialog();
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(null, e1.getMessage(),
					"Ошибка", JOptionPane.ERROR_MESSAGE);
			e1.printStackTrace();
			return ModalResult.MR_CANCEL;
		}
		// Reset before showing, so a result left by an earlier dialog can't be read as this one's.
		modalResult = ModalResult.MR_NONE;
		// The number decides add versus edit mode and the header text; see setDepartNumber.
		dialog.setDepartNumber(depart.getDepartmentNumber());
		dialog.setDepartName(depart.getDepartmentName());
		dialog.setBounds(0, 0, 430, 180);
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		modalResult = ModalResult.MR_NONE;
		dialog.setModal(true);
		dialog.setLocationRelativeTo(null);
		// Because the dialog is modal, this call blocks until a button or the close box disposes
		// it; the lines below then read the result.
		dialog.setVisible(true);
		if (modalResult == ModalResult.MR_OK) {
			// In edit mode the number field is disabled but still holds the original value, so
			// writing it back leaves the number unchanged.
			depart.setDepartmentNumber(dialog.getDepartNumber());
			depart.setDepartmentName(dialog.getDepartName());
		}
		return modalResult;
	}
	
	public DepartDialog() {
		// Escape and Enter go through doClick, so the keyboard takes the same path as the mouse,
		// including validation on Apply.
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

		// WHEN_IN_FOCUSED_WINDOW on the root pane makes the keys work whichever field has focus.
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
		
		lblHeader = new JLabel("New label");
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
		gbl_panel_2.rowHeights = new int[]{0, 0, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		JLabel lblNumber = new JLabel("Номер");
		GridBagConstraints gbc_lblNumber = new GridBagConstraints();
		gbc_lblNumber.anchor = GridBagConstraints.EAST;
		gbc_lblNumber.insets = new Insets(0, 0, 5, 5);
		gbc_lblNumber.gridx = 0;
		gbc_lblNumber.gridy = 0;
		panel_2.add(lblNumber, gbc_lblNumber);
		
		edtNumber = new JTextField();
		GridBagConstraints gbc_edtNumber = new GridBagConstraints();
		gbc_edtNumber.anchor = GridBagConstraints.WEST;
		gbc_edtNumber.insets = new Insets(0, 0, 5, 0);
		gbc_edtNumber.gridx = 1;
		gbc_edtNumber.gridy = 0;
		panel_2.add(edtNumber, gbc_edtNumber);
		edtNumber.setColumns(10);
		
		JLabel lblName = new JLabel("Наименование");
		GridBagConstraints gbc_lblName = new GridBagConstraints();
		gbc_lblName.anchor = GridBagConstraints.EAST;
		gbc_lblName.insets = new Insets(0, 0, 0, 5);
		gbc_lblName.gridx = 0;
		gbc_lblName.gridy = 1;
		panel_2.add(lblName, gbc_lblName);
		
		edtName = new JTextField();
		GridBagConstraints gbc_edtName = new GridBagConstraints();
		gbc_edtName.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtName.gridx = 1;
		gbc_edtName.gridy = 1;
		panel_2.add(edtName, gbc_edtName);
		edtName.setColumns(10);
		
		btnOk = new JButton("Применить");
		btnOk.setIcon(new ImageIcon(DepartDialog.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		btnOk.setMnemonic(KeyEvent.VK_ENTER);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Validation comes before the result is set; on failure the error is shown and
					// the dialog stays open with modalResult unchanged.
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
		btnCancel.setIcon(new ImageIcon(DepartDialog.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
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
	
	private String getDepartName() {
		return edtName.getText();
	}

	/**
	 * Reached only after validateData has passed, so the text is digits only and fits in an int.
	 */
	private int getDepartNumber() {
		return Integer.parseInt(edtNumber.getText());
	}

	private void setDepartName(String departmentName) {
		edtName.setText(departmentName);
	}

	/**
	 * Zero marks a new department: the number is cleared and editable. Any other number is shown
	 * but locked, so an edit can't change it.
	 */
	private void setDepartNumber(int departmentNumber) {
		if (departmentNumber == 0) {
			edtNumber.setEnabled(true);
			lblHeader.setText("Добавление отдела");
			edtNumber.setText("");
		} else {
			edtNumber.setEnabled(false);
			lblHeader.setText("Изменение отдела");
			edtNumber.setText(String.valueOf(departmentNumber));
		}
	}
}
