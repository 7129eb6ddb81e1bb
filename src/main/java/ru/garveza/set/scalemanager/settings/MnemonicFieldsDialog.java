/*
 * Shows a modal Swing form for viewing and editing one MnemonicField, reached through the static
 * showMnemonicFields entry point. That method builds the dialog, copies the field's values into
 * the editors through the private setters, and blocks in setVisible until a button or the window
 * close disposes the dialog. The button listeners record the outcome in the static modalResult,
 * which the entry point reads after the dialog closes. Only on MR_OK are the editor values copied
 * back into the same MnemonicField through the private getters, after validateData has accepted
 * them.
 */
package ru.garveza.set.scalemanager.settings;

import java.awt.BorderLayout;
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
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

import ru.garveza.ImportMnemonics;
import ru.garveza.MnemonicField;
import ru.garveza.set.scalemanager.additional.ModalResult;

/**
 * A dialog holding one editor per MnemonicField property; callers use showMnemonicFields rather
 * than showing an instance themselves.
 */
public class MnemonicFieldsDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the most recently built dialog, replaced on each showMnemonicFields call.
	 */
	private static MnemonicFieldsDialog dialog;
	/**
	 * Outcome shared between the button listeners and showMnemonicFields. Being static, it serves
	 * one dialog at a time: a second dialog open at once would overwrite the first one's result.
	 */
	private static ModalResult modalResult = ModalResult.MR_NONE;	

	private final JPanel contentPanel = new JPanel();
	private JTextField edtNumber;
	private JTextField edtName;
	private JTextField edtLength;
	private JTextField edtFormat;
	private JTextField edtOffset;
	private JTextField edtConformity;
	private JButton btnCancel;
	private JButton btnOk;
	private JComboBox cbMnemonic;

	// Проверяет поля на корректность
	private void validateData() throws Exception
	{
		// Each pattern is used with matches(), so the whole text must be digits: "12" and "007"
		// pass, while "", " 12" and "-5" fail.
		Pattern p = Pattern.compile("(\\d+)");
		Matcher m = p.matcher(edtNumber.getText());
		
		// The number editor is read-only and filled from the field, so this fails only when the
		// value put there is not a plain digit string.
		if (!m.matches())
		{
			throw new Exception("Не верно указан номер!");
		}
		
		// Length and offset are optional. Empty text skips the check and later becomes null; a
		// number too large for an Integer is refused.
		if (!edtLength.getText().equals(""))
		{
			// Если поле заполнено
			m = p.matcher(edtLength.getText());
			// The bit-length check keeps the later Integer.valueOf from overflowing: 2147483647
			// has bit length 31 and is accepted, while 2147483648 has bit length 32 and is
			// refused.
			if (!m.matches() || new BigInteger(edtLength.getText()).bitLength() > 31)
				throw new Exception("Не верно указана длина!");
		}
		
		if (!edtOffset.getText().equals(""))
		{
			// Если поле заполнено
			m = p.matcher(edtOffset.getText());
			if (!m.matches() || new BigInteger(edtOffset.getText()).bitLength() > 31)
				throw new Exception("Не верно указано смещение!");
		}
		
		if (cbMnemonic.getSelectedItem().equals(""))
		{
			throw new Exception("Не указана мнемоника!");
		}
	}
	
	/**
	 * Edits the given field in place and returns how the dialog ended: MR_OK after a save that
	 * passed validation, MR_CANCEL after Cancel, Escape or a failure to build the dialog, and
	 * MR_NONE when the window is closed with its frame button. The number is displayed but never
	 * written back.
	 */
	public static ModalResult showMnemonicFields(MnemonicField mnemonic, boolean isNew)
	{
		try
		{
			// Any exception thrown while building the components is reported in a message box and
			// ends the call with MR_CANCEL, so the field is left unchanged.
			dialog = new MnemonicFieldsDialog(isNew);
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
			return ModalResult.MR_CANCEL;
		}
		
		modalResult = ModalResult.MR_NONE;
		// String.valueOf turns a null number into the text "null", which then fails the digit
		// check on OK, leaving Cancel as the only way out.
		dialog.setMnemonicNumber(mnemonic.getNumber());
		dialog.setMnemonicName(mnemonic.getName());
		dialog.setMnemonic(mnemonic.getMnemonic());
		dialog.setMnemonicLength(mnemonic.getLength());
		dialog.setMnemonicOffset(mnemonic.getOffset());
		dialog.setMnemonicFormat(mnemonic.getFormat());
		dialog.setMnemonicConformity(mnemonic.getConformity());
		
		// Параметры диалогового окна
		dialog.setBounds(0, 0, 430, 310);
		// These bounds replace the ones set in the constructor, and setLocationRelativeTo(null)
		// then centres the window on the screen.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		modalResult = ModalResult.MR_NONE;
		dialog.setModal(true);
		dialog.setLocationRelativeTo(null);
		// Because the dialog is modal, this call blocks until a listener or the close button
		// disposes it, so modalResult below already holds the outcome.
		dialog.setVisible(true);

		// Only the OK path reaches MR_OK, and it does so only after validateData passed, so the
		// Integer conversions in the getters cannot fail here.
		if (modalResult == ModalResult.MR_OK)
		{
			mnemonic.setName(dialog.getMnemonicName());
			mnemonic.setMnemonic(dialog.getMnemonic());
			mnemonic.setLength(dialog.getMnemonicLength());
			mnemonic.setOffset(dialog.getMnemonicOffset());
			mnemonic.setFormat(dialog.getMnemonicFormat());
			mnemonic.setConformity(dialog.getMnemonicConformity());
		}
		
		return modalResult;
	}

	private String getMnemonicConformity()
	{
		return edtConformity.getText();
	}

	private String getMnemonicFormat()
	{
		return edtFormat.getText();
	}

	/**
	 * An empty editor maps back to null, matching setMnemonicOffset, which leaves the editor empty
	 * for a null offset, so an absent value survives the round trip.
	 */
	private Integer getMnemonicOffset()
	{
		if (edtOffset.getText().equals("")) return null;
		return Integer.valueOf(edtOffset.getText());
	}

	private Integer getMnemonicLength()
	{
		if (edtLength.getText().equals("")) return null;
		return Integer.valueOf(edtLength.getText());
	}

	/**
	 * Stores the string form of the selected combo item, which setMnemonic turns back into an item
	 * with ImportMnemonics.valueOf.
	 */
	private String getMnemonic()
	{
		return cbMnemonic.getSelectedItem().toString();
	}

	private String getMnemonicName()
	{
		return edtName.getText();
	}

	private void setMnemonicConformity(String conformity)
	{
		edtConformity.setText(conformity);
	}

	private void setMnemonicFormat(String format)
	{
		edtFormat.setText(format);
	}

	private void setMnemonicOffset(Integer offset)
	{
		if (offset != null) edtOffset.setText(String.valueOf(offset));
	}

	private void setMnemonicLength(Integer length)
	{
		if (length != null) edtLength.setText(String.valueOf(length));
	}

	/**
	 * A null mnemonic leaves the combo box on its default first item, which is saved if the user
	 * presses OK.
	 */
	private void setMnemonic(String mnemonic)
	{
		if (mnemonic != null) cbMnemonic.setSelectedItem(ImportMnemonics.valueOf(mnemonic));
	}

	private void setMnemonicName(String name)
	{
		edtName.setText(name);
	}

	private void setMnemonicNumber(Integer number)
	{
		edtNumber.setText(String.valueOf(number));
	}

	/**
	 * Builds the component tree. isNew only chooses the header text, and the fields stay empty
	 * until showMnemonicFields fills them.
	 */
	public MnemonicFieldsDialog(boolean isNew)
	{
		// Обработчики нажатий
		Action actionCancelListener = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			// Escape goes through the Cancel button's click, so it follows the same path as a
			// mouse click.
			public void actionPerformed(ActionEvent e)
			{
				btnCancel.doClick();
			}
		};
		
		Action actionOkListener = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			// Enter clicks OK, so the key is also subject to validation and keeps the dialog open
			// when data is bad.
			public void actionPerformed(ActionEvent e)
			{
				btnOk.doClick();
			}
		};		
		
		// WHEN_IN_FOCUSED_WINDOW makes Enter and Escape work whichever editor has focus.
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		inputMap.put(KeyStroke.getKeyStroke("ENTER"), "ENTER");
		this.rootPane.getActionMap().put("ESCAPE", actionCancelListener);
		this.rootPane.getActionMap().put("ENTER", actionOkListener);
		
		setBounds(100, 100, 420, 304);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 0, 0, 0 };
		gbl_contentPanel.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_contentPanel.columnWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		// Row 1, the fields area, has the only non-zero row weight and so takes all extra height;
		// column 0's weight pushes the OK button towards Cancel on the right.
		gbl_contentPanel.rowWeights = new double[] { 0.0, 1.0, 0.0,	Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		{
			JLabel lblHeader = new JLabel();
			if (isNew)
			{
				lblHeader.setText("Добавление мнемоники");
			}
			else
			{
				lblHeader.setText("Изменение мнемоники");
			}
			lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
			GridBagConstraints gbc_lblHeader = new GridBagConstraints();
			gbc_lblHeader.anchor = GridBagConstraints.WEST;
			gbc_lblHeader.gridwidth = 2;
			gbc_lblHeader.insets = new Insets(0, 0, 5, 5);
			gbc_lblHeader.gridx = 0;
			gbc_lblHeader.gridy = 0;
			contentPanel.add(lblHeader, gbc_lblHeader);
		}
		{
			JPanel fieldsHolder = new JPanel();
			fieldsHolder.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
			// A one-row GridLayout with a single child lets fieldsPanel fill the bevelled holder
			// completely.
			fieldsHolder.setLayout(new GridLayout(1, 0, 0, 0));
			GridBagConstraints gbc_fieldsHolder = new GridBagConstraints();
			gbc_fieldsHolder.gridwidth = 2;
			gbc_fieldsHolder.insets = new Insets(0, 0, 5, 5);
			gbc_fieldsHolder.fill = GridBagConstraints.BOTH;
			gbc_fieldsHolder.gridx = 0;
			gbc_fieldsHolder.gridy = 1;
			contentPanel.add(fieldsHolder, gbc_fieldsHolder);
			
			JPanel fieldsPanel = new JPanel();
			fieldsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			fieldsHolder.add(fieldsPanel);
			
			GridBagLayout gbl_fieldsPanel = new GridBagLayout();
			gbl_fieldsPanel.columnWidths = new int[] { 0, 0, 0, 0, 0 };
			gbl_fieldsPanel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0 };
			// Columns 1 and 3 hold the editors and share the extra width, while the label columns
			// 0 and 2 keep their preferred size.
			gbl_fieldsPanel.columnWeights = new double[] { 0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE };
			gbl_fieldsPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
			fieldsPanel.setLayout(gbl_fieldsPanel);
			{
				JLabel lblNumber = new JLabel("№");
				GridBagConstraints gbc_lblNumber = new GridBagConstraints();
				gbc_lblNumber.anchor = GridBagConstraints.EAST;
				gbc_lblNumber.insets = new Insets(0, 0, 5, 5);
				gbc_lblNumber.gridx = 0;
				gbc_lblNumber.gridy = 0;
				fieldsPanel.add(lblNumber, gbc_lblNumber);
				
				edtNumber = new JTextField();
				edtNumber.setEditable(false);
				GridBagConstraints gbc_edtNumber = new GridBagConstraints();
				gbc_edtNumber.insets = new Insets(0, 0, 5, 5);
				gbc_edtNumber.fill = GridBagConstraints.HORIZONTAL;
				gbc_edtNumber.gridx = 1;
				gbc_edtNumber.gridy = 0;
				fieldsPanel.add(edtNumber, gbc_edtNumber);
				edtNumber.setColumns(10);
			}
			{
				JLabel lblMnemonic = new JLabel("Мнемоника");
				GridBagConstraints gbc_lblMnemonic = new GridBagConstraints();
				gbc_lblMnemonic.anchor = GridBagConstraints.EAST;
				gbc_lblMnemonic.insets = new Insets(0, 0, 5, 5);
				gbc_lblMnemonic.gridx = 0;
				gbc_lblMnemonic.gridy = 1;
				fieldsPanel.add(lblMnemonic, gbc_lblMnemonic);
				
				// The combo box model is filled with every ImportMnemonics value, so only those
				// can be chosen.
				cbMnemonic = new JComboBox(new DefaultComboBoxModel(ImportMnemonics.values()));
				GridBagConstraints gbc_cbMnemonic = new GridBagConstraints();
				gbc_cbMnemonic.gridwidth = 2;
				gbc_cbMnemonic.insets = new Insets(0, 0, 5, 5);
				gbc_cbMnemonic.fill = GridBagConstraints.HORIZONTAL;
				gbc_cbMnemonic.gridx = 1;
				gbc_cbMnemonic.gridy = 1;
				fieldsPanel.add(cbMnemonic, gbc_cbMnemonic);
			}
			{
				JLabel lblName = new JLabel("Наименование");
				GridBagConstraints gbc_lblName = new GridBagConstraints();
				gbc_lblName.insets = new Insets(0, 0, 5, 5);
				gbc_lblName.gridx = 0;
				gbc_lblName.gridy = 2;
				fieldsPanel.add(lblName, gbc_lblName);
				
				edtName = new JTextField();
				GridBagConstraints gbc_edtName = new GridBagConstraints();
				gbc_edtName.gridwidth = 3;
				gbc_edtName.insets = new Insets(0, 0, 5, 0);
				gbc_edtName.fill = GridBagConstraints.HORIZONTAL;
				gbc_edtName.gridx = 1;
				gbc_edtName.gridy = 2;
				fieldsPanel.add(edtName, gbc_edtName);
				edtName.setColumns(10);
			}
			{
				JLabel lblLength = new JLabel("Длина");
				GridBagConstraints gbc_lblLength = new GridBagConstraints();
				gbc_lblLength.anchor = GridBagConstraints.EAST;
				gbc_lblLength.insets = new Insets(0, 0, 5, 5);
				gbc_lblLength.gridx = 0;
				gbc_lblLength.gridy = 3;
				fieldsPanel.add(lblLength, gbc_lblLength);
				
				edtLength = new JTextField();
				GridBagConstraints gbc_edtLength = new GridBagConstraints();
				gbc_edtLength.insets = new Insets(0, 0, 5, 5);
				gbc_edtLength.fill = GridBagConstraints.HORIZONTAL;
				gbc_edtLength.gridx = 1;
				gbc_edtLength.gridy = 3;
				fieldsPanel.add(edtLength, gbc_edtLength);
				edtLength.setColumns(10);
			}
			{
				JLabel lblOffset = new JLabel("Смещение");
				GridBagConstraints gbc_lblOffset = new GridBagConstraints();
				gbc_lblOffset.anchor = GridBagConstraints.EAST;
				gbc_lblOffset.insets = new Insets(0, 0, 5, 5);
				// Offset shares row 3 with Length, using the second label/editor column pair.
				gbc_lblOffset.gridx = 2;
				gbc_lblOffset.gridy = 3;
				fieldsPanel.add(lblOffset, gbc_lblOffset);
				
				edtOffset = new JTextField();
				GridBagConstraints gbc_edtOffset = new GridBagConstraints();
				gbc_edtOffset.insets = new Insets(0, 0, 5, 0);
				gbc_edtOffset.fill = GridBagConstraints.HORIZONTAL;
				gbc_edtOffset.gridx = 3;
				gbc_edtOffset.gridy = 3;
				fieldsPanel.add(edtOffset, gbc_edtOffset);
				edtOffset.setColumns(10);
			}
			{
				JLabel lblFormat = new JLabel("Формат");
				GridBagConstraints gbc_lblFormat = new GridBagConstraints();
				gbc_lblFormat.anchor = GridBagConstraints.EAST;
				gbc_lblFormat.insets = new Insets(0, 0, 5, 5);
				gbc_lblFormat.gridx = 0;
				gbc_lblFormat.gridy = 4;
				fieldsPanel.add(lblFormat, gbc_lblFormat);
				
				edtFormat = new JTextField();
				GridBagConstraints gbc_edtFormat = new GridBagConstraints();
				gbc_edtFormat.gridwidth = 3;
				gbc_edtFormat.insets = new Insets(0, 0, 5, 0);
				gbc_edtFormat.fill = GridBagConstraints.HORIZONTAL;
				gbc_edtFormat.gridx = 1;
				gbc_edtFormat.gridy = 4;
				fieldsPanel.add(edtFormat, gbc_edtFormat);
				edtFormat.setColumns(10);
			}
			{
				JLabel lblConformity = new JLabel("Соответствие");
				GridBagConstraints gbc_lblConformity = new GridBagConstraints();
				gbc_lblConformity.anchor = GridBagConstraints.EAST;
				gbc_lblConformity.insets = new Insets(0, 0, 0, 5);
				gbc_lblConformity.gridx = 0;
				gbc_lblConformity.gridy = 5;
				fieldsPanel.add(lblConformity, gbc_lblConformity);
				
				edtConformity = new JTextField();
				GridBagConstraints gbc_edtConformity = new GridBagConstraints();
				gbc_edtConformity.gridwidth = 3;
				gbc_edtConformity.fill = GridBagConstraints.HORIZONTAL;
				gbc_edtConformity.gridx = 1;
				gbc_edtConformity.gridy = 5;
				fieldsPanel.add(edtConformity, gbc_edtConformity);
				edtConformity.setColumns(10);
			}
		}
		{
			btnOk = new JButton("Применить");
			btnOk.setIcon(new ImageIcon(MnemonicFieldsDialog.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
			// The mnemonics are Enter and Escape, the same keys bound on the root pane.
			btnOk.setMnemonic(KeyEvent.VK_ENTER);
			btnOk.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						// A failed check throws before modalResult is set, so the dialog stays
						// open with the user's input kept.
						validateData();
						// Если все данные корректны
						modalResult = ModalResult.MR_OK;
						// Disposing releases the modal setVisible call in showMnemonicFields,
						// which then reads MR_OK.
						dispose();
					}
					catch (Exception ex)
					{
						// The exception message is the Russian error text from validateData and is
						// shown as is.
						JOptionPane.showMessageDialog(null, ex.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			GridBagConstraints gbc_btnOk = new GridBagConstraints();
			gbc_btnOk.anchor = GridBagConstraints.EAST;
			gbc_btnOk.insets = new Insets(0, 0, 0, 5);
			gbc_btnOk.gridx = 0;
			gbc_btnOk.gridy = 2;
			contentPanel.add(btnOk, gbc_btnOk);
		}
		{
			btnCancel = new JButton("Отмена");
			btnCancel.setIcon(new ImageIcon(MnemonicFieldsDialog.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
			btnCancel.setMnemonic(KeyEvent.VK_ESCAPE);
			btnCancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Cancel never touches the MnemonicField; showMnemonicFields copies values
					// back only for MR_OK.
					modalResult = ModalResult.MR_CANCEL;
					dispose();
				}
			});
			GridBagConstraints gbc_btnCancel = new GridBagConstraints();
			gbc_btnCancel.anchor = GridBagConstraints.EAST;
			gbc_btnCancel.gridx = 1;
			gbc_btnCancel.gridy = 2;
			contentPanel.add(btnCancel, gbc_btnCancel);
		}
	}
}
