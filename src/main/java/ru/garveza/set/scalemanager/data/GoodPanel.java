/*
 * Provides a Swing form for adding or editing one Product: its code, weight type, name, price
 * base, attached message and a sortable table of its product states. setGood must run before the
 * panel is used, since it stores the product and the isNew flag and builds the table model through
 * fillForm; the button handlers read good and model. The message and state buttons change good
 * directly through dialogs. Apply validates the form, copies the text fields and combos into good,
 * and sends it to the scales component with addProduct or modifyProduct. Both Apply and Cancel
 * hand control back to the owning DataPanel.
 */
package ru.garveza.set.scalemanager.data;

import com.swtdesigner.FocusTraversalOnArray;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableRowSorter;

import ru.garveza.Message;
import ru.garveza.Product;
import ru.garveza.ProductState;
import ru.garveza.WeightType;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.additional.ModalResult;
import ru.garveza.set.scalemanager.additional.PriceBase;
import ru.garveza.set.scalemanager.models.ProductsStatesTableModel;
import ru.garveza.set.scalemanager.renderers.CurrencyCellRenderer;

/**
 * Editor panel for one product. Its fields hold the product, its mode and its table model from
 * setGood until the owner shows another view.
 */
public class GoodPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Заголовок
	 */
	private JLabel lblHeader;
	/**
	 * Реквизит - идентификатор (код) товара
	 */
	private JTextField edtGoodsCode;
	/**
	 * Реквизит - наименование товара
	 */
	private JTextField edtGoodsName;
	/**
	 * Редактируемый товар
	 */
	private Product good;
	/**
	 * Реквизит - тип весов
	 */
	private JComboBox cbType;
	/**
	 * Реквизит - база цены
	 */
	private JComboBox cbPriceBase;		// только для весов.
	/**
	 * Таблица состояний товаров
	 */
	private JTable tabPricesGroups;
	/**
	 * Модель для таблицы состояний
	 */
	private ProductsStatesTableModel model;
	
	/**
	 * Реквизит - сообщение к товару
	 */
	private JTextArea edtMessage;
	/**
	 * Read-only display of the message number. fillGoodMessage leaves it blank when there is no
	 * message or the number is null or zero.
	 */
	private JTextField edtMessageNumber;

	/**
	 * Кнока "Изменить" (состояние)
	 */
	private JButton btnModify;
	/**
	 * Opens ProductStateDialog for a new state and appends the state to the product. The INSERT
	 * shortcut also runs it.
	 */
	private JButton btnAdd;
	/**
	 * Removes the selected states after confirmation, but never leaves the product with none. The
	 * DELETE shortcut also runs it.
	 */
	private JButton btnDel;
	/**
	 * Кнопка "Отмена"
	 */
	private JButton btnCancel;
	/**
	 * Кнопка "Применить"
	 */
	private JButton btnApply;
	/**
	 * Opens MessagesDialog on the product's current Message object.
	 */
	private JButton btnSelectMessage;
	/**
	 * Clears the number and all four texts of the product's message, keeping the Message object
	 * itself.
	 */
	private JButton btnDeleteMessage;

	/**
	 * True when setGood is given a product to add. It decides addProduct versus modifyProduct, the
	 * header text, whether code and type can be edited, and which field focus() picks. It is false
	 * during construction, so code and type start disabled until fillForm runs.
	 */
	private boolean isNew;
	private JScrollPane scrollPaneMessage;

	/**
	 * Компонент весов
	 */
	private IScalesComponent manager;
	/**
	 * Панель данных - владелец
	 */
	private DataPanel dataPanel;

	/**
	 * Checks in a fixed order: code, then at least one state, then name. The first failure throws
	 * an Exception whose message storeGood shows. isEmpty only rejects zero-length text, so a code
	 * of "  " passes.
	 */
	private void validateData() throws Exception {
		
		if (edtGoodsCode.getText().isEmpty()) {
			throw new Exception("Код товара должен иметь значение");
		}
		// model exists only after fillForm, so this check needs setGood to have run first.
		if (model.getProductsStatesList().size() == 0) {
			throw new Exception("Товар должен быть привязан минимум к одному отделу");
		}
		if (edtGoodsName.getText().isEmpty()) {
			throw new Exception("Не указано наименование!");
		}
	}

	/**
	 * Builds the whole component tree and wires the shortcuts and listeners; no product is loaded
	 * yet. The table gets its model later in fillForm.
	 */
	public GoodPanel(DataPanel dataPanel, IScalesComponent manager) {
		
		this.manager = manager;
		this.dataPanel = dataPanel;
		
		// Together with the traversal policy set at the end, Tab and Shift-Tab cycle only through
		// the array given there, in that order.
		setFocusTraversalPolicyProvider(true);
		setFocusCycleRoot(true);
		setBackground(Color.WHITE);
		
		//
		// Шорткаты
		//
		Action actionCancelListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnCancel.doClick();
			}
		};
		
		// Each shortcut action calls doClick, so a key press runs the same listener and the same
		// checks as clicking the button.
		Action actionModifyListener = new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnModify.doClick();
			}
		};
		
		Action actionNewListener = new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnAdd.doClick();
			}
		};
		
		Action actionDelListener = new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnDel.doClick();
			}
		};
		
		// WHEN_IN_FOCUSED_WINDOW bindings fire wherever focus sits in the window. Swing tries the
		// focused component's own bindings for the key first, so, for example, a text field can
		// consume DELETE before it reaches this map.
		InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		inputMap.put(KeyStroke.getKeyStroke("INSERT"), "INSERT");
		inputMap.put(KeyStroke.getKeyStroke("F4"), "F4");
		inputMap.put(KeyStroke.getKeyStroke("DELETE"), "DELETE");
		
		// The ActionMap keys must match the strings placed in the InputMap above, or the key does
		// nothing.
		getActionMap().put("ESCAPE", actionCancelListener);
		getActionMap().put("INSERT", actionNewListener);
		getActionMap().put("F4", actionModifyListener);
		getActionMap().put("DELETE", actionDelListener);
		
		//
		// Построитель визуальных форм
		//
		
		setBorder(new EmptyBorder(5, 5, 5, 5));
		// Outer grid: row 0 is the header at a fixed 25 px, and row 1 (weight 1.0) takes all extra
		// height. The trailing Double.MIN_VALUE entries follow the GridBagLayout builder
		// convention.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0};
		gridBagLayout.rowHeights = new int[] {25, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		lblHeader = new JLabel();
		// If the named font is not installed, Font falls back to the default logical font.
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblHeader = new GridBagConstraints();
		gbc_lblHeader.anchor = GridBagConstraints.WEST;
		gbc_lblHeader.insets = new Insets(0, 0, 5, 0);
		gbc_lblHeader.gridx = 0;
		gbc_lblHeader.gridy = 0;
		add(lblHeader, gbc_lblHeader);
		
		JPanel panel = new JPanel();
		panel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		// One row with any number of columns; the single child panel fills it.
		panel.setLayout(new GridLayout(1, 0, 0, 0));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		add(panel, gbc_panel);
		
		JPanel panelControls = new JPanel();
		panelControls.setBackground(new Color(226, 226, 226));
		panelControls.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(panelControls);
		GridBagLayout gbl_panelControls = new GridBagLayout();
		// Six rows: code with the Apply and Cancel buttons, type, name, price base, the message
		// group and the prices group. Only the last two (weight 1.0) grow vertically, and columns
		// 1 to 3 share the extra width.
		gbl_panelControls.columnWidths = new int[] {53, 141, 0, 0, 0, 0};
		gbl_panelControls.rowHeights = new int[] {0, 0, 0, 0, 112, 257, 0};
		gbl_panelControls.columnWeights = new double[]{0.0, 1.0, 1.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panelControls.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
		panelControls.setLayout(gbl_panelControls);
		
		JLabel lblGoodsCode = new JLabel("Код");
		GridBagConstraints gbc_lblGoodsCode = new GridBagConstraints();
		gbc_lblGoodsCode.anchor = GridBagConstraints.EAST;
		gbc_lblGoodsCode.insets = new Insets(0, 0, 5, 5);
		gbc_lblGoodsCode.gridx = 0;
		gbc_lblGoodsCode.gridy = 0;
		panelControls.add(lblGoodsCode, gbc_lblGoodsCode);
		
		edtGoodsCode = new JTextField();
		// isNew is still false here, so the field starts disabled; fillForm sets the real state.
		edtGoodsCode.setEnabled(isNew);
		GridBagConstraints gbc_edtGoodsCode = new GridBagConstraints();
		gbc_edtGoodsCode.insets = new Insets(0, 0, 5, 5);
		gbc_edtGoodsCode.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtGoodsCode.gridx = 1;
		gbc_edtGoodsCode.gridy = 0;
		panelControls.add(edtGoodsCode, gbc_edtGoodsCode);
		edtGoodsCode.setColumns(10);

		
		btnApply = new JButton("Применить");
		// The icon images must be on the classpath. getResource returns null for a missing one,
		// and the ImageIcon constructor then fails, aborting construction.
		btnApply.setIcon(new ImageIcon(GoodPanel.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		GridBagConstraints gbc_btnApply = new GridBagConstraints();
		gbc_btnApply.anchor = GridBagConstraints.EAST;
		gbc_btnApply.insets = new Insets(0, 0, 5, 5);
		gbc_btnApply.gridx = 3;
		gbc_btnApply.gridy = 0;
		panelControls.add(btnApply, gbc_btnApply);
		btnApply.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				storeGood();
			}
		});
		
		btnCancel = new JButton("Отмена");
		btnCancel.setIcon(new ImageIcon(GoodPanel.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
		btnCancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {

				// Returns to the list without calling the scales component. Code, name, type and
				// price base stay unapplied, but message and state edits were already written into
				// good by their own buttons.
				dataPanel.showGoods();
			}
		});
		
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.insets = new Insets(0, 0, 5, 0);
		gbc_btnCancel.anchor = GridBagConstraints.EAST;
		gbc_btnCancel.gridx = 4;
		gbc_btnCancel.gridy = 0;
		panelControls.add(btnCancel, gbc_btnCancel);

		JLabel lblGoodsType = new JLabel("Тип");
		GridBagConstraints gbc_lblGoodsType = new GridBagConstraints();
		gbc_lblGoodsType.anchor = GridBagConstraints.EAST;
		gbc_lblGoodsType.insets = new Insets(0, 0, 5, 5);
		gbc_lblGoodsType.gridx = 0;
		gbc_lblGoodsType.gridy = 1;
		panelControls.add(lblGoodsType, gbc_lblGoodsType);
		
		// The combo model holds WeightType constants, so getSelectedItem returns a WeightType,
		// which fillGood casts directly.
		cbType = new JComboBox<>(new DefaultComboBoxModel<>(WeightType.values()));
		
		// JComboBox fires this listener on every setSelectedItem call, including the one in
		// fillForm. That is why fillForm sets the price base only after the type.
		cbType.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// A non-weight product has no price base, so the combo is cleared and locked.
				// fillGood then stores 0.
				if (cbType.getSelectedItem().toString().equals(WeightType.NON_WEIGHT.toString())) {
					cbPriceBase.setSelectedItem(null);
					cbPriceBase.setEnabled(false);
				} else {
					// Вес
					cbPriceBase.setSelectedItem(PriceBase.ONE_KILOGRAMM.getTranslation());
					cbPriceBase.setEnabled(true);
				}
			}
		});
		cbType.setFocusCycleRoot(true);
		cbType.setEnabled(isNew);
		
		GridBagConstraints gbc_cbType = new GridBagConstraints();
		gbc_cbType.insets = new Insets(0, 0, 5, 5);
		gbc_cbType.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbType.gridx = 1;
		gbc_cbType.gridy = 1;
		panelControls.add(cbType, gbc_cbType);
		
		JLabel lblGoodsName = new JLabel("Наименование");
		GridBagConstraints gbc_lblGoodsName = new GridBagConstraints();
		gbc_lblGoodsName.anchor = GridBagConstraints.EAST;
		gbc_lblGoodsName.insets = new Insets(0, 0, 5, 5);
		gbc_lblGoodsName.gridx = 0;
		gbc_lblGoodsName.gridy = 2;
		panelControls.add(lblGoodsName, gbc_lblGoodsName);
		
		edtGoodsName = new JTextField();
		GridBagConstraints gbc_edtGoodsName = new GridBagConstraints();
		gbc_edtGoodsName.gridwidth = 3;
		gbc_edtGoodsName.insets = new Insets(0, 0, 5, 5);
		gbc_edtGoodsName.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtGoodsName.gridx = 1;
		gbc_edtGoodsName.gridy = 2;
		panelControls.add(edtGoodsName, gbc_edtGoodsName);
		edtGoodsName.setColumns(10);
		
		JLabel labelGoodsPriceBase = new JLabel("База цены");
		GridBagConstraints gbc_labelGoodsPriceBase = new GridBagConstraints();
		gbc_labelGoodsPriceBase.anchor = GridBagConstraints.EAST;
		gbc_labelGoodsPriceBase.insets = new Insets(0, 0, 5, 5);
		gbc_labelGoodsPriceBase.gridx = 0;
		gbc_labelGoodsPriceBase.gridy = 3;
		panelControls.add(labelGoodsPriceBase, gbc_labelGoodsPriceBase);
		
		// The items are the PriceBase translations. fillGood maps the selected index back through
		// PriceBase.getPriceBaseValue, so the index order must agree with that method.
		cbPriceBase = new JComboBox<>(PriceBase.getTranslations());
		GridBagConstraints gbc_comboGoodPriceBase = new GridBagConstraints();
		gbc_comboGoodPriceBase.insets = new Insets(0, 0, 5, 5);
		gbc_comboGoodPriceBase.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboGoodPriceBase.gridx = 1;
		gbc_comboGoodPriceBase.gridy = 3;
		panelControls.add(cbPriceBase, gbc_comboGoodPriceBase);
		
		JPanel panelGoodMessage = new JPanel();
		panelGoodMessage.setBorder(new TitledBorder(null, "Сообщение", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagLayout gbl_groupPanelMessageText = new GridBagLayout();
		// Message group grid: the number field has a fixed 130 px column, and column 3 absorbs
		// extra width. The text area row grows vertically.
		gbl_groupPanelMessageText.columnWidths = new int[] {0, 130, 0, 0, 0};
		gbl_groupPanelMessageText.rowHeights = new int[] {0, 16, 0};
		gbl_groupPanelMessageText.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_groupPanelMessageText.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panelGoodMessage.setLayout(gbl_groupPanelMessageText);
		GridBagConstraints gbc_groupPanelMessage = new GridBagConstraints();
		gbc_groupPanelMessage.gridwidth = 5;
		gbc_groupPanelMessage.insets = new Insets(0, 0, 5, 0);
		gbc_groupPanelMessage.fill = GridBagConstraints.BOTH;
		gbc_groupPanelMessage.gridx = 0;
		gbc_groupPanelMessage.gridy = 4;
		panelControls.add(panelGoodMessage, gbc_groupPanelMessage);
		
		JLabel lblNomerSoobscheniya = new JLabel("№");
		GridBagConstraints gbc_lblNomerSoobscheniya = new GridBagConstraints();
		gbc_lblNomerSoobscheniya.anchor = GridBagConstraints.WEST;
		gbc_lblNomerSoobscheniya.insets = new Insets(0, 0, 5, 5);
		gbc_lblNomerSoobscheniya.gridx = 0;
		gbc_lblNomerSoobscheniya.gridy = 0;
		panelGoodMessage.add(lblNomerSoobscheniya, gbc_lblNomerSoobscheniya);
		
		edtMessageNumber = new JTextField();
		GridBagConstraints gbc_edtMessageNumber = new GridBagConstraints();
		gbc_edtMessageNumber.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtMessageNumber.insets = new Insets(0, 0, 5, 5);
		gbc_edtMessageNumber.gridx = 1;
		gbc_edtMessageNumber.gridy = 0;
		panelGoodMessage.add(edtMessageNumber, gbc_edtMessageNumber);
		// Read-only: the number changes only through the Select and Delete buttons.
		edtMessageNumber.setBackground(SystemColor.control);
		edtMessageNumber.setEditable(false);
		edtMessageNumber.setColumns(10);
		
		btnSelectMessage = new JButton("Выбрать");
		btnSelectMessage.setIcon(new ImageIcon(GoodPanel.class.getResource("/ru/garveza/set/scalemanager/img/Note-Add.png")));
		GridBagConstraints gbc_btnSelectMessage = new GridBagConstraints();
		gbc_btnSelectMessage.anchor = GridBagConstraints.WEST;
		gbc_btnSelectMessage.insets = new Insets(0, 0, 5, 5);
		gbc_btnSelectMessage.gridx = 2;
		gbc_btnSelectMessage.gridy = 0;
		panelGoodMessage.add(btnSelectMessage, gbc_btnSelectMessage);
		btnSelectMessage.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Nothing here changes the product unless the dialog returns MR_OK. In that case
				// the same Message object is stored back on the product and redisplayed.
				Message message = good.getMessage();
				if (MessagesDialog.showMessages(manager, message) != ModalResult.MR_OK) {
					return;
				}
				good.setMessage(message);
				fillGoodMessage(good.getMessage());
			}
		});
		btnSelectMessage.setMargin(new Insets(1, 4, 1, 4));
		
		btnDeleteMessage = new JButton("Удалить");
		btnDeleteMessage.setIcon(new ImageIcon(GoodPanel.class.getResource("/ru/garveza/set/scalemanager/img/Note-Cancel.png")));
		btnDeleteMessage.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				if (JOptionPane.showConfirmDialog(null, "Удалить сообщение?", "Вопрос", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					// The fields are nulled instead of removing the Message object.
					// fillGoodMessage then shows an empty form because the number is null.
					good.getMessage().setMessageNumber(null);
					good.getMessage().setMessageText1(null);
					good.getMessage().setMessageText2(null);
					good.getMessage().setMessageText3(null);
					good.getMessage().setMessageText4(null);					
					fillGoodMessage(good.getMessage());
				}
			}
		});
		btnDeleteMessage.setMargin(new Insets(1, 4, 1, 4));
		GridBagConstraints gbc_btnDeleteMessage = new GridBagConstraints();
		gbc_btnDeleteMessage.anchor = GridBagConstraints.WEST;
		gbc_btnDeleteMessage.insets = new Insets(0, 0, 5, 0);
		gbc_btnDeleteMessage.gridx = 3;
		gbc_btnDeleteMessage.gridy = 0;
		panelGoodMessage.add(btnDeleteMessage, gbc_btnDeleteMessage);
		
		scrollPaneMessage = new JScrollPane();
		GridBagConstraints gbc_textGoodMessage = new GridBagConstraints();
		gbc_textGoodMessage.fill = GridBagConstraints.BOTH;
		gbc_textGoodMessage.gridwidth = 4;
		gbc_textGoodMessage.gridx = 0;
		gbc_textGoodMessage.gridy = 1;
		panelGoodMessage.add(scrollPaneMessage, gbc_textGoodMessage);
				
		edtMessage = new JTextArea();
		scrollPaneMessage.setViewportView(edtMessage);
		edtMessage.setWrapStyleWord(true);
		edtMessage.setAlignmentY(Component.TOP_ALIGNMENT);
		edtMessage.setText("1\r\n2\r\n3\r\n4");
		edtMessage.setFont(new Font("Monospaced", Font.PLAIN, 14));
		edtMessage.setBackground(SystemColor.control);
		edtMessage.setEditable(false);
		
		
		JPanel panelPricesSets = new JPanel();
		panelPricesSets.setBorder(new TitledBorder(null, "Цены", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagLayout gbl_panelPricesSets = new GridBagLayout();
		// Eight columns; 0, 2, 4 and 6 are fixed (two at 21 px), and 1, 3, 5 and 7 share the extra
		// width. Row 1, holding the table, takes the extra height.
		gbl_panelPricesSets.columnWidths = new int[] {0, 0, 21, 0, 0, 0, 21, 0, 0};
		gbl_panelPricesSets.rowHeights = new int[] {19, 0, 0};
		gbl_panelPricesSets.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, 0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panelPricesSets.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panelPricesSets.setLayout(gbl_panelPricesSets);
		GridBagConstraints grid_panelPricesSets = new GridBagConstraints();
		grid_panelPricesSets.gridwidth = 5;
		grid_panelPricesSets.fill = GridBagConstraints.BOTH;
		grid_panelPricesSets.gridx = 0;
		grid_panelPricesSets.gridy = 5;
		panelControls.add(panelPricesSets, grid_panelPricesSets);
		
		JPanel panelPriceActions = new JPanel();
		panelPriceActions.setBorder(null);
		GridBagLayout gbl_panelPriceActions = new GridBagLayout();
		gbl_panelPriceActions.columnWidths = new int[] {0, 0, 0, 0};
		gbl_panelPriceActions.rowHeights = new int[] {0, 0};
		gbl_panelPriceActions.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelPriceActions.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelPriceActions.setLayout(gbl_panelPriceActions);
		GridBagConstraints grid_panelPriceActions = new GridBagConstraints();
		grid_panelPriceActions.anchor = GridBagConstraints.NORTH;
		// Spans all eight columns, so the button strip runs across the whole group.
		grid_panelPriceActions.gridwidth = 8;
		grid_panelPriceActions.insets = new Insets(0, 0, 5, 0);
		grid_panelPriceActions.fill = GridBagConstraints.HORIZONTAL;
		grid_panelPriceActions.gridx = 0;
		grid_panelPriceActions.gridy = 0;
		panelPricesSets.add(panelPriceActions, grid_panelPriceActions);
		
		btnAdd = new JButton("Добавить");
		btnAdd.setIcon(new ImageIcon(GoodPanel.class.getResource("/ru/garveza/set/scalemanager/img/Add.png")));
		btnAdd.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// The dialog works on a fresh state. It is added to the product only on MR_OK, and
				// cancelling leaves the list untouched.
				ProductState state = new ProductState();
				if (ProductStateDialog.showDialog(manager, state) != ModalResult.MR_OK) {
					return;
				}
				// Добавляем в список
				good.getProductStates().add(state);
				// Обновим модель
				model.setProductsStatesList(good.getProductStates());
				// Обновим таблицу
				tabPricesGroups.updateUI();

				// Установить фокус
				int i = model.getIndex(state);
				// getIndex gives a negative value when the state is not found; the code then falls
				// back to model row 0.
				if (i < 0) {
					i = 0;
				}
				// The sorter may reorder rows, so the model index must be converted to a view
				// index. For example, a new state at model index 3 may appear at view row 0 under
				// the sort by columns 0 and 7.
				i = tabPricesGroups.getRowSorter().convertRowIndexToView(i);
				// Guards setRowSelectionInterval, which throws for an index past the last row,
				// such as on an empty table.
				if (i < tabPricesGroups.getRowCount()) {
					tabPricesGroups.setRowSelectionInterval(i, i);
				}
			}
		});
		GridBagConstraints grid_btnAdd = new GridBagConstraints();
		grid_btnAdd.anchor = GridBagConstraints.NORTHEAST;
		grid_btnAdd.insets = new Insets(0, 0, 0, 5);
		grid_btnAdd.gridx = 0;
		grid_btnAdd.gridy = 0;
		panelPriceActions.add(btnAdd, grid_btnAdd);
		
		btnDel = new JButton("Удалить");
		btnDel.setIcon(new ImageIcon(GoodPanel.class.getResource("/ru/garveza/set/scalemanager/img/Delete.png")));
		btnDel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Ensures at least one state remains. With 1 row, or with 3 rows all selected, it
				// refuses; with 3 rows and 2 selected it goes on and leaves one.
				if (model.getRowCount() < 2 || model.getRowCount() == tabPricesGroups.getSelectedRowCount()) {
					JOptionPane.showMessageDialog(null, "Товар должен быть привязан минимум к одному отделу", "Ошибка", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Подтверждение
				if (JOptionPane.showConfirmDialog(null, (tabPricesGroups.getSelectedRowCount() > 1) ? "Удалить выделенные привязки к отделам?" : "Удалить привязку к отделу?", "Вопрос", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
					return;
				}
				
				// Busy and idle bracket the removal and refresh. setIdle follows only on the
				// normal path.
				LocalSettings.getInstance().setBusy();

				// The table is sorted, so each selected view row is turned into a model index
				// before its state is looked up. All states are collected before any is removed
				// from the product's list, which the model shares.
				List<ProductState> del = new ArrayList<>();
				for (int i : tabPricesGroups.getSelectedRows()) {
					i = tabPricesGroups.getRowSorter().convertRowIndexToModel(i);
					del.add(model.getState(i));
				}
				// List.removeAll removes every element equal to a collected state, so equality as
				// defined by ProductState decides what goes.
				good.getProductStates().removeAll(del);
				
				// Обновим модель
				model.setProductsStatesList(good.getProductStates());
				// Обновим таблицу
				tabPricesGroups.updateUI();					
				
				LocalSettings.getInstance().setIdle();
				
				// After deletion, the first view row is selected so the table keeps a selection
				// for Modify and Delete.
				if (tabPricesGroups.getRowCount() > 0) {
					tabPricesGroups.setRowSelectionInterval(0, 0);
				}
				
			}
		});
		GridBagConstraints grid_btnDel = new GridBagConstraints();
		grid_btnDel.insets = new Insets(0, 0, 0, 5);
		grid_btnDel.anchor = GridBagConstraints.NORTHEAST;
		grid_btnDel.gridx = 1;
		grid_btnDel.gridy = 0;
		panelPriceActions.add(btnDel, grid_btnDel);
		
		btnModify = new JButton("Изменить");
		btnModify.setIcon(new ImageIcon(GoodPanel.class.getResource("/ru/garveza/set/scalemanager/img/Right.png")));
		btnModify.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// getSelectedRow returns -1 when nothing is selected.
				if (tabPricesGroups.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null, "Выберите привязку к отделу", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (tabPricesGroups.getSelectedRowCount() > 1) {
					JOptionPane.showMessageDialog(null, "Выберите только одну привязку к отделу", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				int i = tabPricesGroups.getSelectedRow();
				// Converts the selected view row to a model row before looking up the state,
				// because the table is sorted.
				ProductState state = model.getState(tabPricesGroups.getRowSorter().convertRowIndexToModel(i));
				if (ProductStateDialog.showDialog(manager, state) != ModalResult.MR_OK) {
					return;
				}
				
				// Writes the model's list back to the product after the dialog has changed the
				// state in place.
				good.setProductStates(model.getProductsStatesList());
				// Tells the table and its sorter that the data changed, so edited values are
				// redrawn and rows re-sorted. The selection is then re-established below.
				model.fireTableDataChanged();
				
				// Установить фокус
				i = model.getIndex(state);
				// The edited state may have moved after re-sorting, so its model index is
				// converted again before reselecting it.
				i = tabPricesGroups.getRowSorter().convertRowIndexToView(i);
				if (tabPricesGroups.getRowCount() > 0) {
					tabPricesGroups.setRowSelectionInterval(i, i);
				}
			}
		});
		
		GridBagConstraints grid_btnModify = new GridBagConstraints();
		grid_btnModify.gridx = 2;
		grid_btnModify.gridy = 0;
		panelPriceActions.add(btnModify, grid_btnModify);
		
		JScrollPane scrollPanePriceGroups = new JScrollPane();
		GridBagConstraints grid_scrollPanePriceGroups = new GridBagConstraints();
		grid_scrollPanePriceGroups.gridwidth = 8;
		grid_scrollPanePriceGroups.fill = GridBagConstraints.BOTH;
		grid_scrollPanePriceGroups.gridx = 0;
		grid_scrollPanePriceGroups.gridy = 1;
		panelPricesSets.add(scrollPanePriceGroups, grid_scrollPanePriceGroups);
		
		try {
			tabPricesGroups = new JTable();
			// A double click on a row acts like the Modify button, with the same single-selection
			// checks.
			tabPricesGroups.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						btnModify.doClick();
					}
				}
			});
			// With auto-creation on, each setModel call installs a new TableRowSorter. fillForm
			// relies on this when it sets sort keys and casts getRowSorter to TableRowSorter.
			tabPricesGroups.setAutoCreateRowSorter(true);
			tabPricesGroups.setFillsViewportHeight(true);

			tabPricesGroups.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
		}

		
		scrollPanePriceGroups.setViewportView(tabPricesGroups);
		
		// Defines the Tab order used because the panel is its own focus cycle root.
		setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{edtGoodsCode, cbType, edtGoodsName, cbPriceBase, btnSelectMessage, btnDeleteMessage, btnAdd, btnDel, btnModify, btnApply, btnCancel}));

	}
	/**
	 * Метод, вызываемый при нажатии кнопки "Применить"
	 */
	public void storeGood() {
		
		// Any exception from validation, fillGood or the scales component is shown in an error
		// dialog, and the panel stays open. If the remote call fails, good already holds the form
		// values, since fillGood ran first.
		try {
			validateData();
			fillGood();
			
			// isNew, fixed by setGood, selects add or modify; the code field can only be edited in
			// add mode.
			if (isNew) {
				// Новый
				manager.addProduct(good);
			} else {
				// существующий
				manager.modifyProduct(good);
			}			

			// Only reached after a successful add or modify. The saved product is passed back to
			// the owner.
			dataPanel.showGoods(good);
		} catch (Exception e) {

			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Renders a message as numbered lines and skips null texts. Number 5 with texts "A", null,
	 * "C", null gives number "5" and text "1) A\n3) C". A null message, null number or number 0
	 * blanks both fields.
	 */
	protected void fillGoodMessage(Message message) {
		
		// Reading the number only for a non-null message keeps the check below free of a null
		// dereference.
		Integer messageNumber = (message == null) ? null : message.getMessageNumber();
		
		if (message == null || messageNumber == null || messageNumber.equals(0)) {
			edtMessageNumber.setText("");
			edtMessage.setText("");
		} else {
			edtMessageNumber.setText(String.valueOf(message.getMessageNumber()));
			
			String mes = "";
			
			if (message.getMessageText1() != null) {
				if (!mes.equals("")) {mes += "\n";}
				mes += "1) " + message.getMessageText1();
			}

			if (message.getMessageText2() != null) {
				if (!mes.equals("")) {mes += "\n";}
				mes += "2) " + message.getMessageText2();
			}
			
			if (message.getMessageText3() != null) {
				if (!mes.equals("")) {mes += "\n";}
				mes += "3) " + message.getMessageText3();
			}
			
			if (message.getMessageText4() != null) {
				if (!mes.equals("")) {mes += "\n";}
				mes += "4) " + message.getMessageText4();
			}
			
			edtMessage.setText(mes);
			// Moves the caret to the start so the scroll pane shows the first line after the text
			// is replaced.
			edtMessage.setCaretPosition(0);
		}		
		
	}
	/**
	 * Заполнить текущий объект из формы
	 */
	protected void fillGood() {		
		
		// Код
		good.setCode(edtGoodsCode.getText());
		// Наименование
		good.setName(edtGoodsName.getText());
		
		// База цены
		if (cbPriceBase.getSelectedItem() == null) {
			// An empty selection is stored as 0, which fillForm reads back (<= 0) as no selection.
			good.setPriceBase(0);
		} else {
			// Converts by list position, relying on the combo items following PriceBase's
			// translation order.
			good.setPriceBase(PriceBase.getPriceBaseValue(cbPriceBase.getSelectedIndex()));
		}

		// Тип весов
		good.setWeightType((WeightType)cbType.getSelectedItem());		
	}

	/**
	 * Заполнить форму из текущего объекта
	 */
	protected void fillForm() throws Exception {
		
		// With no product loaded the form is left as is, and model stays unassigned.
		if (good == null) {
			return;
		}
		
		if (isNew) {
			lblHeader.setText("Добавление товара");
		} else {
			lblHeader.setText("Изменение товара");
		}
		
		// Code and type can be edited only when adding. Editing an existing product keeps them
		// fixed.
		edtGoodsCode.setEnabled(isNew);
		cbType.setEnabled(isNew);
		
		// Код
		edtGoodsCode.setText(good.getCode());		

		// Наименование
		edtGoodsName.setText(good.getName());
		
		// Сообщение
		fillGoodMessage(good.getMessage());

		// Тип весов
		cbType.setSelectedItem(good.getWeightType());
		
		// База цены
		if (good.getPriceBase() <= 0) {
			// Runs after the type was set, because that call fires cbType's listener, which resets
			// the price base. This branch and the next override that reset with the stored value.
			cbPriceBase.setSelectedItem(null);
		} else {
			cbPriceBase.setSelectedItem(PriceBase.getBasePrice(good.getPriceBase()).getTranslation());
		}
		
		// Таблица состояний
		model = new ProductsStatesTableModel(good.getProductStates());
		// Таблица цен
		tabPricesGroups.setModel(model);
		// форматирование колонки
		tabPricesGroups.getColumnModel().getColumn(2).setCellRenderer(new CurrencyCellRenderer());
		// Columns 2 to 5 are drawn as currency. The model must have at least six columns, or
		// getColumn throws.
		tabPricesGroups.getColumnModel().getColumn(3).setCellRenderer(new CurrencyCellRenderer());
		tabPricesGroups.getColumnModel().getColumn(4).setCellRenderer(new CurrencyCellRenderer());
		tabPricesGroups.getColumnModel().getColumn(5).setCellRenderer(new CurrencyCellRenderer());
		
		// Высота строк
		tabPricesGroups.setRowHeight(20);
		
		// Сортировка по умолчанию
		List <RowSorter.SortKey> sortKeys= new ArrayList<RowSorter.SortKey>();
		// Default order is column 0, then column 7, both ascending, which needs at least eight
		// model columns.
		sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(7, SortOrder.ASCENDING));
	
		// Applies the keys to the sorter that setModel just created.
		tabPricesGroups.getRowSorter().setSortKeys(sortKeys);
		
		((TableRowSorter<ProductsStatesTableModel>)tabPricesGroups.getRowSorter()).sort(); // Для сортировки по умолчанию
		// Forces the table to refresh its look after the model and renderers are replaced.
		tabPricesGroups.updateUI();		
		
		// Установить фокус
		if (tabPricesGroups.getRowCount() > 0) {
			// Selects the first view row so Modify and Delete have a target right away.
			tabPricesGroups.setRowSelectionInterval(0, 0);
		}
	}	
	/**
	 * Установить фокус
	 */
	public void focus() {
		// New products start at the code field. Existing ones start at the name, because code and
		// type are disabled for them.
		if (isNew){
			edtGoodsCode.grabFocus();
		} else {
			edtGoodsName.grabFocus();
		}				
	}
	/**
	 * Returns the same object the panel edits, including changes from the message and state
	 * buttons that are not yet saved.
	 */
	public Product getGood() {
		return good;
	}
	/**
	 * Sets isNew and good before fillForm, which reads both. fillForm failures propagate to the
	 * caller.
	 */
	public void setGood(Product good, boolean isNew) throws Exception {		
		this.isNew = isNew;
		this.good = good;		
		fillForm();
	}	
}
