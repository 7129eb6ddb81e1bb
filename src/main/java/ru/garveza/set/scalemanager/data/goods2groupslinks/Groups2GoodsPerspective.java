/*
 * Swing panel for linking goods to product groups: groups are listed in a single-selection table
 * on the left, and every good appears as a checkbox on the right. Choosing a group ticks the goods
 * whose codes that group already holds. Ticking or clearing a box edits both sides of the link and
 * flags the parent panel as modified. The group list and the goods list both come live from the
 * parent panel. fillGoodsList must run once both lists are loaded; it builds the checkboxes and
 * selects the first group, and selectedGroup is the state that the selection handler and the
 * checkbox handler share.
 */
package ru.garveza.set.scalemanager.data.goods2groupslinks;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import ru.garveza.Product;
import ru.garveza.ProductsGroup;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.additional.ObjectCheckBox;

public class Groups2GoodsPerspective extends JPanel implements
		ActionListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;
	private Goods2GroupsLinkPanel parentPanel;
	private JTable table;
	private JPanel pnlGoods;
	/**
	 * Stays null until a row is chosen; fillGoodsList resets it to null so that the next
	 * valueChanged call cannot skip the refresh.
	 */
	private ProductsGroup selectedGroup = null;

	public Groups2GoodsPerspective(Goods2GroupsLinkPanel parent) {
		super();

		this.parentPanel = parent;

		setLayout(new GridLayout(1, 0, 0, 0));

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(panel);
		panel.setLayout(new GridLayout(1, 0, 0, 0));

		JSplitPane splitPane = new JSplitPane();
		splitPane.setDividerLocation(200);
		// keep the divider centred when the container is resized
		splitPane.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
			@Override
			public void ancestorResized(HierarchyEvent e) {
				// Centres the divider from the width of this panel's parent, for example (810 -
				// 10) / 2 - 10 = 390.
				splitPane.setDividerLocation((getParent().getWidth() - splitPane
						.getDividerSize()) / 2 - 10);
			}
		});
		panel.add(splitPane);

		JPanel panelGroups = new JPanel();
		splitPane.setLeftComponent(panelGroups);
		GridBagLayout gbl_panelGroups = new GridBagLayout();
		gbl_panelGroups.columnWidths = new int[] { 0, 0 };
		gbl_panelGroups.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelGroups.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		// Row 1 carries all the vertical weight, so the scroll pane takes the extra height while
		// the label keeps its natural size.
		gbl_panelGroups.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panelGroups.setLayout(gbl_panelGroups);

		JLabel lblGroups = new JLabel("Группы");
		GridBagConstraints gbc_lblGroups = new GridBagConstraints();
		gbc_lblGroups.insets = new Insets(0, 0, 5, 0);
		gbc_lblGroups.anchor = GridBagConstraints.WEST;
		gbc_lblGroups.gridx = 0;
		gbc_lblGroups.gridy = 0;
		panelGroups.add(lblGroups, gbc_lblGroups);

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		panelGroups.add(scrollPane, gbc_scrollPane);

		table = new JTable(new GroupsModel());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		table.setFillsViewportHeight(true);
		table.setRowHeight(20);
		// Caps the number column at 60 pixels so that the name column gets the remaining width.
		table.getColumnModel().getColumn(0).setMaxWidth(60);
		scrollPane.setViewportView(table);

		JPanel panelGoods = new JPanel();
		splitPane.setRightComponent(panelGoods);
		GridBagLayout gbl_panelGoods = new GridBagLayout();
		gbl_panelGoods.columnWidths = new int[] { 0, 0 };
		gbl_panelGoods.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelGoods.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panelGoods.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panelGoods.setLayout(gbl_panelGoods);

		JLabel lblGoods = new JLabel("Товары");
		GridBagConstraints gbc_lblGoods = new GridBagConstraints();
		gbc_lblGoods.insets = new Insets(0, 0, 5, 0);
		gbc_lblGoods.anchor = GridBagConstraints.WEST;
		gbc_lblGoods.gridx = 0;
		gbc_lblGoods.gridy = 0;
		panelGoods.add(lblGoods, gbc_lblGoods);

		JScrollPane spGoods = new JScrollPane();
		GridBagConstraints gbc_spGoods = new GridBagConstraints();
		gbc_spGoods.fill = GridBagConstraints.BOTH;
		gbc_spGoods.gridx = 0;
		gbc_spGoods.gridy = 1;
		panelGoods.add(spGoods, gbc_spGoods);

		pnlGoods = new JPanel();
		spGoods.setViewportView(pnlGoods);
		pnlGoods.setBackground(Color.WHITE);
		pnlGoods.setLayout(new BoxLayout(pnlGoods, BoxLayout.Y_AXIS));
	}

	public void actionPerformed(ActionEvent e) {
		ObjectCheckBox checkBox = (ObjectCheckBox) e.getSource();
		// For a button, getSelectedObjects returns null when the box is not selected, so a
		// non-null result means it was just ticked.
		boolean selected = checkBox.getSelectedObjects() != null;
		Product good = (Product) checkBox.getObject();
		String goodsCode = good.getCode();

		if (selected) {
			// Both link directions are updated together, so the group's code list and the good's
			// group numbers stay consistent.
			selectedGroup.getProductsCodes().add(goodsCode);
			good.getGroupNumbers().add(selectedGroup.getNumber());
		} else {
			selectedGroup.getProductsCodes().remove(goodsCode);
			// Boxing makes this call remove the group number as a value; on a List, an int
			// argument would instead select remove(int index).
			good.getGroupNumbers().remove(Integer.valueOf(selectedGroup.getNumber()));
		}

		parentPanel.setModified(true);
	}

	public void valueChanged(ListSelectionEvent e) {
		// нет выбранной строки
		if (table.getSelectedRow() < 0) return;

		ProductsGroup currentGroup = ((GroupsModel) table.getModel())
				.getGroup(table.getSelectedRow());

		// Selecting the same group again leaves the checkbox states untouched.
		if (currentGroup.equals(selectedGroup)) {
			return;
		}

		selectedGroup = currentGroup;

		selectGroup();
	}

	public void fillGoodsList() {
		// Both lists are needed before anything is built; if either is missing, the panel is left
		// as it was.
		if (parentPanel.getGroups() == null) {
			return;
		}

		if (parentPanel.getGoods() == null) {
			return;
		}

		int i = 0;

		LocalSettings.getInstance().setBusy();
		pnlGoods.removeAll();
		for (Product good : parentPanel.getGoods()) {
			String caption = new StringBuilder()
					.append("<HTML><TABLE><TR><TD width=\"40px\">")
					.append(good.getCode()).append("</TD><TD>")
					.append(good.getName()).append("</TD></TR></TABLE></HTML>")
					.toString();
			// The box carries its Product, so actionPerformed and selectGroup can read it back
			// from the event source or the component.
			JCheckBox checkBox = new ObjectCheckBox(caption, good, i);
			checkBox.setBackground(pnlGoods.getBackground());
			// Boxes stay disabled until a group is chosen, so actionPerformed always has a
			// selectedGroup to edit.
			checkBox.setEnabled(false);
			checkBox.addActionListener(this);
			pnlGoods.add(checkBox);
			i++;
		}

		// GroupsModel stores no rows and reads the parent's list on every call, so the table is
		// refreshed to pick up the current groups.
		table.updateUI();

		if (table.getRowCount() > 0) {
			// Selecting row 0 may fire no event if it was already selected, so selectedGroup is
			// cleared and valueChanged is called explicitly to tick the first group's goods.
			table.setRowSelectionInterval(0, 0);
			selectedGroup = null;
			valueChanged(null);
		}

		LocalSettings.getInstance().setIdle();
	}

	/**
	 * Maps table row n straight to index n of the parent's group list, with the number in column 0
	 * and the name in column 1.
	 */
	private class GroupsModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		public ProductsGroup getGroup(int rowIndex) {
			return parentPanel.getGroups().get(rowIndex);
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return "Номер";
			case 1:
				return "Наименование";
			}
			return null;
		}

		@Override
		public int getRowCount() {
			if (parentPanel.getGroups() == null) {
				return 0;
			}
			return parentPanel.getGroups().size();
		}

		public Object getValueAt(int row, int column) {
			try {
				switch (column) {
				case 0:
					return parentPanel.getGroups().get(row).getNumber();
				case 1:
					return parentPanel.getGroups().get(row).getName();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Takes the column type from the first row; with no groups it falls back to the
			// default class.
			Object o = getValueAt(0, columnIndex);
			if (o == null) {
				return super.getColumnClass(columnIndex);
			}
			return o.getClass();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The table is for choosing a group only, so no cell can be edited.
			return false;
		}
	}

	private void selectGroup() {
		// The cast relies on fillGoodsList filling pnlGoods with nothing but ObjectCheckBox
		// instances.
		for (Component cb : pnlGoods.getComponents()) {
			ObjectCheckBox box = (ObjectCheckBox) cb;
			
			box.setEnabled(selectedGroup != null);
			
			Product good = (Product) box.getObject();
			String goodsCode = good.getCode();
			
			// Calling setSelected does not fire an ActionEvent, so restoring the ticks here never
			// reaches actionPerformed or changes the data.
			box.setSelected(selectedGroup.getProductsCodes().contains(goodsCode)); 
		}
	}
}
