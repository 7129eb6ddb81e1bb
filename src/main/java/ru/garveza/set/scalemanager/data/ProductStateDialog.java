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

/**
 * Modal editor for one ProductState: its department or scales binding, barcode, four prices,
 * expiration and PLU.
 */
public class ProductStateDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance. showDialog resets it to MR_NONE before showing, and the Ok and
	 * Cancel handlers set it, so only one open dialog at a time can report its result correctly.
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
	private JLabel label_1;
	
	/**
	 * Opens the editor filled from state and writes the fields back into the same object only when
	 * the user confirms. Returns MR_CANCEL if the dialog cannot be built or filled.
	 */
	public static ModalResult showDialog(IScalesComponent manager, ProductState state) {
		ProductStateDialog dialog;
		try {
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
			
			// Closing with the window button sets neither MR_OK nor MR_CANCEL. showDialog then
			// returns MR_NONE and leaves the state unchanged.
			dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			// This reset must come before setVisible. Otherwise a result left by the previous
			// dialog would be read after this one closes.
			modalResult = ModalResult.MR_NONE;
			dialog.setModal(true);
			dialog.setLocationRelativeTo(null);
			// 0 means not set, so only a set department or scales is looked up and preselected.
			if (state.getDepartmentNumber() != 0) {
				dialog.setDepart(manager.getDepartment(state.getDepartmentNumber()));
			}
			dialog.setBarcode(state.getBarCode());
			dialog.setPrice(state.getPrice());
			dialog.setPrice1(state.getAddPrice1());
			dialog.setPrice2(state.getAddPrice2());
			dialog.setPrice3(state.getAddPrice3());
			dialog.setExire(state.getExpiration());
			if (state.getScalesNumber() != 0) {
				dialog.setDevice(manager.getScales(state.getScalesNumber()));
			}
			dialog.setPLU(state.getPlu());
			// The dialog is modal, so this call blocks until it is disposed. modalResult is read
			// only after it returns.
			dialog.setVisible(true);		
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
			return ModalResult.MR_CANCEL;
		}
		// The state is written back only on MR_OK, after validateDate has checked that the price
		// and expiration getters can parse their fields.
		if (modalResult == ModalResult.MR_OK) {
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
			state.setPlu(dialog.getPLU());
		}
		return modalResult;
	}

	private void setDialogHeaderText(String string) {
		this.lblHeader.setText(string);
	}

	/**
	 * Both lists are fetched from the manager before any component exists. A failure propagates to
	 * showDialog, which reports it and returns MR_CANCEL.
	 */
	public ProductStateDialog(IScalesComponent manager) throws Exception {
		List<Department> departmentsList = manager.getDepartmentList();
		List<Scales> devicesList = manager.getScalesList();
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
		// The keys are bound on the root pane for the whole focused window, so Escape and Enter
		// work from any field. They go through doClick, so Enter still runs the Ok validation.
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);		    	         
		   inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		   inputMap.put(KeyStroke.getKeyStroke("ENTER"), "ENTER");

		this.rootPane.getActionMap().put("ESCAPE", actionCancelListener);
		this.rootPane.getActionMap().put("ENTER", actionOkListener);

		
		getContentPane().setBackground(Color.WHITE);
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
		gbl_panel.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		getContentPane().add(panel, gbc);
		
		lblHeader = new JLabel("New label");
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_1 = new GridBagConstraints();
		gbc_1.gridwidth = 2;
		gbc_1.anchor = GridBagConstraints.WEST;
		gbc_1.insets = new Insets(0, 0, 5, 0);
		gbc_1.gridx = 0;
		gbc_1.gridy = 0;
		panel.add(lblHeader, gbc_1);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		GridBagConstraints gbc_11 = new GridBagConstraints();
		gbc_11.gridwidth = 2;
		gbc_11.insets = new Insets(0, 0, 5, 0);
		gbc_11.fill = GridBagConstraints.BOTH;
		gbc_11.gridx = 0;
		gbc_11.gridy = 1;
		panel.add(panel_1, gbc_11);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_2.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		GridBagConstraints gbc_2 = new GridBagConstraints();
		gbc_2.fill = GridBagConstraints.BOTH;
		gbc_2.gridx = 0;
		gbc_2.gridy = 0;
		panel_1.add(panel_2, gbc_2);
		
		JLabel label = new JLabel("Отдел");
		GridBagConstraints gbc_3 = new GridBagConstraints();
		gbc_3.anchor = GridBagConstraints.EAST;
		gbc_3.insets = new Insets(0, 0, 5, 5);
		gbc_3.gridx = 0;
		gbc_3.gridy = 0;
		panel_2.add(label, gbc_3);
		
		cbDepart = new JComboBox<>(new DepartListModel(departmentsList));
		// Department and scales exclude each other, so picking one clears the other. The index
		// check stops the loop, because clearing the other box fires its listener with index -1.
		cbDepart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cbDepart.getSelectedIndex() > -1) {
					cbDevice.setSelectedItem(null);
					cbDevice.updateUI();
				}
			}
		});
		GridBagConstraints gbc_31 = new GridBagConstraints();
		gbc_31.gridwidth = 2;
		gbc_31.fill = GridBagConstraints.HORIZONTAL;
		gbc_31.insets = new Insets(0, 0, 5, 5);
		gbc_31.gridx = 1;
		gbc_31.gridy = 0;
		panel_2.add(cbDepart, gbc_31);
		
		JLabel label1 = new JLabel("Штрих-код");
		GridBagConstraints gbc_32 = new GridBagConstraints();
		gbc_32.anchor = GridBagConstraints.EAST;
		gbc_32.insets = new Insets(0, 0, 5, 5);
		gbc_32.gridx = 0;
		gbc_32.gridy = 1;
		panel_2.add(label1, gbc_32);
		
		edtBarcode = new JTextField();
		GridBagConstraints gbc_33 = new GridBagConstraints();
		gbc_33.gridwidth = 2;
		gbc_33.fill = GridBagConstraints.HORIZONTAL;
		gbc_33.insets = new Insets(0, 0, 5, 0);
		gbc_33.gridx = 1;
		gbc_33.gridy = 1;
		panel_2.add(edtBarcode, gbc_33);
		edtBarcode.setColumns(10);
		
		JLabel label2 = new JLabel("Цена");
		GridBagConstraints gbc_34 = new GridBagConstraints();
		gbc_34.anchor = GridBagConstraints.EAST;
		gbc_34.insets = new Insets(0, 0, 5, 5);
		gbc_34.gridx = 0;
		gbc_34.gridy = 2;
		panel_2.add(label2, gbc_34);
		
		edtPrice = new JTextField();
		// Selecting all text on focus lets a typed value replace the price instead of being
		// appended to it. The other price fields and the expiration field do the same.
		edtPrice.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				JTextField edt = (JTextField)e.getSource();
				edt.setSelectionStart(0);
				edt.setSelectionEnd(edt.getText().length());
			}
		});
		GridBagConstraints gbc_35 = new GridBagConstraints();
		gbc_35.gridwidth = 2;
		gbc_35.fill = GridBagConstraints.HORIZONTAL;
		gbc_35.insets = new Insets(0, 0, 5, 0);
		gbc_35.gridx = 1;
		gbc_35.gridy = 2;
		panel_2.add(edtPrice, gbc_35);
		edtPrice.setColumns(10);
		
		JLabel label3 = new JLabel("Доп. цена 1");
		GridBagConstraints gbc_36 = new GridBagConstraints();
		gbc_36.anchor = GridBagConstraints.EAST;
		gbc_36.insets = new Insets(0, 0, 5, 5);
		gbc_36.gridx = 0;
		gbc_36.gridy = 3;
		panel_2.add(label3, gbc_36);
		
		edtPrice1 = new JTextField();
		edtPrice1.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				JTextField edt = (JTextField)e.getSource();
				edt.setSelectionStart(0);
				edt.setSelectionEnd(edt.getText().length());
			}
		});
		GridBagConstraints gbc_37 = new GridBagConstraints();
		gbc_37.gridwidth = 2;
		gbc_37.fill = GridBagConstraints.HORIZONTAL;
		gbc_37.insets = new Insets(0, 0, 5, 0);
		gbc_37.gridx = 1;
		gbc_37.gridy = 3;
		panel_2.add(edtPrice1, gbc_37);
		edtPrice1.setColumns(10);
		
		JLabel label4 = new JLabel("Доп. цена 2");
		GridBagConstraints gbc_38 = new GridBagConstraints();
		gbc_38.anchor = GridBagConstraints.EAST;
		gbc_38.insets = new Insets(0, 0, 5, 5);
		gbc_38.gridx = 0;
		gbc_38.gridy = 4;
		panel_2.add(label4, gbc_38);
		
		edtPrice2 = new JTextField();
		edtPrice2.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				JTextField edt = (JTextField)e.getSource();
				edt.setSelectionStart(0);
				edt.setSelectionEnd(edt.getText().length());
			}
		});
		GridBagConstraints gbc_39 = new GridBagConstraints();
		gbc_39.gridwidth = 2;
		gbc_39.fill = GridBagConstraints.HORIZONTAL;
		gbc_39.insets = new Insets(0, 0, 5, 0);
		gbc_39.gridx = 1;
		gbc_39.gridy = 4;
		panel_2.add(edtPrice2, gbc_39);
		edtPrice2.setColumns(10);
		
		JLabel label5 = new JLabel("Доп. цена 3");
		GridBagConstraints gbc_310 = new GridBagConstraints();
		gbc_310.anchor = GridBagConstraints.EAST;
		gbc_310.insets = new Insets(0, 0, 5, 5);
		gbc_310.gridx = 0;
		gbc_310.gridy = 5;
		panel_2.add(label5, gbc_310);
		
		edtPrice3 = new JTextField();
		edtPrice3.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				JTextField edt = (JTextField)e.getSource();
				edt.setSelectionStart(0);
				edt.setSelectionEnd(edt.getText().length());
			}
		});
		GridBagConstraints gbc_311 = new GridBagConstraints();
		gbc_311.gridwidth = 2;
		gbc_311.fill = GridBagConstraints.HORIZONTAL;
		gbc_311.insets = new Insets(0, 0, 5, 0);
		gbc_311.gridx = 1;
		gbc_311.gridy = 5;
		panel_2.add(edtPrice3, gbc_311);
		edtPrice3.setColumns(10);
		
		JLabel label6 = new JLabel("Срок годности");
		GridBagConstraints gbc_312 = new GridBagConstraints();
		gbc_312.anchor = GridBagConstraints.EAST;
		gbc_312.insets = new Insets(0, 0, 5, 5);
		gbc_312.gridx = 0;
		gbc_312.gridy = 6;
		panel_2.add(label6, gbc_312);
		
		edtExpire = new JTextField();
		edtExpire.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				JTextField edt = (JTextField)e.getSource();
				edt.setSelectionStart(0);
				edt.setSelectionEnd(edt.getText().length());
			}
		});
		GridBagConstraints gbc_313 = new GridBagConstraints();
		gbc_313.fill = GridBagConstraints.HORIZONTAL;
		gbc_313.insets = new Insets(0, 0, 5, 5);
		gbc_313.gridx = 1;
		gbc_313.gridy = 6;
		panel_2.add(edtExpire, gbc_313);
		edtExpire.setColumns(10);
		
		label_1 = new JLabel("дн.");
		label_1.setToolTipText("");
		GridBagConstraints gbc_314 = new GridBagConstraints();
		gbc_314.insets = new Insets(0, 0, 5, 0);
		gbc_314.gridx = 2;
		gbc_314.gridy = 6;
		panel_2.add(label_1, gbc_314);
		
		JLabel label7 = new JLabel("Весы");
		GridBagConstraints gbc_315 = new GridBagConstraints();
		gbc_315.anchor = GridBagConstraints.EAST;
		gbc_315.insets = new Insets(0, 0, 5, 5);
		gbc_315.gridx = 0;
		gbc_315.gridy = 7;
		panel_2.add(label7, gbc_315);
		
		cbDevice = new JComboBox<>(new DevicesListModel(devicesList));
		cbDevice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cbDevice.getSelectedIndex() > -1) {
					cbDepart.setSelectedItem(null);
					cbDepart.updateUI();
				}
			}
		});
		GridBagConstraints gbc_316 = new GridBagConstraints();
		gbc_316.gridwidth = 2;
		gbc_316.insets = new Insets(0, 0, 5, 5);
		gbc_316.fill = GridBagConstraints.HORIZONTAL;
		gbc_316.gridx = 1;
		gbc_316.gridy = 7;
		panel_2.add(cbDevice, gbc_316);
		
		lblPlu = new JLabel("PLU");
		GridBagConstraints gbc_317 = new GridBagConstraints();
		gbc_317.anchor = GridBagConstraints.EAST;
		gbc_317.insets = new Insets(0, 0, 0, 5);
		gbc_317.gridx = 0;
		gbc_317.gridy = 8;
		panel_2.add(lblPlu, gbc_317);
		
		edtPLU = new JTextField();
		GridBagConstraints gbc_318 = new GridBagConstraints();
		gbc_318.gridwidth = 2;
		gbc_318.fill = GridBagConstraints.HORIZONTAL;
		gbc_318.gridx = 1;
		gbc_318.gridy = 8;
		panel_2.add(edtPLU, gbc_318);
		edtPLU.setColumns(10);
		
		btnOk = new JButton("Применить");
		// The icons are loaded from the classpath while the dialog is built, and a missing image
		// makes the constructor fail. showDialog then reports the message and returns MR_CANCEL.
		btnOk.setIcon(new ImageIcon(ProductStateDialog.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// On failure modalResult is not set and the dialog is not disposed. The
					// message is shown and the user can correct the input.
					validateDate();
					modalResult = ModalResult.MR_OK;
					dispose();
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_12 = new GridBagConstraints();
		gbc_12.anchor = GridBagConstraints.EAST;
		gbc_12.insets = new Insets(0, 0, 0, 5);
		gbc_12.gridx = 0;
		gbc_12.gridy = 2;
		panel.add(btnOk, gbc_12);
		
		btnCancel = new JButton("Отмена");
		btnCancel.setIcon(new ImageIcon(ProductStateDialog.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modalResult = ModalResult.MR_CANCEL;
				dispose();
			}
		});
		GridBagConstraints gbc_13 = new GridBagConstraints();
		gbc_13.gridx = 1;
		gbc_13.gridy = 2;
		panel.add(btnCancel, gbc_13);
	}

	/**
	 * At least one of department or scales must be chosen, and the prices and expiration must be
	 * numbers.
	 */
	protected void validateDate() throws Exception {
		if (cbDepart.getSelectedIndex() < 0 && cbDevice.getSelectedIndex() < 0) {
			throw new Exception("Не указан отдел или весы!");
		}
		try {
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
	 * Prices are kept as integer hundredths, so 12345 shows as "123.45" and 500 as "5.0".
	 */
	private void setPrice(int price) {
		edtPrice.setText(String.valueOf(new Double(price)/100));
	}

	/**
	 * Prices are entered in units and stored as integer hundredths, for example "123.45" gives
	 * 12345. Rounding absorbs the float error of the multiplication. Float keeps about seven
	 * significant digits, so above 167772.16 (2^24 hundredths) neighbouring hundredths can no
	 * longer be told apart.
	 */
	private int getPrice() {
		Float f = Float.parseFloat(edtPrice.getText()) * 100;
		return Math.round(f);
	}

	private void setPrice1(int price) {
		edtPrice1.setText(String.valueOf(new Double(price)/100));		
	}
	
	private int getPrice1() {
		Float f = Float.parseFloat(edtPrice1.getText()) * 100;
		return Math.round(f);
	}

	private void setPrice2(int price) {
		edtPrice2.setText(String.valueOf(new Double(price)/100));		
	}
	
	private int getPrice2() {
		Float f = Float.parseFloat(edtPrice2.getText()) * 100;
		return Math.round(f);
	}

	private void setPrice3(int price) {
		edtPrice3.setText(String.valueOf(new Double(price)/100));		
	}
	
	private int getPrice3() {
		Float f = Float.parseFloat(edtPrice3.getText()) * 100;
		return Math.round(f);
	}

	private void setDepart(Department depart) {
		((DepartListModel)cbDepart.getModel()).setSelectedDepart(depart);
	}
	
	/**
	 * Returning 0 for no selection matches the 0 that showDialog treats as not set.
	 */
	private int getDepartNumber() {
		Department dep = ((DepartListModel)cbDepart.getModel()).getSelectedDepart();
		if (dep == null) {
			return 0;
		} else {
			return dep.getDepartmentNumber();
		}
	}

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
	
	private int getDeviceNumber() {
		Scales device = ((DevicesListModel)cbDevice.getModel()).getSelectedDevice();
		if (device == null) {
			return 0;
		} else {
			return device.getScalesNumber();
		}
	}

	/**
	 * Expiration is stored in hours and edited in whole days. For example, 72 shows as "3", while
	 * 50 shows as "2" and is saved back as 48 on Ok, so leftover hours are dropped.
	 */
	private void setExire(int expire) {
		edtExpire.setText(String.valueOf(expire/24));
	}
	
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
	 * Empty or non-numeric text yields null instead of an error, which is the same value setPLU
	 * shows as an empty field.
	 */
	private Integer getPLU() {
		try{
			return Integer.parseInt(edtPLU.getText());
		} catch (Exception e) {
			return  null;
		}
	}
	
}
