/*
 * Swing panel that shows the products held by one scale in a sortable table, with a filter toggle,
 * back and refresh buttons, and a colour legend. The constructor only builds the layout and binds
 * F5 and Escape to the refresh and back buttons; the table gets real data once setScale stores the
 * scale, sets the header and calls refresh. refresh fetches the list from the manager and installs
 * a new ScaleInfoTableModel. It then reapplies the filter, sort keys, column widths, renderer and
 * selection. The work is wrapped in busy and idle calls on the LocalSettings singleton. The radio
 * buttons cast the table model, so they rely on refresh having run at least once.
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import ru.garveza.DevicesLoadTypes;
import ru.garveza.ProductInScales;
import ru.garveza.Scales;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.models.ScaleInfoTableModel;
import ru.garveza.set.scalemanager.renderers.ScaleInfoRenderer;

public class DeviceInfoPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTable table;
	/**
	 * One renderer instance is shared by every column from index 1 onward and is reattached after
	 * each model swap.
	 */
	private ScaleInfoRenderer renderer;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btnCancel;
	/**
	 * Holds the most recently fetched product list; refresh replaces it on each call.
	 */
	private List<ProductInScales> list;
	private JRadioButton rbAll;
	private JRadioButton rbFiltered;
	private JButton btnRefresh;
	/**
	 * Stays null until setScale is called; refresh passes it straight to the manager.
	 */
	private Scales scale;
	private JLabel lblHeader;
	private IScalesComponent manager;
	private JPanel legendPanel;
	private JLabel lblErrorIcon;
	private JLabel lblError;
	private JLabel lblLoadingIcon;
	private JLabel lblLoading;
	private JLabel lblOkIcon;
	private JLabel lblLoaded;
	private JLabel lblNote;
		
	public DeviceInfoPanel(final DevicesPanel parent, IScalesComponent manager) throws Exception {
		renderer = new ScaleInfoRenderer();
		this.manager = manager;
		list = new ArrayList<>();
		
		if (scale != null){
			list = manager.getProductInScalesList(scale);
		}
		
		// The mode enables the two load buttons unless it is AUTOMATIC; AUTOMATIC is also the
		// value kept if reading the settings throws.
		DevicesLoadTypes loadType = DevicesLoadTypes.AUTOMATIC;
		
		try {
			loadType = manager.getMainSettings().getLoadingMode();
		} catch (Exception e2) {
			// при ошибке остаётся режим по умолчанию
		}
		
		
		// Escape and F5 both go through doClick, so the keyboard runs the same listeners as the
		// mouse, including their error dialogs; btnCancel and btnRefresh are read when the key is
		// pressed, after the constructor has assigned them.
		Action actionCancelListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnCancel.doClick();
			}			
		};

		Action actionRefreshListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnRefresh.doClick();
			}			
		};
		
		// биндим на форму
		InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// WHEN_IN_FOCUSED_WINDOW makes the keys fire whenever the window holding this panel is
		// focused, even while the table has focus; the string keys must match the action map
		// entries below.
		inputMap.put(KeyStroke.getKeyStroke("F5"), "F5");
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");

		
		getActionMap().put("F5", actionRefreshListener);
		getActionMap().put("ESCAPE", actionCancelListener);		
		
		// A one-column GridLayout holding a single child lets the inner white panel fill the whole
		// area.
		setLayout(new GridLayout(0, 1, 0, 0));
		
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setBackground(Color.WHITE);
		
		
		add(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
		// Rows are header, buttons, table and legend; only the table row has vertical weight, so
		// it takes all extra height, while columns 3 and 4 share extra width.
		gbl_panel.rowHeights = new int[]{15, 15, 0, 52, 0};
		gbl_panel.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		lblHeader = new JLabel();
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblHeader = new GridBagConstraints();
		gbc_lblHeader.gridwidth = 4;
		gbc_lblHeader.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeader.anchor = GridBagConstraints.WEST;
		gbc_lblHeader.gridx = 0;
		gbc_lblHeader.gridy = 0;
		panel.add(lblHeader, gbc_lblHeader);
		
		btnCancel = new JButton("Назад");
		btnCancel.setIcon(new ImageIcon(DeviceInfoPanel.class.getResource("/ru/garveza/set/scalemanager/img/Doc-Previous.png")));
		// Navigation errors are printed and shown in a modal dialog instead of leaving the
		// listener.
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					parent.showDevicesList();
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnCancel.insets = new Insets(0, 0, 5, 5);
		gbc_btnCancel.gridx = 0;
		gbc_btnCancel.gridy = 1;
		panel.add(btnCancel, gbc_btnCancel);
		
		JButton btnLoad = new JButton("Загрузить");
		btnLoad.setIcon(new ImageIcon(DeviceInfoPanel.class.getResource("/ru/garveza/set/scalemanager/img/Cart.png")));
		// Disabled in AUTOMATIC loading mode; the same rule is applied to btnLoadAll.
		btnLoad.setEnabled(loadType != DevicesLoadTypes.AUTOMATIC);
		GridBagConstraints gbc_btnLoad = new GridBagConstraints();
		gbc_btnLoad.anchor = GridBagConstraints.SOUTH;
		gbc_btnLoad.insets = new Insets(0, 0, 5, 5);
		gbc_btnLoad.gridx = 1;
		gbc_btnLoad.gridy = 1;
		panel.add(btnLoad, gbc_btnLoad);
		
		JPanel pluPanel = new JPanel();
		pluPanel.setBackground(Color.WHITE);
		pluPanel.setBorder(new TitledBorder(null, "PLU", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_pluPanel = new GridBagConstraints();
		GridBagLayout gbl_pluPanel = new GridBagLayout();
		gbl_pluPanel.columnWidths = new int[]{0, 0, 0};
		gbl_pluPanel.rowHeights = new int[]{0, 0};
		gbl_pluPanel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_pluPanel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		pluPanel.setLayout(gbl_pluPanel);
		// The filter box spans rows 0 and 1 in the rightmost column, beside the header and the
		// button row.
		gbc_pluPanel.gridheight = 2;
		gbc_pluPanel.insets = new Insets(0, 0, 5, 0);
		gbc_pluPanel.anchor = GridBagConstraints.EAST;
		gbc_pluPanel.fill = GridBagConstraints.VERTICAL;
		gbc_pluPanel.gridx = 4;
		gbc_pluPanel.gridy = 0;
		panel.add(pluPanel, gbc_pluPanel);
		
		rbAll = new JRadioButton("Весь список");
		// Both radio buttons share buttonGroup, so exactly one is selected; rbAll starts selected,
		// so the first refresh shows the unfiltered list.
		rbAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setFiltered(false);
			}
		});
		buttonGroup.add(rbAll);
		rbAll.setSelected(true);
		rbAll.setBackground(Color.WHITE);
		
		GridBagConstraints gbc_rbAll = new GridBagConstraints();
		gbc_rbAll.anchor = GridBagConstraints.SOUTH;
		gbc_rbAll.insets = new Insets(0, 0, 0, 5);
		gbc_rbAll.gridx = 0;
		gbc_rbAll.gridy = 0;
		pluPanel.add(rbAll, gbc_rbAll);
		
		rbFiltered = new JRadioButton("Не загружено");
		rbFiltered.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setFiltered(true);
			}
		});
		buttonGroup.add(rbFiltered);
		rbFiltered.setBackground(Color.WHITE);
		GridBagConstraints gbc_rbFiltered = new GridBagConstraints();
		gbc_rbFiltered.anchor = GridBagConstraints.SOUTH;
		gbc_rbFiltered.gridx = 1;
		gbc_rbFiltered.gridy = 0;
		pluPanel.add(rbFiltered, gbc_rbFiltered);
		
		JButton btnLoadAll = new JButton("Загрузить все");
		btnLoadAll.setIcon(new ImageIcon(DeviceInfoPanel.class.getResource("/ru/garveza/set/scalemanager/img/Cart-Ok.png")));
		btnLoadAll.setEnabled(loadType != DevicesLoadTypes.AUTOMATIC);
		GridBagConstraints gbc_btnLoadAll = new GridBagConstraints();
		gbc_btnLoadAll.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnLoadAll.insets = new Insets(0, 0, 5, 5);
		gbc_btnLoadAll.gridx = 2;
		gbc_btnLoadAll.gridy = 1;
		panel.add(btnLoadAll, gbc_btnLoadAll);
		
		btnRefresh = new JButton("Обновить");
		btnRefresh.setIcon(new ImageIcon(DeviceInfoPanel.class.getResource("/ru/garveza/set/scalemanager/img/Web-Download.png")));
		// A failed refresh is reported in a dialog; refresh has already reset the busy state
		// before the exception reaches here.
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					refresh();
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnRefresh = new GridBagConstraints();
		gbc_btnRefresh.anchor = GridBagConstraints.SOUTHEAST;
		gbc_btnRefresh.insets = new Insets(0, 0, 5, 5);
		gbc_btnRefresh.gridx = 3;
		gbc_btnRefresh.gridy = 1;
		panel.add(btnRefresh, gbc_btnRefresh);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.gridwidth = 5;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panel.add(scrollPane, gbc_scrollPane);
		
		// The table starts with Swing's default empty model; setFiltered must not run until
		// refresh has installed a ScaleInfoTableModel, or the cast fails.
		table = new JTable();
		//измерения будут производиться в пикселях, управление столбцом ведёт пользователь
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		table.setFillsViewportHeight(true);
		// включаем сортировку
		table.setAutoCreateRowSorter(true);
		// With auto-created row sorting, each setModel builds a fresh sorter, which is why refresh
		// saves and restores sort keys around the swap.
		scrollPane.setViewportView(table);
		
		// Static key to the status icons and colours drawn by the renderer; nothing here changes
		// after construction.
		legendPanel = new JPanel();
		legendPanel.setBackground(Color.WHITE);
		legendPanel.setBorder(new TitledBorder(null, "Обозначения", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_legendPanel = new GridBagConstraints();
		gbc_legendPanel.gridwidth = 5;
		gbc_legendPanel.fill = GridBagConstraints.BOTH;
		gbc_legendPanel.gridx = 0;
		gbc_legendPanel.gridy = 3;
		panel.add(legendPanel, gbc_legendPanel);
		GridBagLayout gbl_legendPanel = new GridBagLayout();
		gbl_legendPanel.columnWidths = new int[]{0, 0, 0};
		gbl_legendPanel.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_legendPanel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_legendPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		legendPanel.setLayout(gbl_legendPanel);
		
		lblErrorIcon = new JLabel("");
		lblErrorIcon.setIcon(new ImageIcon(DeviceInfoPanel.class.getResource("/ru/garveza/set/scalemanager/img/Error.png")));
		GridBagConstraints gbc_lblErrorIcon = new GridBagConstraints();
		gbc_lblErrorIcon.insets = new Insets(0, 0, 5, 5);
		gbc_lblErrorIcon.gridx = 0;
		gbc_lblErrorIcon.gridy = 0;
		legendPanel.add(lblErrorIcon, gbc_lblErrorIcon);
		
		lblError = new JLabel("Ошибка загрузки");
		lblError.setForeground(Color.RED);
		GridBagConstraints gbc_lblError = new GridBagConstraints();
		gbc_lblError.insets = new Insets(0, 0, 5, 0);
		gbc_lblError.anchor = GridBagConstraints.WEST;
		gbc_lblError.gridx = 1;
		gbc_lblError.gridy = 0;
		legendPanel.add(lblError, gbc_lblError);
		
		lblLoadingIcon = new JLabel("");
		lblLoadingIcon.setIcon(new ImageIcon(DeviceInfoPanel.class.getResource("/ru/garveza/set/scalemanager/img/Time.png")));
		GridBagConstraints gbc_lblLoadingIcon = new GridBagConstraints();
		gbc_lblLoadingIcon.insets = new Insets(0, 0, 5, 5);
		gbc_lblLoadingIcon.gridx = 0;
		gbc_lblLoadingIcon.gridy = 1;
		legendPanel.add(lblLoadingIcon, gbc_lblLoadingIcon);
		
		lblLoading = new JLabel("Загружается");
		lblLoading.setForeground(Color.BLUE);
		GridBagConstraints gbc_lblLoading = new GridBagConstraints();
		gbc_lblLoading.anchor = GridBagConstraints.WEST;
		gbc_lblLoading.insets = new Insets(0, 0, 5, 0);
		gbc_lblLoading.gridx = 1;
		gbc_lblLoading.gridy = 1;
		legendPanel.add(lblLoading, gbc_lblLoading);
		
		lblOkIcon = new JLabel("");
		lblOkIcon.setIcon(new ImageIcon(DeviceInfoPanel.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		GridBagConstraints gbc_lblOkIcon = new GridBagConstraints();
		gbc_lblOkIcon.insets = new Insets(0, 0, 5, 5);
		gbc_lblOkIcon.gridx = 0;
		gbc_lblOkIcon.gridy = 2;
		legendPanel.add(lblOkIcon, gbc_lblOkIcon);
		
		lblLoaded = new JLabel("Загружен");
		GridBagConstraints gbc_lblLoaded = new GridBagConstraints();
		gbc_lblLoaded.insets = new Insets(0, 0, 5, 0);
		gbc_lblLoaded.anchor = GridBagConstraints.WEST;
		gbc_lblLoaded.gridx = 1;
		gbc_lblLoaded.gridy = 2;
		legendPanel.add(lblLoaded, gbc_lblLoaded);
		
		lblNote = new JLabel("Данные в весах, которые будут изменены после загрузки");
		GridBagConstraints gbc_lblNote = new GridBagConstraints();
		gbc_lblNote.anchor = GridBagConstraints.WEST;
		gbc_lblNote.gridx = 1;
		gbc_lblNote.gridy = 3;
		legendPanel.add(lblNote, gbc_lblNote);
		
		
	}


	/**
	 * Casts the current model, so it only works after refresh has set a ScaleInfoTableModel.
	 */
	protected void setFiltered(boolean selected) {
		((ScaleInfoTableModel)table.getModel()).setFiltered(selected);
	}


	/**
	 * The scale must be non-null, because the header reads its number and name before refreshing;
	 * exceptions from refresh propagate to the caller.
	 */
	public void setScale(Scales scale) throws Exception {
		this.scale = scale;
		lblHeader.setText("Информация по весам №" + this.scale.getScalesNumber() + " '" + this.scale.getScalesName() + "'");
		refresh();
	}

	public Scales getScale(){
		return this.scale;
	}
	
	/**
	 * Must run on the event thread, since it replaces the table model and its selection.
	 */
	private void refresh() throws Exception {
		
		LocalSettings.getInstance().setBusy();
		
		// The index is a view position, not a product, so after refresh the same position is
		// selected, not the same item. With no selection, -1 becomes 0, so the first row is
		// selected if any exist.
		int selectedRow = table.getSelectedRow();
		
		if (selectedRow == -1){
			selectedRow = 0;
		}
		
		
		// запоминаем настройки сортировки
		List <? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();
		
		// A failed load clears the busy state before the error goes on to the caller.
		try {
			// The scale is passed as is, so setScale has to supply it before this call.
			list = manager.getProductInScalesList(scale);
		} catch (Exception e) {
			LocalSettings.getInstance().setIdle();
			throw e;
		}
		
		// A new model also rebuilds the column model and the sorter, so widths, renderers and sort
		// keys set earlier are lost and reapplied below.
		table.setModel(new ScaleInfoTableModel(list));
		
		// выставляем ширину столбцов
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			// Columns are matched by exact header text from the model; a renamed header silently
			// keeps the default width.
			TableColumn column = table.getColumnModel().getColumn(i);
			
			// ищем интересующие нас поля и задаём ширину
			if (column.getHeaderValue().equals("Наименование")){
				column.setPreferredWidth(300);
			}
			if (column.getHeaderValue().equals("Изменено")){
				column.setPreferredWidth(110);
			}
			if (column.getHeaderValue().equals("К загрузке")){
				column.setPreferredWidth(110);
			} 
			
		}
		
		// вызываем фильтр, чтобы применился с текущим выбором переключателя
		setFiltered(rbFiltered.isSelected());
		
		// если до обновления сортировки не было
		if (sortKeys.isEmpty()){
			// Column index 1 ascending is the default whenever the previous sorter had no keys, as
			// on the first refresh after construction.
			List<RowSorter.SortKey> defaultKeys = new ArrayList<RowSorter.SortKey>();
			// то сортируем по второму столбцу по возрастанию
			defaultKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
			sortKeys = defaultKeys;
		}
		
		// Restoring keys from the old sorter works because column indexes stay the same across
		// models of the same type.
		table.getRowSorter().setSortKeys(sortKeys);
		
		((TableRowSorter<?>)table.getRowSorter()).sort();
		
		// выставляем отрисовщик
		for (int i = 1; i < table.getColumnCount(); i++) {
			// Starting at 1 leaves column 0 with the default renderer.
			table.getColumnModel().getColumn(i).setCellRenderer(renderer);
		}

		// Uses a fixed 20-pixel row height, which also matches the 20-pixel cap on the first
		// column.
		table.setRowHeight(20);
		
		// первый столбец узкий и без изменения ширины
		table.getColumnModel().getColumn(0).setResizable(false);
		// Caps column 0 at 20 pixels and blocks user resizing, so it stays a narrow marker column.
		table.getColumnModel().getColumn(0).setMaxWidth(20);
		
		// The bounds check covers a shorter list: with row 5 selected before and only 3 rows now,
		// no row is selected; an empty table gets no selection.
		if (selectedRow > -1 && selectedRow < table.getRowCount()){
			table.setRowSelectionInterval(selectedRow, selectedRow);
		}
		
		// Reached only on success; the failed fetch path calls setIdle itself before rethrowing.
		LocalSettings.getInstance().setIdle();
	}

}
