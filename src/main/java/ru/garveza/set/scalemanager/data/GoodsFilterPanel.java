/*
 * Builds a Swing panel where the user sets goods filter conditions (code, PLU, barcode, name,
 * weight kind, and picked departments, product groups and scales) and sends them to the owning
 * DataPanel. The constructor loads and sorts the three pick lists from the IScalesComponent, then
 * lays out the text fields, comboboxes, toggle buttons and a side panel that is hidden at first.
 * Each toggle button fills that side panel with checkboxes through selectDepart, selectGoodsGroup
 * or selectDevices. Ticking a checkbox changes the single shared ProductsFilter through
 * actionPerformed, and hideSelect writes the picks back into a read-only summary field. The apply
 * button, or Enter, copies the text fields into the same filter and calls showGoods.
 */
package ru.garveza.set.scalemanager.data;

import com.swtdesigner.FocusTraversalOnArray;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import ru.garveza.Department;
import ru.garveza.FilterFindType;
import ru.garveza.ProductsFilter;
import ru.garveza.ProductsGroup;
import ru.garveza.Scales;
import ru.garveza.WeightType;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.ObjectCheckBox;
import ru.garveza.set.scalemanager.comparators.DepartComparator;
import ru.garveza.set.scalemanager.comparators.DevicesComparator;
import ru.garveza.set.scalemanager.comparators.GoodsGroupsComparator;

/**
 * Acts as the ActionListener for every checkbox in the pick list and as the ItemListener for the
 * three weight-kind checkboxes, so both interfaces are wired to this instance instead of to
 * anonymous classes.
 */
public class GoodsFilterPanel extends JPanel implements ActionListener, ItemListener {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the "all", weighted and piece checkboxes so that only one of them can be selected at a
     * time; selecting one deselects the previous one.
     */
    private final ButtonGroup checkBoxGroup = new ButtonGroup();
	private JTextField edtCode;
	private JTextField edtPLU;
	private JTextField edtBarcode;
	private JTextField edtDepart;
	private JTextField edtGoodsGroup;
	private JTextField edtDevice;
	private JPanel pnlFilter;
	private JPanel pnlSelect;
	/**
	 * Vertical list of ObjectCheckBox rows inside the scroll pane of pnlSelect. It is cleared and
	 * rebuilt each time a different category is opened.
	 */
	private JPanel list;
	private IScalesComponent manager;
	private List<Scales> devicesList;
	private List<Department> departsList;
	private List<ProductsGroup> goodsGroupsList;
	/**
	 * Tells which category pnlSelect shows or last showed. It is null until the first toggle
	 * button is pressed, and it is not reset when the apply button closes the panel.
	 */
	private SelectFrom selectFrom;
	private JToggleButton btnSelectDepart;
	private JToggleButton btnSelectGoodsGroup;
	private JToggleButton btnSelectDevice;
	/**
	 * The three "..." toggle buttons. hideSelect goes through this list to turn off every button
	 * except the one just pressed.
	 */
	private List<JToggleButton> buttons = new ArrayList<JToggleButton>();
	private JPanel pnlCheckBoxes;
	/**
	 * One filter object reused for every apply. Its picked departments, groups and scales build up
	 * across clicks and are changed directly by actionPerformed.
	 */
	private ProductsFilter filter = new ProductsFilter();
	private JCheckBox cbAll;
	private JCheckBox cbWeight;
	private JCheckBox cbNonWeight;
	private JComboBox cbCodeFilterType;
	private JComboBox cbPLUFilterType;
	private JComboBox cbBarcodeFilterType;
	private JButton btnApplyFilter;
    private JLabel lblGoodsName;
    private JComboBox cbGoodsNameFilterType;
    private JTextField edtGoodsName;

	/**
	 * Create the panel.
	 */
	public GoodsFilterPanel(final DataPanel parentPanel, IScalesComponent manager) {
	    // Text criteria (code, barcode, name) offer equals, starts-with and contains, while PLU
	    // gets equals, greater and less. The casts in the apply handler depend on these arrays
	    // holding FilterFindType values.
	    final  FilterFindType[] stringFilterTypes =   new FilterFindType[] { FilterFindType.EQUALS, FilterFindType.STARTING,  FilterFindType.CONTAINS};
        final  FilterFindType[] numericFilterTypes =  new FilterFindType[] { FilterFindType.EQUALS ,FilterFindType.GREATETHEN, FilterFindType.LESSTHEN};
        // Wraps a click on the apply button, so Enter runs the same code path, including PLU
        // validation, as a mouse click.
        Action actionApplyListener = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                btnApplyFilter.doClick();
            }
        };
        // WHEN_IN_FOCUSED_WINDOW makes Enter apply the filter from any component in the window,
        // not only when this panel has focus.
        InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
        KeyStroke enterKey = KeyStroke.getKeyStroke("ENTER");
        inputMap.put(enterKey, "ENTER");
        getActionMap().put("ENTER", actionApplyListener);
        
        // With a focus cycle root and a policy provider, the FocusTraversalOnArray set at the end
        // of the constructor controls Tab order inside this panel.
        setFocusTraversalPolicyProvider(true);
        
		setFocusCycleRoot(true);
		setBackground(Color.WHITE);
		this.manager = manager;
		// Empty lists are assigned first so that the pick panels still open with no rows if the
		// remote calls below throw.
		this.departsList = new ArrayList<Department>();
		this.goodsGroupsList = new ArrayList<ProductsGroup>();
		this.devicesList = new ArrayList<Scales>();
		// A failure is only printed. Any list fetched before the failing call stays in place, and
		// that list may be left unsorted, because sorting runs only after all three fetches
		// succeed.
		try {
			departsList = this.manager.getDepartmentList();
			goodsGroupsList = this.manager.getProductsGroupList();
			devicesList = this.manager.getScalesList();
			Collections.sort(departsList, new DepartComparator());
			Collections.sort(goodsGroupsList, new GoodsGroupsComparator());
			Collections.sort(devicesList, new DevicesComparator());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 9, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		JLabel lblNewLabel = new JLabel("Укажите условия отбора");
		lblNewLabel.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		add(lblNewLabel, gbc_lblNewLabel);

		btnApplyFilter = new JButton("Выбор");
		btnApplyFilter.setIcon(new ImageIcon(GoodsFilterPanel.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		btnApplyFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// if panel with selectFRom open
				if (selectFrom != null) {
					// Closes an open pick panel before applying. The toggle is cleared first so
					// that hideSelect sees an unselected button, skips the loop over the other
					// buttons, and writes the summary text for that category.
					switch (selectFrom) {
					case DEPART: 
						btnSelectDepart.getModel().setSelected(false);
						hideSelect(btnSelectDepart);
						break;
					case GROUP:
						btnSelectGoodsGroup.getModel().setSelected(false);
						hideSelect(btnSelectGoodsGroup);
						break;
					case DEVICE:
						btnSelectDevice.getModel().setSelected(false);
						hideSelect(btnSelectDevice);
						break;
					default:
						break;
					}
				}
				
				// set in filter code
				if (!edtBarcode.getText().equals("")) {
					filter.setBarcode(edtBarcode.getText(), (FilterFindType)cbBarcodeFilterType.getSelectedItem());
				} else {
					filter.setBarcode(null, null);
				}
				
				if (!edtCode.getText().equals("")) {
					filter.setProductCode(edtCode.getText(), (FilterFindType)cbCodeFilterType.getSelectedItem());
				} else {
					filter.setProductCode(null, null);
				}
                
                if (!edtGoodsName.getText().equals("")) {
                    filter.setGoodsName(edtGoodsName.getText(), (FilterFindType)cbGoodsNameFilterType.getSelectedItem());
                } else {
                    filter.setGoodsName(null, null);
                }
				
				if (!edtPLU.getText().equals("")) {
					// PLU must parse as an int, so "12a" or a value past Integer.MAX_VALUE shows
					// an error and returns. By then barcode, code and name have already been
					// written to the filter, but the weight setting and showGoods are skipped.
					try {
						filter.setPLU(Integer.parseInt(edtPLU.getText()), (FilterFindType)cbPLUFilterType.getSelectedItem());
					} catch (Exception e2) {
						JOptionPane.showMessageDialog(null,	"Не верно указан PLU","Ошибка", JOptionPane.ERROR_MESSAGE);
						return;
					}
				} else {
					filter.setPLU(null, null);
				}
				
				
				// Because of checkBoxGroup, at most one of the three boxes is selected. If "all"
				// is unselected and neither other box is selected, the earlier weight setting in
				// the filter stays as it was.
				if (!cbAll.isSelected()) {
					if (cbWeight.isSelected()) {
						filter.setWeight(WeightType.WEIGHT);
					} else if (cbNonWeight.isSelected()) {
						filter.setWeight(WeightType.NON_WEIGHT);
					}
				} else {
					filter.setWeight(null);
				}
				
				// Passes the same filter instance each time; the first argument is always null
				// here.
				parentPanel.showGoods(null, filter);
			}
		});
		GridBagConstraints gbc_btnVybor = new GridBagConstraints();
		gbc_btnVybor.insets = new Insets(0, 0, 5, 0);
		gbc_btnVybor.gridx = 1;
		gbc_btnVybor.gridy = 0;
		add(btnApplyFilter, gbc_btnVybor);

		JPanel pnlContent = new JPanel();
		pnlContent.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		pnlContent.setLayout(new GridLayout(1, 0, 0, 0));
		GridBagConstraints gbc_pnlContent = new GridBagConstraints();
		gbc_pnlContent.gridwidth = 2;
		gbc_pnlContent.fill = GridBagConstraints.BOTH;
		gbc_pnlContent.gridx = 0;
		gbc_pnlContent.gridy = 1;
		add(pnlContent, gbc_pnlContent);

		JPanel pnlInner = new JPanel();
		pnlInner.setBorder(new EmptyBorder(5, 5, 5, 5));
		pnlContent.add(pnlInner);
		GridBagLayout gbl_pnlInner = new GridBagLayout();
		// The first column of the inner panel is 247 px wide and takes all extra width, and the
		// second column holds pnlSelect, which appears only while a list is open.
		gbl_pnlInner.columnWidths = new int[] { 247, 0, 0 };
		gbl_pnlInner.rowHeights = new int[] { 0, 0 };
		gbl_pnlInner.columnWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		gbl_pnlInner.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		pnlInner.setLayout(gbl_pnlInner);

		pnlFilter = new JPanel();
		GridBagLayout gbl_pnlFilter = new GridBagLayout();
		gbl_pnlFilter.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_pnlFilter.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_pnlFilter.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gbl_pnlFilter.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		
		pnlFilter.setLayout(gbl_pnlFilter);
		GridBagConstraints gbc_pnlFilter = new GridBagConstraints();
		gbc_pnlFilter.insets = new Insets(0, 0, 0, 5);
		gbc_pnlFilter.fill = GridBagConstraints.BOTH;
		gbc_pnlFilter.gridx = 0;
		gbc_pnlFilter.gridy = 0;
		pnlInner.add(pnlFilter, gbc_pnlFilter);

		JLabel lblCode = new JLabel("Код");
		GridBagConstraints gbc_lblCode = new GridBagConstraints();
		gbc_lblCode.anchor = GridBagConstraints.EAST;
		gbc_lblCode.insets = new Insets(0, 0, 5, 5);
		gbc_lblCode.gridx = 0;
		gbc_lblCode.gridy = 0;
		pnlFilter.add(lblCode, gbc_lblCode);
		// Code is matched as text, so it uses the string match types and not the numeric ones.
		this.cbCodeFilterType = new JComboBox(stringFilterTypes);
		
		GridBagConstraints gbc_cbCodeFilterType = new GridBagConstraints();
		gbc_cbCodeFilterType.insets = new Insets(0, 0, 5, 5);
		gbc_cbCodeFilterType.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbCodeFilterType.gridx = 1;
		gbc_cbCodeFilterType.gridy = 0;
		pnlFilter.add(this.cbCodeFilterType, gbc_cbCodeFilterType);

		edtCode = new JTextField();
		edtCode.setForeground(Color.BLUE);
		// Shades the field light gray while it holds text, so criteria that are set stand out. The
		// same listener is repeated on the PLU, barcode and name fields.
		edtCode.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent event) {
				JTextField t = (JTextField) event.getSource();
				if (t.getText().equals("")) {
					t.setBackground(Color.WHITE);
				} else {
					t.setBackground(Color.LIGHT_GRAY);
				}
			}
		});
		GridBagConstraints gbc_edtCode = new GridBagConstraints();
		gbc_edtCode.gridwidth = 2;
		gbc_edtCode.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtCode.insets = new Insets(0, 0, 5, 0);
		gbc_edtCode.gridx = 2;
		gbc_edtCode.gridy = 0;
		pnlFilter.add(edtCode, gbc_edtCode);
		edtCode.setColumns(10);

		JLabel lblPlu = new JLabel("PLU");
		GridBagConstraints gbc_lblPlu = new GridBagConstraints();
		gbc_lblPlu.anchor = GridBagConstraints.EAST;
		gbc_lblPlu.insets = new Insets(0, 0, 5, 5);
		gbc_lblPlu.gridx = 0;
		gbc_lblPlu.gridy = 1;
		pnlFilter.add(lblPlu, gbc_lblPlu);
		
		// PLU is the only criterion with numeric comparisons, which matches the Integer.parseInt
		// in the apply handler.
		this.cbPLUFilterType = new JComboBox(numericFilterTypes);
		GridBagConstraints gbc_cbPLUFilterType = new GridBagConstraints();
		gbc_cbPLUFilterType.insets = new Insets(0, 0, 5, 5);
		gbc_cbPLUFilterType.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbPLUFilterType.gridx = 1;
		gbc_cbPLUFilterType.gridy = 1;
		pnlFilter.add(this.cbPLUFilterType, gbc_cbPLUFilterType);

		edtPLU = new JTextField();
		edtPLU.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent event) {
				JTextField t = (JTextField) event.getSource();
				if (t.getText().equals("")) {
					t.setBackground(Color.WHITE);
				} else {
					t.setBackground(Color.LIGHT_GRAY);
				}
			}
		});
		edtPLU.setForeground(Color.BLUE);
		GridBagConstraints gbc_edtPLU = new GridBagConstraints();
		gbc_edtPLU.gridwidth = 2;
		gbc_edtPLU.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtPLU.insets = new Insets(0, 0, 5, 0);
		gbc_edtPLU.gridx = 2;
		gbc_edtPLU.gridy = 1;
		pnlFilter.add(edtPLU, gbc_edtPLU);
		edtPLU.setColumns(10);

		JLabel lblNewLabel_1 = new JLabel("Штрих-код");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 2;
		pnlFilter.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		this.cbBarcodeFilterType = new JComboBox(stringFilterTypes);
		GridBagConstraints gbc_cbBarcodeFilterType = new GridBagConstraints();
		gbc_cbBarcodeFilterType.insets = new Insets(0, 0, 5, 5);
		gbc_cbBarcodeFilterType.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbBarcodeFilterType.gridx = 1;
		gbc_cbBarcodeFilterType.gridy = 2;
		pnlFilter.add(this.cbBarcodeFilterType, gbc_cbBarcodeFilterType);
		
		edtBarcode = new JTextField();
		edtBarcode.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent event) {
				JTextField t = (JTextField) event.getSource();
				if (t.getText().equals("")) {
					t.setBackground(Color.WHITE);
				} else {
					t.setBackground(Color.LIGHT_GRAY);
				}
			}
		});
		edtBarcode.setForeground(Color.BLUE);
		GridBagConstraints gbc_edtBarcode = new GridBagConstraints();
		gbc_edtBarcode.gridwidth = 2;
		gbc_edtBarcode.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtBarcode.insets = new Insets(0, 0, 5, 0);
		gbc_edtBarcode.gridx = 2;
		gbc_edtBarcode.gridy = 2;
		pnlFilter.add(edtBarcode, gbc_edtBarcode);
		edtBarcode.setColumns(10);

		lblGoodsName = new JLabel("Наименование");
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 3;
		pnlFilter.add(lblGoodsName, gbc_lblNewLabel_2);
		
		cbGoodsNameFilterType = new JComboBox(stringFilterTypes);
		GridBagConstraints gbc_cbGoodsNameFilterType = new GridBagConstraints();
		gbc_cbGoodsNameFilterType.insets = new Insets(0, 0, 5, 5);
		gbc_cbGoodsNameFilterType.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbGoodsNameFilterType.gridx = 1;
		gbc_cbGoodsNameFilterType.gridy = 3;
		pnlFilter.add(cbGoodsNameFilterType, gbc_cbGoodsNameFilterType);
		
		edtGoodsName = new JTextField();
		edtGoodsName.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent event) {
				JTextField t = (JTextField) event.getSource();
				if (t.getText().equals("")) {
					t.setBackground(Color.WHITE);
				} else {
					t.setBackground(Color.LIGHT_GRAY);
				}
			}
		});
		edtGoodsName.setForeground(Color.BLUE);
		GridBagConstraints gbc_edtGoodsName = new GridBagConstraints();
		gbc_edtGoodsName.gridwidth = 2;
		gbc_edtGoodsName.insets = new Insets(0, 0, 5, 0);
		gbc_edtGoodsName.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtGoodsName.gridx = 2;
		gbc_edtGoodsName.gridy = 3;
		pnlFilter.add(edtGoodsName, gbc_edtGoodsName);
		edtGoodsName.setColumns(10);

		JLabel label = new JLabel("Отдел");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.EAST;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 4;
		pnlFilter.add(label, gbc_label);

		// Read-only. Its text comes only from hideSelect, which lists the names of the picked
		// departments.
		edtDepart = new JTextField();
		edtDepart.setForeground(Color.BLUE);
		edtDepart.setBackground(Color.WHITE);
		edtDepart.setEditable(false);
		GridBagConstraints gbc_edtDepart = new GridBagConstraints();
		gbc_edtDepart.gridwidth = 2;
		gbc_edtDepart.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtDepart.insets = new Insets(0, 0, 5, 5);
		gbc_edtDepart.gridx = 1;
		gbc_edtDepart.gridy = 4;
		pnlFilter.add(edtDepart, gbc_edtDepart);
		edtDepart.setColumns(10);

		// Each toggle is added to buttons so that opening one category can switch the others off.
		btnSelectDepart = new JToggleButton("...");
		this.buttons.add(btnSelectDepart);
		btnSelectDepart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectDepart();
			}
		});
		GridBagConstraints gbc_btnTogglebutton = new GridBagConstraints();
		gbc_btnTogglebutton.anchor = GridBagConstraints.WEST;
		gbc_btnTogglebutton.insets = new Insets(0, 0, 5, 0);
		gbc_btnTogglebutton.gridx = 3;
		gbc_btnTogglebutton.gridy = 4;
		pnlFilter.add(btnSelectDepart, gbc_btnTogglebutton);
		btnSelectDepart.setMargin(new Insets(1, 3, 1, 3));

		JLabel lblNewLabel_2 = new JLabel("Группа");
		GridBagConstraints gbc_lblNewLabel_2_1 = new GridBagConstraints();
		gbc_lblNewLabel_2_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_2_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2_1.gridx = 0;
		gbc_lblNewLabel_2_1.gridy = 5;
		pnlFilter.add(lblNewLabel_2, gbc_lblNewLabel_2_1);

		// Read-only summary of the picked product groups, filled by hideSelect.
		edtGoodsGroup = new JTextField();
		edtGoodsGroup.setForeground(Color.BLUE);
		edtGoodsGroup.setBackground(Color.WHITE);
		edtGoodsGroup.setEditable(false);
		GridBagConstraints gbc_edtGroup = new GridBagConstraints();
		gbc_edtGroup.gridwidth = 2;
		gbc_edtGroup.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtGroup.insets = new Insets(0, 0, 5, 5);
		gbc_edtGroup.gridx = 1;
		gbc_edtGroup.gridy = 5;
		pnlFilter.add(edtGoodsGroup, gbc_edtGroup);
		edtGoodsGroup.setColumns(10);

		btnSelectGoodsGroup = new JToggleButton("...");
		this.buttons.add(btnSelectGoodsGroup);
		btnSelectGoodsGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectGoodsGroup();
			}
		});
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.anchor = GridBagConstraints.WEST;
		gbc_btnNewButton.insets = new Insets(0, 0, 5, 0);
		gbc_btnNewButton.gridx = 3;
		gbc_btnNewButton.gridy = 5;
		pnlFilter.add(btnSelectGoodsGroup, gbc_btnNewButton);
		btnSelectGoodsGroup.setMargin(new Insets(1, 3, 1, 3));

		JLabel label_2 = new JLabel("Весы");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.anchor = GridBagConstraints.EAST;
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 0;
		gbc_label_2.gridy = 6;
		pnlFilter.add(label_2, gbc_label_2);

		// Read-only summary of the picked scales, filled by hideSelect.
		edtDevice = new JTextField();
		edtDevice.setForeground(Color.BLUE);
		edtDevice.setBackground(Color.WHITE);
		edtDevice.setEditable(false);
		GridBagConstraints gbc_edtDevices = new GridBagConstraints();
		gbc_edtDevices.gridwidth = 2;
		gbc_edtDevices.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtDevices.insets = new Insets(0, 0, 5, 5);
		gbc_edtDevices.gridx = 1;
		gbc_edtDevices.gridy = 6;
		pnlFilter.add(edtDevice, gbc_edtDevices);
		edtDevice.setColumns(10);

		btnSelectDevice = new JToggleButton("...");
		this.buttons.add(btnSelectDevice);
		btnSelectDevice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectDevices();
			}
		});
		GridBagConstraints gbc_btnNewButton_1 = new GridBagConstraints();
		gbc_btnNewButton_1.insets = new Insets(0, 0, 5, 0);
		gbc_btnNewButton_1.anchor = GridBagConstraints.WEST;
		gbc_btnNewButton_1.gridx = 3;
		gbc_btnNewButton_1.gridy = 6;
		pnlFilter.add(btnSelectDevice, gbc_btnNewButton_1);
		btnSelectDevice.setMargin(new Insets(1, 3, 1, 3));

		pnlCheckBoxes = new JPanel();
		GridBagLayout gbl_pnlCheckBoxes = new GridBagLayout();
		gbl_pnlCheckBoxes.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_pnlCheckBoxes.rowHeights = new int[] { 0, 0 };
		gbl_pnlCheckBoxes.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_pnlCheckBoxes.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		pnlCheckBoxes.setLayout(gbl_pnlCheckBoxes);

		GridBagConstraints gbc_pnlCheckBoxes = new GridBagConstraints();
		gbc_pnlCheckBoxes.gridwidth = 4;
		gbc_pnlCheckBoxes.fill = GridBagConstraints.BOTH;
		gbc_pnlCheckBoxes.gridx = 0;
		gbc_pnlCheckBoxes.gridy = 7;
		pnlFilter.add(pnlCheckBoxes, gbc_pnlCheckBoxes);
		
		cbAll = new JCheckBox("Все");
		// The listener is added before setSelected(true), so itemStateChanged runs at startup and
		// draws "all" in bold blue as the default choice.
		cbAll.addItemListener(this);
		cbAll.setSelected(true);
		// Right-to-left orientation puts each box to the right of its label text.
		cbAll.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		checkBoxGroup.add(cbAll);
		GridBagConstraints gbc_chckbxNewCheckBox = new GridBagConstraints();
		gbc_chckbxNewCheckBox.insets = new Insets(0, 0, 0, 5);
		gbc_chckbxNewCheckBox.anchor = GridBagConstraints.WEST;
		gbc_chckbxNewCheckBox.gridx = 0;
		gbc_chckbxNewCheckBox.gridy = 0;
		pnlCheckBoxes.add(cbAll, gbc_chckbxNewCheckBox);

		cbWeight = new JCheckBox("Весовой");
		cbWeight.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		cbWeight.addItemListener(this);
		checkBoxGroup.add(cbWeight);
		GridBagConstraints gbc_chckbxNewCheckBox_1 = new GridBagConstraints();
		gbc_chckbxNewCheckBox_1.anchor = GridBagConstraints.WEST;
		gbc_chckbxNewCheckBox_1.insets = new Insets(0, 0, 0, 5);
		gbc_chckbxNewCheckBox_1.gridx = 1;
		gbc_chckbxNewCheckBox_1.gridy = 0;
		pnlCheckBoxes.add(cbWeight, gbc_chckbxNewCheckBox_1);

		cbNonWeight = new JCheckBox("Штучный");
		cbNonWeight.addItemListener(this);
		checkBoxGroup.add(cbNonWeight);
		GridBagConstraints gbc_chckbxNewCheckBox_2 = new GridBagConstraints();
		gbc_chckbxNewCheckBox_2.anchor = GridBagConstraints.WEST;
		gbc_chckbxNewCheckBox_2.gridx = 2;
		gbc_chckbxNewCheckBox_2.gridy = 0;
		pnlCheckBoxes.add(cbNonWeight, gbc_chckbxNewCheckBox_2);
		
		cbNonWeight.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

		pnlSelect = new JPanel();
		// Gives the side list a fixed preferred width of 300 px for when it becomes visible. The
		// panel starts hidden, so at first the filter form uses all the width.
		pnlSelect.setPreferredSize(new Dimension(300, 10));
		pnlSelect.setMinimumSize(new Dimension(300, 10));
		pnlSelect.setVisible(false);
		pnlSelect.setLayout(new GridLayout(1, 0, 0, 0));
		GridBagConstraints gbc_pnlSelect = new GridBagConstraints();
		gbc_pnlSelect.fill = GridBagConstraints.BOTH;
		gbc_pnlSelect.gridx = 1;
		gbc_pnlSelect.gridy = 0;
		pnlInner.add(pnlSelect, gbc_pnlSelect);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setMinimumSize(new Dimension(150, 23));
		pnlSelect.add(scrollPane);

		// The viewport content is a plain JPanel with a vertical BoxLayout, so rows stack top to
		// bottom and the scroll pane scrolls when there are many items.
		list = new JPanel();
		list.setMinimumSize(new Dimension(150, 10));
		list.setBackground(Color.WHITE);
		scrollPane.setViewportView(list);
		list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
		
		// Tab order runs down the form: each match-type combobox before its field, then the three
		// pick buttons, the weight boxes and, last, the apply button.
		setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[] {cbCodeFilterType, edtCode, cbPLUFilterType, edtPLU, cbBarcodeFilterType, edtBarcode, cbGoodsNameFilterType, edtGoodsName, btnSelectDepart, btnSelectGoodsGroup, btnSelectDevice, cbAll, cbWeight, cbNonWeight, btnApplyFilter}));
		
	}
	
	/**
	 * Gives keyboard focus to the first component of the traversal policy set in the constructor,
	 * which is the code match-type combobox.
	 */
	public void focus() {
	    ((JComponent)this.getFocusTraversalPolicy().getFirstComponent(this)).grabFocus();
	}

	/**
	 * Hides select panel.
	 */
	protected boolean hideSelect(JToggleButton button) {
		// The button is selected only when the user has just switched it on to open another
		// category. In that case every other toggle is set to false, so only one "..." button
		// stays pressed.
		if (button.getModel().isSelected()) {
			for (JToggleButton btn : this.buttons) {
				if (!btn.equals(button)) {
					btn.getModel().setSelected(!button.getModel().isSelected());
				}
			}
		}
		// Starts with a space so that substring always has a character to drop. For example,
		// departments "Meat" and "Fish" give " Meat,Fish," then " Meat,Fish" then "Meat,Fish",
		// while no picks give " " then "" and a white field.
		String filterText = " ";
		// Writes the summary for the category that was open, not for the button passed in.
		// selectFrom must be set here; the apply handler checks for null, and the select methods
		// call this only when pnlSelect is visible, which happens only after they set selectFrom.
		switch (selectFrom) {
		case DEPART:
			for (Department c: filter.getSelectedDepartaments()) {
				filterText += c.getDepartmentName() + ",";
			}
			this.edtDepart.setText(filterText.substring(0, filterText.length() - 1).trim());
			if (this.edtDepart.getText().equals("")) {
				this.edtDepart.setBackground(Color.WHITE);
			} else {
				this.edtDepart.setBackground(Color.LIGHT_GRAY);
			}
			break;
		case GROUP:
			for (ProductsGroup c: this.filter.getSelectedProductsGroups()) {
				filterText += c.getName() + ",";
			}
			this.edtGoodsGroup.setText(filterText.substring(0, filterText.length() - 1).trim());
			if (this.edtGoodsGroup.getText().equals("")) {
				this.edtGoodsGroup.setBackground(Color.WHITE);
			} else {
				this.edtGoodsGroup.setBackground(Color.LIGHT_GRAY);
			}
			break;
		case DEVICE:
			for (Scales c: this.filter.getSelectedDevices()) {
				filterText += c.getScalesName() + ",";
			}
			this.edtDevice.setText(filterText.substring(0, filterText.length() - 1).trim());
			if (this.edtDevice.getText().equals("")) {
				this.edtDevice.setBackground(Color.WHITE);
			} else {
				this.edtDevice.setBackground(Color.LIGHT_GRAY);
			}
			break;
		default:
			break;
		}
		this.list.removeAll();
		this.pnlSelect.setVisible(false);
		// A false result means the user pressed the same button again to close the list, and the
		// select methods then stop without reopening it.
		return button.getModel().isSelected();
	}

	/**
	 * Shows depart select panel.
	 */
	protected void selectDepart() {

		// if the panel is open, on the same button pressed, hide panel and exit.
		if (this.pnlSelect.isVisible()) {
			// When another list is open, hideSelect saves its summary. If this same button was
			// pressed again (now off), the panel stays closed and selectFrom is cleared.
			if (!hideSelect(btnSelectDepart)) {
				this.selectFrom = null;
				return;
			}
		}

		this.list.removeAll();
		// Builds one checkbox per department labelled "number. name", ticked if the filter already
		// holds that department, so earlier picks show when the list is reopened.
		for (Department dep : this.departsList) {
			ObjectCheckBox checkBox = new ObjectCheckBox(dep.getDepartmentNumber() + ". " + dep.getDepartmentName(), dep);
			checkBox.setBackground(this.list.getBackground());
			checkBox.addActionListener(this);
			checkBox.setSelected(this.filter.getSelectedDepartaments().contains(dep));
			this.list.add(checkBox);
		}
		// selectFrom is set before the panel is shown, which is what hideSelect relies on when it
		// later reads which category to summarize.
		this.selectFrom = SelectFrom.DEPART;
		this.pnlSelect.setVisible(true);
	}

	/**
	 * Shows goodsgoup select panel.
	 */
	protected void selectGoodsGroup() {
		// if the panel is open, on the same button pressed, hide panel and exit.
		if (this.pnlSelect.isVisible()) {
			// Same close-or-switch logic as selectDepart, but for the product-group toggle.
			if (!hideSelect(btnSelectGoodsGroup)) {
				this.selectFrom = null;
				return;
			}
		}

		this.list.removeAll();
		// Rows are labelled "number. name" and ticked from the groups already in the filter.
		for (ProductsGroup group : this.goodsGroupsList) {
			ObjectCheckBox checkBox = new ObjectCheckBox(group.getNumber() + ". " + group.getName(), group);
			checkBox.setBackground(this.list.getBackground());
			checkBox.addActionListener(this);
			checkBox.setSelected(this.filter.getSelectedProductsGroups().contains(group));
			this.list.add(checkBox);
		}
		this.selectFrom = SelectFrom.GROUP;
		this.pnlSelect.setVisible(true);
	}

	/**
	 * Shows device select panel.
	 */
	protected void selectDevices() {
		// Same close-or-switch logic as the other select methods, but for scales.
		if (this.pnlSelect.isVisible()) {
			if (!hideSelect(btnSelectDevice)) {
				this.selectFrom = null;
				return;
			}
		}

		this.list.removeAll();
		for (Scales device : this.devicesList) {
			// Scales rows also show the model in parentheses, for example "3. Counter (ModelX)",
			// because the device name alone may not tell scales apart.
			ObjectCheckBox checkBox = new ObjectCheckBox(device.getScalesNumber() + ". " + device.getScalesName() + " (" + device.getScalesModel() + ")", device);
			checkBox.setBackground(this.list.getBackground());
			checkBox.addActionListener(this);
			checkBox.setSelected(this.filter.getSelectedDevices().contains(device));
			this.list.add(checkBox);
		}
		this.selectFrom = SelectFrom.DEVICE;
		this.pnlSelect.setVisible(true);
	}

	/**
	 * Names the category in the shared pick panel. It decides which summary field hideSelect fills
	 * and which toggle the apply handler clears.
	 */
	private enum SelectFrom {
		DEPART, GROUP, DEVICE;
	}


	@Override
	public void actionPerformed(ActionEvent event) {
		// Only the ObjectCheckBox rows built by the select methods register this listener, so the
		// cast matches every event source that is wired here.
		ObjectCheckBox cb = (ObjectCheckBox) event.getSource();
		if (cb.getObject() instanceof Department) {
			Department dep = (Department) cb.getObject();
			if (cb.isSelected()) {
				// The collection returned by the filter getter is changed in place. The contains
				// checks prevent duplicates when an item is ticked twice and skip removal of an
				// item that is not there.
				if (!this.filter.getSelectedDepartaments().contains(dep)) {
					this.filter.getSelectedDepartaments().add(dep);
				}
			} else {
				if (this.filter.getSelectedDepartaments().contains(dep)) {
					this.filter.getSelectedDepartaments().remove(dep);
				}
			}
		}

		// Checked independently of the Department branch, and the object carried by the checkbox
		// decides which filter collection changes.
		if (cb.getObject() instanceof ProductsGroup) {
			ProductsGroup group = (ProductsGroup) cb.getObject();
			if (cb.isSelected()) {
				if (!this.filter.getSelectedProductsGroups().contains(group)) {
					this.filter.getSelectedProductsGroups().add(group);
				}
			} else {
				if (this.filter.getSelectedProductsGroups().contains(group)) {
					this.filter.getSelectedProductsGroups().remove(group);
				}
			}
		}

		// Scales picks are handled the same way as departments and groups.
		if (cb.getObject() instanceof Scales) {
			Scales device = (Scales) cb.getObject();
			if (cb.isSelected()) {
				if (!this.filter.getSelectedDevices().contains(device)) {
					this.filter.getSelectedDevices().add(device);
				}
			} else {
				if (this.filter.getSelectedDevices().contains(device)) {
					this.filter.getSelectedDevices().remove(device);
				}
			}
		}

	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only the three weight-kind checkboxes register this listener, and the guard ignores any
		// other source.
		if (!(e.getSource() instanceof JCheckBox)) return;
		
		JCheckBox cb = (JCheckBox) e.getSource();
		// When the group switches the selection, two events fire, so the new choice turns bold
		// blue and the previous one returns to plain black.
		if (cb.getModel().isSelected()) {
			cb.setForeground(Color.BLUE);
			cb.setFont(new Font("Tahoma", Font.BOLD, 11));
		} else {
			cb.setForeground(Color.BLACK);
			cb.setFont(new Font("Tahoma", Font.PLAIN, 11));
		}
		
	}
}
