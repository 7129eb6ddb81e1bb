/*
 * Modal Swing editor for one ProductState, which binds a product (barcode, a main price, three
 * additional prices, expiration, PLU) to a department or to a scales device. showDialog builds the
 * dialog from the department and scales lists supplied by the IScalesComponent. It then copies the
 * state into the fields, converting units, and blocks on the modal setVisible. Fields are copied
 * back into the state only if the OK path has set the shared static modalResult to MR_OK. OK runs
 * validateData before recording the result, and Enter and Escape are routed to the same two
 * buttons. Picking an entry in one combo box clears the other.
 */
package ru.garveza.set.scalemanager.data;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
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

import ru.garveza.Department;
import ru.garveza.ProductState;
import ru.garveza.Scales;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.ModalResult;
import ru.garveza.set.scalemanager.models.DepartListModel;
import ru.garveza.set.scalemanager.models.DevicesListModel;

public class ProductStateDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Static so that showDialog can still read it after the modal dialog has been disposed; it
	 * holds the outcome of the most recent showing.
	 */
	private static ModalResult modalResult = ModalResult.MR_NONE;
	private JTextField edtBarcode;
	private JTextField edtPrice;
	private JTextField edtPrice1;
	private JTextField edtPrice2;
	private JTextField edtPrice3;
	private JTextField edtExpire;
	private JLabel lblHeader;
	private JComboBox cbDepart;
	private JComboBox cbDevice;
	private JButton btnCancel;
	private JButton btnOk;
	private JLabel lblPlu;
	private JTextField edtPLU;
	private JLabel lblDays;
	
	/**
	 * Opens the editor filled from state and writes the fields back into the same object only when
	 * the user confirms. Returns MR_CANCEL if the dialog cannot be built or filled.
	 */
	public static ModalResult showDialog(IScalesComponent manager, ProductState state) {
		ProductStateDialog dialog;
		try {
			// The constructor asks the manager for both lists, so a failing manager call ends here
			// with an error box and MR_CANCEL before any window exists.
			dialog = new ProductStateDialog(manager);
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
			e1.printStackTrace();
			return ModalResult.MR_CANCEL;			
		}
		try {
			// Department and scales number 0 mean there is no binding yet, so the header says a new
			// one is being created.
			if (state.getDepartmentNumber() == 0 && state.getScalesNumber() == 0) {
				dialog.setDialogHeaderText("Создание привязки товара к отделу.");
			} else {
				dialog.setDialogHeaderText("Изменение приязки товара к отделу.");
			}
			
			// DISPOSE_ON_CLOSE lets the window button end the modal loop, just as the two buttons
			// do when they call dispose.
			dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			// The reset must come before setVisible. Otherwise, closing this dialog with the
			// window button would return whatever value the previous dialog left behind, instead
			// of MR_NONE.
			modalResult = ModalResult.MR_NONE;
			// Modal makes setVisible below block until dispose, so the result check after the try
			// runs only once the user has finished.
			dialog.setModal(true);
			dialog.setLocationRelativeTo(null);
			// A zero number is not looked up, so that combo box starts with no selection.
			if (state.getDepartmentNumber() != 0) {
				dialog.setDepart(manager.getDepartment(state.getDepartmentNumber()));
			}
			dialog.setBarcode(state.getBarCode());
			// Prices are held as whole hundredths; the setters turn 12345 into the text 123.45.
			dialog.setPrice(state.getPrice());
			dialog.setPrice1(state.getAddPrice1());
			dialog.setPrice2(state.getAddPrice2());
			dialog.setPrice3(state.getAddPrice3());
			// The stored value is in hours and the field shows whole days; see setExpire.
			dialog.setExpire(state.getExpiration());
			if (state.getScalesNumber() != 0) {
				dialog.setDevice(manager.getScales(state.getScalesNumber()));
			}
			dialog.setPLU(state.getPlu());
			dialog.setVisible(true);		
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
			return ModalResult.MR_CANCEL;
		}
		// The state is written back only on MR_OK, after validateData has checked that the price
		// and expiration getters can parse their fields.
		if (modalResult == ModalResult.MR_OK) {
			// getDepartNumber and getDeviceNumber return 0 for an empty combo box, so a cleared
			// side is written back as unbound. This matches the zero rule used for the header.
			state.setDepartmentNumber(dialog.getDepartNumber());
			state.setDepartmentName(dialog.getDepartName());
			state.setBarCode(dialog.getBarcode());
			state.setPrice(dialog.getPrice());
			state.setAddPrice1(dialog.getPrice1());
			state.setAddPrice2(dialog.getPrice2());
			state.setAddPrice3(dialog.getPrice3());
			state.setExpiration(dialog.getExpire());
			state.setScalesNumber(dialog.getDeviceNumber());
			state.setScalesName(dialog.getDeviceName());
			// PLU text that is empty or not an integer is stored as null.
			state.setPlu(dialog.getPLU());
		}
		// MR_OK, MR_CANCEL, or MR_NONE when the window button closed the dialog.
		return modalResult;
	}

	private void setDialogHeaderText(String string) {
		this.lblHeader.setText(string);
	}

	/**
	 * Builds the form: a header, a bevelled panel with nine labelled rows, and the two buttons
	 * below it. Both lists are fetched before any component is created, so a manager failure
	 * aborts construction.
	 */
	public ProductStateDialog(IScalesComponent manager) throws Exception {
		List<Department> departmentsList = manager.getDepartmentList();
		List<Scales> devicesList = manager.getScalesList();
		// Escape and Enter are mapped to doClick on the buttons rather than to logic of their own,
		// so keyboard use passes through the same validation and result setting as a mouse click.
		final Action actionCancelListener = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnCancel.doClick();
			}
		};
		final Action actionOkListener = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnOk.doClick();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes the keys work whichever field holds the focus.
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);		    	         
		   inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		   inputMap.put(KeyStroke.getKeyStroke("ENTER"), "ENTER");

		this.rootPane.getActionMap().put("ESCAPE", actionCancelListener);
		this.rootPane.getActionMap().put("ENTER", actionOkListener);

		
		getContentPane().setBackground(Color.WHITE);
		// Initial size and position; showDialog later centres the window with
		// setLocationRelativeTo(null).
		setBounds(100, 100, 363, 412);
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout);
		
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setBackground(Color.WHITE);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		// Row 1 carries the only vertical weight, so extra height goes to the field panel while
		// the header and button rows keep their size.
		gbl_panel.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		getContentPane().add(panel, gbc_panel);
		
		// Placeholder text, which showDialog replaces in both of its header branches.
		lblHeader = new JLabel("New label");
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblHeader = new GridBagConstraints();
		gbc_lblHeader.gridwidth = 2;
		gbc_lblHeader.anchor = GridBagConstraints.WEST;
		gbc_lblHeader.insets = new Insets(0, 0, 5, 0);
		gbc_lblHeader.gridx = 0;
		gbc_lblHeader.gridy = 0;
		panel.add(lblHeader, gbc_lblHeader);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		panel.add(panel_1, gbc_panel_1);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0, 0};
		// Nine rows, one per field, from department in row 0 to PLU in row 8.
		gbl_panel_2.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 0;
		panel_1.add(panel_2, gbc_panel_2);
		
		JLabel lblDepart = new JLabel("Отдел");
		GridBagConstraints gbc_lblDepart = new GridBagConstraints();
		gbc_lblDepart.anchor = GridBagConstraints.EAST;
		gbc_lblDepart.insets = new Insets(0, 0, 5, 5);
		gbc_lblDepart.gridx = 0;
		gbc_lblDepart.gridy = 0;
		panel_2.add(lblDepart, gbc_lblDepart);
		
		cbDepart = new JComboBox<>(new DepartListModel(departmentsList));
		// Choosing a department clears the scales box. The index check keeps this listener idle
		// when its own box has just been cleared by the other listener, so the two never clear
		// each other in a loop. updateUI refreshes the other box's display after its selection
		// changed.
		cbDepart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cbDepart.getSelectedIndex() > -1) {
					cbDevice.setSelectedItem(null);
					cbDevice.updateUI();
				}
			}
		});
		GridBagConstraints gbc_cbDepart = new GridBagConstraints();
		gbc_cbDepart.gridwidth = 2;
		gbc_cbDepart.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbDepart.insets = new Insets(0, 0, 5, 5);
		gbc_cbDepart.gridx = 1;
		gbc_cbDepart.gridy = 0;
		panel_2.add(cbDepart, gbc_cbDepart);
		
		JLabel lblBarcode = new JLabel("Штрих-код");
		GridBagConstraints gbc_lblBarcode = new GridBagConstraints();
		gbc_lblBarcode.anchor = GridBagConstraints.EAST;
		gbc_lblBarcode.insets = new Insets(0, 0, 5, 5);
		gbc_lblBarcode.gridx = 0;
		gbc_lblBarcode.gridy = 1;
		panel_2.add(lblBarcode, gbc_lblBarcode);
		
		edtBarcode = new JTextField();
		GridBagConstraints gbc_edtBarcode = new GridBagConstraints();
		gbc_edtBarcode.gridwidth = 2;
		gbc_edtBarcode.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtBarcode.insets = new Insets(0, 0, 5, 0);
		gbc_edtBarcode.gridx = 1;
		gbc_edtBarcode.gridy = 1;
		panel_2.add(edtBarcode, gbc_edtBarcode);
		edtBarcode.setColumns(10);
		
		JLabel lblPrice = new JLabel("Цена");
		GridBagConstraints gbc_lblPrice = new GridBagConstraints();
		gbc_lblPrice.anchor = GridBagConstraints.EAST;
		gbc_lblPrice.insets = new Insets(0, 0, 5, 5);
		gbc_lblPrice.gridx = 0;
		gbc_lblPrice.gridy = 2;
		panel_2.add(lblPrice, gbc_lblPrice);
		
		edtPrice = new JTextField();
		// Selecting all the text on focus lets a typed value replace the old one instead of being
		// inserted into it. The same listener is repeated on the other price fields and on
		// expiration.
		edtPrice.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				JTextField edt = (JTextField)e.getSource();
				edt.setSelectionStart(0);
				edt.setSelectionEnd(edt.getText().length());
			}
		});
		GridBagConstraints gbc_edtPrice = new GridBagConstraints();
		gbc_edtPrice.gridwidth = 2;
		gbc_edtPrice.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtPrice.insets = new Insets(0, 0, 5, 0);
		gbc_edtPrice.gridx = 1;
		gbc_edtPrice.gridy = 2;
		panel_2.add(edtPrice, gbc_edtPrice);
		edtPrice.setColumns(10);
		
		JLabel lblPrice1 = new JLabel("Доп. цена 1");
		GridBagConstraints gbc_lblPrice1 = new GridBagConstraints();
		gbc_lblPrice1.anchor = GridBagConstraints.EAST;
		gbc_lblPrice1.insets = new Insets(0, 0, 5, 5);
		gbc_lblPrice1.gridx = 0;
		gbc_lblPrice1.gridy = 3;
		panel_2.add(lblPrice1, gbc_lblPrice1);
		
		edtPrice1 = new JTextField();
		edtPrice1.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				JTextField edt = (JTextField)e.getSource();
				edt.setSelectionStart(0);
				edt.setSelectionEnd(edt.getText().length());
			}
		});
		GridBagConstraints gbc_edtPrice1 = new GridBagConstraints();
		gbc_edtPrice1.gridwidth = 2;
		gbc_edtPrice1.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtPrice1.insets = new Insets(0, 0, 5, 0);
		gbc_edtPrice1.gridx = 1;
		gbc_edtPrice1.gridy = 3;
		panel_2.add(edtPrice1, gbc_edtPrice1);
		edtPrice1.setColumns(10);
		
		JLabel lblPrice2 = new JLabel("Доп. цена 2");
		GridBagConstraints gbc_lblPrice2 = new GridBagConstraints();
		gbc_lblPrice2.anchor = GridBagConstraints.EAST;
		gbc_lblPrice2.insets = new Insets(0, 0, 5, 5);
		gbc_lblPrice2.gridx = 0;
		gbc_lblPrice2.gridy = 4;
		panel_2.add(lblPrice2, gbc_lblPrice2);
		
		edtPrice2 = new JTextField();
		edtPrice2.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				JTextField edt = (JTextField)e.getSource();
				edt.setSelectionStart(0);
				edt.setSelectionEnd(edt.getText().length());
			}
		});
		GridBagConstraints gbc_edtPrice2 = new GridBagConstraints();
		gbc_edtPrice2.gridwidth = 2;
		gbc_edtPrice2.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtPrice2.insets = new Insets(0, 0, 5, 0);
		gbc_edtPrice2.gridx = 1;
		gbc_edtPrice2.gridy = 4;
		panel_2.add(edtPrice2, gbc_edtPrice2);
		edtPrice2.setColumns(10);
		
		JLabel lblPrice3 = new JLabel("Доп. цена 3");
		GridBagConstraints gbc_lblPrice3 = new GridBagConstraints();
		gbc_lblPrice3.anchor = GridBagConstraints.EAST;
		gbc_lblPrice3.insets = new Insets(0, 0, 5, 5);
		gbc_lblPrice3.gridx = 0;
		gbc_lblPrice3.gridy = 5;
		panel_2.add(lblPrice3, gbc_lblPrice3);
		
		edtPrice3 = new JTextField();
		edtPrice3.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				JTextField edt = (JTextField)e.getSource();
				edt.setSelectionStart(0);
				edt.setSelectionEnd(edt.getText().length());
			}
		});
		GridBagConstraints gbc_edtPrice3 = new GridBagConstraints();
		gbc_edtPrice3.gridwidth = 2;
		gbc_edtPrice3.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtPrice3.insets = new Insets(0, 0, 5, 0);
		gbc_edtPrice3.gridx = 1;
		gbc_edtPrice3.gridy = 5;
		panel_2.add(edtPrice3, gbc_edtPrice3);
		edtPrice3.setColumns(10);
		
		JLabel lblExpire = new JLabel("Срок годности");
		GridBagConstraints gbc_lblExpire = new GridBagConstraints();
		gbc_lblExpire.anchor = GridBagConstraints.EAST;
		gbc_lblExpire.insets = new Insets(0, 0, 5, 5);
		gbc_lblExpire.gridx = 0;
		gbc_lblExpire.gridy = 6;
		panel_2.add(lblExpire, gbc_lblExpire);
		
		edtExpire = new JTextField();
		edtExpire.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				JTextField edt = (JTextField)e.getSource();
				edt.setSelectionStart(0);
				edt.setSelectionEnd(edt.getText().length());
			}
		});
		// Unlike the other fields, this one spans a single column, leaving column 2 for the days
		// label.
		GridBagConstraints gbc_edtExpire = new GridBagConstraints();
		gbc_edtExpire.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtExpire.insets = new Insets(0, 0, 5, 5);
		gbc_edtExpire.gridx = 1;
		gbc_edtExpire.gridy = 6;
		panel_2.add(edtExpire, gbc_edtExpire);
		edtExpire.setColumns(10);
		
		lblDays = new JLabel("дн.");
		lblDays.setToolTipText("");
		GridBagConstraints gbc_lblDays = new GridBagConstraints();
		gbc_lblDays.insets = new Insets(0, 0, 5, 0);
		gbc_lblDays.gridx = 2;
		gbc_lblDays.gridy = 6;
		panel_2.add(lblDays, gbc_lblDays);
		
		JLabel lblDevice = new JLabel("Весы");
		GridBagConstraints gbc_lblDevice = new GridBagConstraints();
		gbc_lblDevice.anchor = GridBagConstraints.EAST;
		gbc_lblDevice.insets = new Insets(0, 0, 5, 5);
		gbc_lblDevice.gridx = 0;
		gbc_lblDevice.gridy = 7;
		panel_2.add(lblDevice, gbc_lblDevice);
		
		cbDevice = new JComboBox<>(new DevicesListModel(devicesList));
		// Mirror of the department listener: picking scales clears the department box, under the
		// same index check.
		cbDevice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cbDevice.getSelectedIndex() > -1) {
					cbDepart.setSelectedItem(null);
					cbDepart.updateUI();
				}
			}
		});
		GridBagConstraints gbc_cbDevice = new GridBagConstraints();
		gbc_cbDevice.gridwidth = 2;
		gbc_cbDevice.insets = new Insets(0, 0, 5, 5);
		gbc_cbDevice.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbDevice.gridx = 1;
		gbc_cbDevice.gridy = 7;
		panel_2.add(cbDevice, gbc_cbDevice);
		
		lblPlu = new JLabel("PLU");
		GridBagConstraints gbc_lblPlu = new GridBagConstraints();
		gbc_lblPlu.anchor = GridBagConstraints.EAST;
		gbc_lblPlu.insets = new Insets(0, 0, 0, 5);
		gbc_lblPlu.gridx = 0;
		gbc_lblPlu.gridy = 8;
		panel_2.add(lblPlu, gbc_lblPlu);
		
		edtPLU = new JTextField();
		GridBagConstraints gbc_edtPLU = new GridBagConstraints();
		gbc_edtPLU.gridwidth = 2;
		gbc_edtPLU.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtPLU.gridx = 1;
		gbc_edtPLU.gridy = 8;
		panel_2.add(edtPLU, gbc_edtPLU);
		edtPLU.setColumns(10);
		
		btnOk = new JButton("Применить");
		btnOk.setIcon(new ImageIcon(ProductStateDialog.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// If validateData throws, modalResult is left unchanged and the dialog stays open,
				// so the user can correct the field named in the message.
				try {
					validateData();
					modalResult = ModalResult.MR_OK;
					dispose();
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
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
		btnCancel.setIcon(new ImageIcon(ProductStateDialog.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel sets MR_CANCEL explicitly, whereas the window button leaves MR_NONE.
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
	 * At least one of department or scales must be chosen, and the prices and expiration must be
	 * numbers.
	 */
	protected void validateData() throws Exception {
		// getSelectedIndex is -1 for an empty box, which is the state the two listeners create
		// when they clear each other.
		if (cbDepart.getSelectedIndex() < 0 && cbDevice.getSelectedIndex() < 0) {
			throw new Exception("Не указан отдел или весы!");
		}
		try {
			// The getters are called only for their parsing. The first field that fails ends the
			// check, so the message does not say which of the four prices is wrong.
			getPrice(); getPrice1(); getPrice2(); getPrice3();
		} catch (NumberFormatException e) {
			throw new Exception("Не верно указана цена!");
		}
		try {
			getExpire();
		} catch (NumberFormatException e) {
			throw new Exception("Не верно указан срок годности!");
		}
	}

	private void setBarcode(String barcode) {
		edtBarcode.setText(barcode);
	}

	private String getBarcode() {
		return edtBarcode.getText();
	}
	
	/**
	 * Hundredths to text: 1999 becomes 19.99 and 0 becomes 0.0.
	 */
	private void setPrice(int price) {
		edtPrice.setText(String.valueOf(price / 100.0));
	}

	/**
	 * Text back to hundredths: 19.99 parsed as a float and multiplied by 100 lands close to, but
	 * not always exactly on, 1999, and Math.round gives 1999. Text with a comma, letters or
	 * nothing at all throws NumberFormatException, which validateData turns into the price
	 * message.
	 */
	private int getPrice() {
		return Math.round(Float.parseFloat(edtPrice.getText()) * 100);
	}

	private void setPrice1(int price) {
		edtPrice1.setText(String.valueOf(price / 100.0));		
	}
	
	/**
	 * Same hundredths rule as getPrice, applied to the first additional price; getPrice2 and
	 * getPrice3 follow it too.
	 */
	private int getPrice1() {
		return Math.round(Float.parseFloat(edtPrice1.getText()) * 100);
	}

	private void setPrice2(int price) {
		edtPrice2.setText(String.valueOf(price / 100.0));		
	}
	
	private int getPrice2() {
		return Math.round(Float.parseFloat(edtPrice2.getText()) * 100);
	}

	private void setPrice3(int price) {
		edtPrice3.setText(String.valueOf(price / 100.0));		
	}
	
	private int getPrice3() {
		return Math.round(Float.parseFloat(edtPrice3.getText()) * 100);
	}

	private void setDepart(Department depart) {
		((DepartListModel)cbDepart.getModel()).setSelectedDepart(depart);
	}
	
	/**
	 * Returns 0 when nothing is selected, the same value showDialog treats as no department.
	 */
	private int getDepartNumber() {
		Department dep = ((DepartListModel)cbDepart.getModel()).getSelectedDepart();
		if (dep == null) {
			return 0;
		} else {
			return dep.getDepartmentNumber();
		}
	}

	/**
	 * A null name pairs with number 0 when no department is selected.
	 */
	private String getDepartName() {
		Department dep = ((DepartListModel)cbDepart.getModel()).getSelectedDepart();
		if (dep == null) {
			return null;
		} else {
			return dep.getDepartmentName();
		}
	}

	private void setDevice(Scales device) {
		((DevicesListModel)cbDevice.getModel()).setSelectedDevice(device);		
	}

	private String getDeviceName() {
		Scales device = ((DevicesListModel)cbDevice.getModel()).getSelectedDevice();
		if (device == null) {
			return null;
		} else {
			return device.getScalesName();
		}
	}
	
	/**
	 * Returns 0 when no scales are selected, mirroring getDepartNumber.
	 */
	private int getDeviceNumber() {
		Scales device = ((DevicesListModel)cbDevice.getModel()).getSelectedDevice();
		if (device == null) {
			return 0;
		} else {
			return device.getScalesNumber();
		}
	}

	/**
	 * Hours to days with integer division: 72 becomes 3, and 30 also becomes 3 minus the
	 * remainder, that is 1. A value that is not a whole number of days therefore comes back from
	 * getExpire as 24.
	 */
	private void setExpire(int expire) {
		edtExpire.setText(String.valueOf(expire/24));
	}
	
	/**
	 * Days to hours: 3 becomes 72. Empty or non-integer text throws NumberFormatException, which
	 * validateData reports. A count above Integer.MAX_VALUE / 24 wraps around in the
	 * multiplication.
	 */
	private int getExpire() {
		return Integer.parseInt(edtExpire.getText())*24;
	}
	
	private void setPLU(Integer plu) {
		if (plu == null) {
			edtPLU.setText("");
		} else {
			edtPLU.setText(String.valueOf(plu));
		}
	}
	
	/**
	 * Any parse failure, including an empty field, yields null instead of an exception, so a PLU
	 * entry never blocks OK.
	 */
	private Integer getPLU() {
		try{
			return Integer.parseInt(edtPLU.getText());
		} catch (Exception e) {
			return  null;
		}
	}
	
}
