/*
 * A Swing panel that lists products from an IScalesComponent in a sortable, multi-select table and
 * passes add, modify, filter and group-link requests to a parent DataPanel. Each refresh builds a
 * new GoodsTableModel from the manager and the stored filter, keeps the user's sort keys,
 * reapplies column widths by header text and restores a selection by product code. Buttons, the
 * Insert/F4/Delete keys and a double-click all go through the same button handlers via doClick, so
 * they share one set of checks. The handlers cast the table model to GoodsTableModel, which the
 * table holds only after refresh has run once. LocalSettings busy and idle calls bracket
 * construction and the longer operations.
 */
package ru.garveza.set.scalemanager.data;

import com.swtdesigner.FocusTraversalOnArray;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import ru.garveza.Department;
import ru.garveza.Product;
import ru.garveza.ProductInDepart;
import ru.garveza.ProductsFilter;
import ru.garveza.ProductsGroup;
import ru.garveza.Scales;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.additional.TableIncSearch;
import ru.garveza.set.scalemanager.models.GoodsTableModel;
import ru.garveza.set.scalemanager.renderers.CurrencyCellRenderer;

public class GoodsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JButton btnFilter;
	private JButton btnAdd;
	private JButton btnDel;
	private JButton btnModify;
	private JButton btnLink;
	private JButton btnImport;
	private JScrollPane scrollPane;
	private JTable table;
	private JLabel label;
	private JButton btnRefresh;
	/**
	 * Source of product data, passed to every new GoodsTableModel that formatTable builds.
	 */
	private IScalesComponent manager;
	/**
	 * Last non-null filter given to refresh; null means no filter, which setFilterText shows as an
	 * empty white field.
	 */
	private ProductsFilter filter;
	/**
	 * Read-only summary of the current filter; only setFilterText changes its text and colour.
	 */
	private JTextPane edtFilter;
	private JPanel pnlFilter;

	/**
	 * Builds the layout and wires the handlers; the table has no GoodsTableModel and shows no rows
	 * until refresh is called.
	 */
	public GoodsPanel(final DataPanel parentPanel, IScalesComponent manager) {
		setFocusTraversalPolicyProvider(true);
		setFocusCycleRoot(true);

		LocalSettings.getInstance().setBusy();

		this.manager = manager;

		// Each shortcut action just clicks the matching button, so a key press runs the same
		// selection checks and dialogs as a mouse click.
		Action actionModifyListener = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				btnModify.doClick();
			}
		};

		Action actionNewListener = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				btnAdd.doClick();
			}
		};

		Action actionDelListener = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				btnDel.doClick();
			}
		};

		// WHEN_IN_FOCUSED_WINDOW makes the keys work anywhere in the window holding this panel,
		// including while the table has focus; each key is bound to an action name that the action
		// map below resolves.
		InputMap inputMap = this
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("INSERT"), "INSERT");
		inputMap.put(KeyStroke.getKeyStroke("F4"), "F4");
		inputMap.put(KeyStroke.getKeyStroke("DELETE"), "DELETE");

		getActionMap().put("INSERT", actionNewListener);
		getActionMap().put("F4", actionModifyListener);
		getActionMap().put("DELETE", actionDelListener);

		setBackground(Color.WHITE);
		setBorder(new EmptyBorder(5, 5, 5, 5));

		// Eight grid columns and four rows; only columns 6 and 7 take spare width and only row 3,
		// where the table sits, takes spare height.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 1.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		setLayout(gridBagLayout);

		label = new JLabel("Справочник товаров");
		label.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.WEST;
		// The title spans all eight columns, while the filter bar and the table start at column 1
		// and span seven.
		gbc_label.gridwidth = 8;
		gbc_label.insets = new Insets(0, 0, 5, 0);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		add(label, gbc_label);

		btnAdd = new JButton("Добавить");
		btnAdd.setIcon(new ImageIcon(GoodsPanel.class
				.getResource("/ru/garveza/set/scalemanager/img/Add.png")));
		btnAdd.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				try {
					// A new empty Product goes to parentPanel.newGoods; any exception is shown in
					// an error dialog and not passed on.
					Product good = new Product();
					parentPanel.newGoods(good);
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		pnlFilter = new JPanel();
		pnlFilter.setBackground(Color.WHITE);
		pnlFilter.setBorder(new TitledBorder(null, "Текущий фильтр",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagLayout gridBagLayout_1 = new GridBagLayout();
		gridBagLayout_1.columnWidths = new int[] { 0, 0, 0 };
		gridBagLayout_1.rowHeights = new int[] { 0, 0 };
		gridBagLayout_1.columnWeights = new double[] { 0.0, 1.0,
				Double.MIN_VALUE };
		gridBagLayout_1.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		// Inside the filter bar the button sits in column 0 and the text pane in column 1, which
		// takes all spare width.
		pnlFilter.setLayout(gridBagLayout_1);
		GridBagConstraints gbc_pnlFilter = new GridBagConstraints();
		gbc_pnlFilter.gridwidth = 7;
		gbc_pnlFilter.insets = new Insets(0, 0, 5, 0);
		gbc_pnlFilter.fill = GridBagConstraints.BOTH;
		gbc_pnlFilter.gridx = 1;
		gbc_pnlFilter.gridy = 1;
		add(pnlFilter, gbc_pnlFilter);

		btnFilter = new JButton("Фильтр");
		GridBagConstraints gbc_btnFilter = new GridBagConstraints();
		gbc_btnFilter.insets = new Insets(0, 0, 0, 5);
		gbc_btnFilter.gridx = 0;
		gbc_btnFilter.gridy = 0;
		pnlFilter.add(btnFilter, gbc_btnFilter);
		btnFilter.setIcon(new ImageIcon(GoodsPanel.class
				.getResource("/ru/garveza/set/scalemanager/img/filter.png")));
		edtFilter = new JTextPane();
		edtFilter.setForeground(Color.BLUE);
		GridBagConstraints gbc_edtFilter = new GridBagConstraints();
		gbc_edtFilter.fill = GridBagConstraints.BOTH;
		gbc_edtFilter.gridx = 1;
		gbc_edtFilter.gridy = 0;
		pnlFilter.add(edtFilter, gbc_edtFilter);
		edtFilter.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		edtFilter.setEditable(false);

		btnFilter.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// This only asks the parent to show the filter; a new filter reaches this panel as
				// the second argument of refresh.
				parentPanel.showGoodsFilter();
			}
		});

		setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[] {
				btnFilter, btnAdd, btnDel, btnModify, btnRefresh, btnImport,
				btnLink }));
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.gridwidth = 2;
		gbc_btnAdd.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnAdd.insets = new Insets(0, 0, 5, 5);
		gbc_btnAdd.gridx = 1;
		gbc_btnAdd.gridy = 2;
		add(btnAdd, gbc_btnAdd);

		btnDel = new JButton("Удалить");
		btnDel.setIcon(new ImageIcon(GoodsPanel.class
				.getResource("/ru/garveza/set/scalemanager/img/Delete.png")));
		btnDel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// getSelectedRow is -1 when no row is selected, so the warning appears and nothing
				// is deleted.
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null, "Выберите товар",
							"Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// Only Yes goes on. Pressing No or closing the dialog cancels.
				if (JOptionPane.showConfirmDialog(
						null,
						table.getSelectedRowCount() > 1 ? "Удалить выделенные товары?"
								: "Удалить товар?", "Вопрос",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
					return;

				// setIdle is called on both the success path and the catch path, so the busy state
				// ends even when removal fails.
				LocalSettings.getInstance().setBusy();
				try {
					GoodsTableModel model = (GoodsTableModel) table.getModel();
					List<String> codes4Delete = new ArrayList<>();
					// Selected indices are view positions in the sorted table and must be mapped
					// to model rows; for example, with a descending sort, view row 0 may be model
					// row 5.
					for (int modelIndex : table.getSelectedRows()) {
						modelIndex = table.getRowSorter().convertRowIndexToModel(
								modelIndex);
						codes4Delete.add(model.getGood(modelIndex)
								.getProductCode());
					}
					// All codes are gathered before removal, so no index is read from a model that
					// is already changing.
					model.removeGoods(codes4Delete);
					// After removal the first remaining row is selected; if the table is now
					// empty, nothing is selected.
					if (table.getRowCount() > 0)
						table.setRowSelectionInterval(0, 0);

					LocalSettings.getInstance().setIdle();

				} catch (Exception e1) {
					e1.printStackTrace();
					LocalSettings.getInstance().setIdle();
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnDel = new GridBagConstraints();
		gbc_btnDel.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnDel.insets = new Insets(0, 0, 5, 5);
		gbc_btnDel.gridx = 3;
		gbc_btnDel.gridy = 2;
		add(btnDel, gbc_btnDel);

		btnModify = new JButton("Изменить");
		btnModify.setIcon(new ImageIcon(GoodsPanel.class
				.getResource("/ru/garveza/set/scalemanager/img/Right.png")));
		btnModify.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null, "Выберите товар",
							"Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// Modify needs exactly one selected row; a multi-row selection is refused with a
				// warning.
				if (table.getSelectedRowCount() > 1) {
					JOptionPane.showMessageDialog(null,
							"Выберите только один товар", "Сообщение",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				try {
					GoodsTableModel model = (GoodsTableModel) table.getModel();
					int i = table.getSelectedRow();
					// The selected view row is mapped to its model row, and that ProductInDepart
					// is handed to the parent for editing.
					ProductInDepart good = model.getGood(table
							.getRowSorter().convertRowIndexToModel(i));
					parentPanel.modifyGoods(good);
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnModify = new GridBagConstraints();
		gbc_btnModify.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnModify.insets = new Insets(0, 0, 5, 5);
		gbc_btnModify.gridx = 4;
		gbc_btnModify.gridy = 2;
		add(btnModify, gbc_btnModify);

		btnLink = new JButton("Товары в группах");
		btnLink.setIcon(new ImageIcon(
				GoodsPanel.class
						.getResource("/ru/garveza/set/scalemanager/img/good2groupslink.png")));
		btnLink.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// The parent call is wrapped in busy/idle, and failures end in an error dialog.
				LocalSettings.getInstance().setBusy();
				try {
					parentPanel.linkGoods2Groups();
					LocalSettings.getInstance().setIdle();

				} catch (Exception e1) {
					e1.printStackTrace();
					LocalSettings.getInstance().setIdle();
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		btnRefresh = new JButton("Обновить");
		btnRefresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				LocalSettings.getInstance().setBusy();
				try {
					GoodsTableModel model = (GoodsTableModel) table.getModel();
					String goodsCode = null;
					// The code of the first selected row (lowest view index) is kept so refresh
					// can select the same product again after the reload, even if its position
					// changes; passing a null filter keeps the stored one.
					if (table.getSelectedRowCount() > 0) {
						int i = table.getSelectedRows()[0];
						ProductInDepart good = model.getGood(table
								.getRowSorter().convertRowIndexToModel(i));
						goodsCode = good.getProductCode();
					}
					refresh(goodsCode, null);
					LocalSettings.getInstance().setIdle();

				} catch (Exception e1) {
					e1.printStackTrace();
					LocalSettings.getInstance().setIdle();
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		btnRefresh.setIcon(new ImageIcon(GoodsPanel.class
				.getResource("/ru/garveza/set/scalemanager/img/Web-Download.png")));
		GridBagConstraints gbc_btnRefresh = new GridBagConstraints();
		gbc_btnRefresh.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnRefresh.insets = new Insets(0, 0, 5, 5);
		gbc_btnRefresh.gridx = 5;
		gbc_btnRefresh.gridy = 2;
		add(btnRefresh, gbc_btnRefresh);

		btnImport = new JButton("Импорт");
		btnImport.setEnabled(false);
		btnImport.setIcon(new ImageIcon(GoodsPanel.class
				.getResource("/ru/garveza/set/scalemanager/img/Doc-Download.png")));
		GridBagConstraints gbc_btnImport = new GridBagConstraints();
		gbc_btnImport.insets = new Insets(0, 0, 5, 5);
		gbc_btnImport.anchor = GridBagConstraints.SOUTHEAST;
		gbc_btnImport.gridx = 6;
		gbc_btnImport.gridy = 2;
		add(btnImport, gbc_btnImport);
		GridBagConstraints gbc_btnLink = new GridBagConstraints();
		gbc_btnLink.anchor = GridBagConstraints.EAST;
		gbc_btnLink.insets = new Insets(0, 0, 5, 0);
		gbc_btnLink.gridx = 7;
		gbc_btnLink.gridy = 2;
		add(btnLink, gbc_btnLink);

		scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 7;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 3;
		add(scrollPane, gbc_scrollPane);

		try {
			table = new JTable();
			// With focus traversal keys off, Tab and Shift+Tab reach the table's own key handling
			// and do not move focus out of it.
			table.setFocusTraversalKeysEnabled(false);
			table.setFillsViewportHeight(true);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			// Auto-created sorters are replaced with a new TableRowSorter on every setModel, which
			// formatTable depends on when it casts the sorter and restores sort keys.
			table.setAutoCreateRowSorter(true);
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			new TableIncSearch(table);
			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {

					// A double-click acts like the Modify button, so the single-selection checks
					// still apply.
					if (e.getClickCount() == 2) {
						btnModify.doClick();
					}
				}
			});
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}

		scrollPane.setViewportView(table);
		// Final tab order; it replaces the policy set earlier. After btnLink, Tab goes back to
		// btnAdd.
		setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[] {
				btnAdd, btnDel, btnModify, btnRefresh, table, btnFilter,
				btnLink }));

		LocalSettings.getInstance().setIdle();
	}

	/**
	 * Gives focus to the first component of the current traversal policy, which is btnAdd once the
	 * final policy is set.
	 */
	public void focus() {

		((JComponent) getFocusTraversalPolicy().getFirstComponent(this)).grabFocus();

	}

	/**
	 * A non-null filter replaces the stored one and null keeps it; the model is then rebuilt and
	 * one row is selected: the row with goodCode if given, otherwise the first row. If goodCode is
	 * given but not found, no row is selected and there is no fallback to the first row.
	 */
	public void refresh(String goodCode, ProductsFilter filter) throws Exception {

		LocalSettings.getInstance().setBusy();

		if (filter != null)
			this.filter = filter;
		setFilterText();
		formatTable();

		GoodsTableModel model = (GoodsTableModel) table.getModel();
		if (goodCode != null) {
			// getIndex returns a model index, or -1 when the code is not listed; a found index is
			// mapped to the view because the table is sorted.
			int index = model.getIndex(goodCode);
			if (index > -1)
				index = table.getRowSorter().convertRowIndexToView(index);
			// The extra bound check keeps setRowSelectionInterval within the view; for example,
			// model index 7 might map to view row 2, and only then is row 2 selected.
			if (index > -1 && index < table.getRowCount())
				table.setRowSelectionInterval(index, index);
		} else if (table.getRowCount() > 0)
			table.setRowSelectionInterval(0, 0);

		LocalSettings.getInstance().setIdle();
	}

	/**
	 * Writes a readable Russian summary: each set condition is put in parentheses and joined with
	 * " и ", and the list members inside a condition are joined with " или ".
	 */
	protected void setFilterText() {

		if (filter == null) {
			edtFilter.setText("");
			edtFilter.setBackground(Color.WHITE);
			return;
		}

		// The leading spaces are removed by the final trim; with only a weight condition
		// translated as X, "  (X) и " is trimmed to "(X) и" and then cut to "(X) ".
		String filterText = "  ";
		if (filter.getWeight() != null)
			filterText += "(" + filter.getWeight().getTranslation()
					+ ") и ";
		if (filter.getProductCode() != null)
			filterText += "(Код товара "
					+ filter.getProductCodeFindType().getTranslation()
							.toLowerCase() + " \""
					+ filter.getProductCode() + "\") и ";
		if (filter.getBarcode() != null)
			filterText += "(Штрих-код "
					+ filter.getBarcodeFindType().getTranslation()
							.toLowerCase() + " \""
					+ filter.getBarcode() + "\") и ";
		if (filter.getPLU() != null)
			filterText += "(PLU "
					+ filter.getPLUFindType().getTranslation().toLowerCase()
					+ " \"" + filter.getPLU() + "\") и ";
		if (filter.getGoodsName() != null)
			filterText += "(Наименование "
					+ filter.getGoodsNameFindType().getTranslation()
							.toLowerCase() + " \"" + filter.getGoodsName()
					+ "\") и ";
		if (filter.getSelectedDepartaments().size() > 0) {
			filterText += "(Отделы (";
			for (Department department : filter.getSelectedDepartaments())
				filterText += "\"" + department.getDepartmentName() + "\" или ";
			// Trimming removes the trailing space, and cutting four characters removes " или"; for
			// departments A and B, "…\"A\" или \"B\" или " becomes "…\"A\" или \"B\"" followed by
			// ")) и ".
			filterText = filterText.trim();
			filterText = filterText.substring(0, filterText.length() - 4) + ")) и ";
		}
		if (filter.getSelectedDevices().size() > 0) {
			filterText += "(Весы (";
			for (Scales scales : filter.getSelectedDevices())
				filterText += "\"" + scales.getScalesName() + "\" или ";
			filterText = filterText.trim();
			filterText = filterText.substring(0, filterText.length() - 4) + ")) и ";
		}
		if (filter.getSelectedProductsGroups().size() > 0) {
			filterText += "(Группы (";
			for (ProductsGroup group : filter.getSelectedProductsGroups())
				filterText += "\"" + group.getName() + "\" или ";
			filterText = filterText.trim();
			filterText = filterText.substring(0, filterText.length() - 4) + ")) и ";
		}
		filterText = filterText.trim();
		// With no conditions set the text is empty after trim, and substring(0, -1) would throw,
		// so the cut is skipped.
		if (!filterText.isEmpty())
			filterText = filterText.substring(0, filterText.length() - 1);
		edtFilter.setText(filterText);
		// A grey background marks an active filter, and white means no conditions.
		if (filterText.equals(""))
			edtFilter.setBackground(Color.WHITE);
		else
			edtFilter.setBackground(Color.LIGHT_GRAY);
	}

	/**
	 * Sort keys are read from the old sorter before setModel, because the new sorter starts with
	 * none; if the user never sorted, column 2 ascending is used. The cast to ArrayList holds only
	 * because sortKeys has just been assigned a new ArrayList.
	 */
	protected void formatTable() throws Exception {

		List<? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();
		// Each call replaces the model with a new GoodsTableModel built from manager and the
		// current filter.
		table.setModel(new GoodsTableModel(manager, filter));
		table.setRowHeight(20);

		if (sortKeys.isEmpty()) {
			sortKeys = new ArrayList<RowSorter.SortKey>();
			((ArrayList<RowSorter.SortKey>) sortKeys).add(new RowSorter.SortKey(
					2, SortOrder.ASCENDING));
		}
		// The keys are set on the new sorter and then sort() is called directly to order the rows.
		table.getRowSorter().setSortKeys(sortKeys);
		((TableRowSorter<?>) table.getRowSorter()).sort();

		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);

			// Columns are matched by their exact header text, so a header that matches none of
			// these strings keeps its default width and renderer.
			if (column.getHeaderValue().equals("Код"))
				column.setPreferredWidth(50);
			if (column.getHeaderValue().equals("Тип")) {
				column.setPreferredWidth(40);
				column.setResizable(false);
			}
			if (column.getHeaderValue().equals("Наименование"))
				column.setPreferredWidth(300);
			if (column.getHeaderValue().equals("Штрих-код")) {
				column.setPreferredWidth(50);
				column.setMinWidth(50);
			}
			if (column.getHeaderValue().equals("Цена"))
				column.setCellRenderer(new CurrencyCellRenderer());
			if (column.getHeaderValue().equals("Срок годн.")) {
				column.setPreferredWidth(30);
				column.setMinWidth(30);
			}
			if (column.getHeaderValue().equals("Отдел")) {
				column.setPreferredWidth(90);
				column.setMinWidth(90);
			}
		}
	}
}
