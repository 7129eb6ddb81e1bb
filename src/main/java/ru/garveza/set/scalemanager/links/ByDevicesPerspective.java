/*
 * Edits links from the scales side: a list of scales sits beside two columns of check boxes, one
 * for departments and one for product groups, all read from the DevicesLinksPanel parent.
 * Selecting a scales ticks the departments and groups whose numbers appear in its lists. Clicking
 * a box adds or removes a department or group link in the parent, plus the matching numbers on
 * both ends, then marks the parent modified. The fill methods rebuild the box columns, and
 * selectActive reloads the scales list and re-applies the remembered row.
 */
package ru.garveza.set.scalemanager.links;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.garveza.Department;
import ru.garveza.DepartmentToScalesLink;
import ru.garveza.GroupToScalesLink;
import ru.garveza.ProductsGroup;
import ru.garveza.Scales;
import ru.garveza.set.scalemanager.additional.ObjectCheckBox;
import ru.garveza.set.scalemanager.models.DevicesListModel;

public class ByDevicesPerspective extends JPanel implements ActionListener, ListSelectionListener 
{
	private static final long serialVersionUID = 1L;
	private JList listDevices;
	private JPanel listDepart;
	private JPanel listGoodsGroup;
	/**
	 * Row of the scales whose links the boxes show; -1 means none, and then both box columns are
	 * disabled.
	 */
	private int selectedDeviceIndex = -1;
	private DevicesLinksPanel parent;

	public ByDevicesPerspective(DevicesLinksPanel parent) 
	{
		this.parent = parent;
		setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gbl_this = new GridBagLayout();
		// Three equally weighted columns (scales, departments, product groups); the widths are
		// minimums, and extra space is shared out evenly as the panel grows.
		gbl_this.columnWidths = new int[] {139, 139, 148, 0};
		gbl_this.rowHeights = new int[] {0, 0, 0};
		gbl_this.columnWeights = new double[]{1.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_this.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		setLayout(gbl_this);
		JLabel lblDevices = new JLabel("Устройства");
		GridBagConstraints gbc_lblDevices = new GridBagConstraints();
		gbc_lblDevices.anchor = GridBagConstraints.WEST;
		gbc_lblDevices.insets = new Insets(0, 0, 5, 5);
		gbc_lblDevices.gridx = 0;
		gbc_lblDevices.gridy = 0;
		add(lblDevices, gbc_lblDevices);
		JLabel lblDeparts = new JLabel("Отделы");
		GridBagConstraints gbc_lblDeparts = new GridBagConstraints();
		gbc_lblDeparts.anchor = GridBagConstraints.WEST;
		gbc_lblDeparts.insets = new Insets(0, 0, 5, 5);
		gbc_lblDeparts.gridx = 1;
		gbc_lblDeparts.gridy = 0;
		add(lblDeparts, gbc_lblDeparts);
		JLabel lblGoodsGroups = new JLabel("Группы товаров");
		GridBagConstraints gbc_lblGoodsGroups = new GridBagConstraints();
		gbc_lblGoodsGroups.anchor = GridBagConstraints.WEST;
		gbc_lblGoodsGroups.insets = new Insets(0, 0, 5, 0);
		gbc_lblGoodsGroups.gridx = 2;
		gbc_lblGoodsGroups.gridy = 0;
		add(lblGoodsGroups, gbc_lblGoodsGroups);
		JScrollPane devicesScroll = new JScrollPane();
		GridBagConstraints gbc_devicesScroll = new GridBagConstraints();
		gbc_devicesScroll.insets = new Insets(0, 0, 0, 5);
		gbc_devicesScroll.fill = GridBagConstraints.BOTH;
		gbc_devicesScroll.gridx = 0;
		gbc_devicesScroll.gridy = 1;
		add(devicesScroll, gbc_devicesScroll);
		listDevices = new JList(new DevicesListModel(parent.getScalesList()));
		listDevices.addListSelectionListener(this);
		devicesScroll.setViewportView(listDevices);
		JScrollPane scrollDepartList = new JScrollPane();
		GridBagConstraints gbc_scrollDepartList = new GridBagConstraints();
		gbc_scrollDepartList.insets = new Insets(0, 0, 0, 5);
		gbc_scrollDepartList.fill = GridBagConstraints.BOTH;
		gbc_scrollDepartList.gridx = 1;
		gbc_scrollDepartList.gridy = 1;
		add(scrollDepartList, gbc_scrollDepartList);
		listDepart = new JPanel();
		listDepart.setBackground(Color.WHITE);
		scrollDepartList.setViewportView(listDepart);
		listDepart.setLayout(new BoxLayout(listDepart, BoxLayout.Y_AXIS));
		JScrollPane scrollGoodsGroupList = new JScrollPane();
		GridBagConstraints gbc_scrollGoodsGroupList = new GridBagConstraints();
		gbc_scrollGoodsGroupList.fill = GridBagConstraints.BOTH;
		gbc_scrollGoodsGroupList.gridx = 2;
		gbc_scrollGoodsGroupList.gridy = 1;
		add(scrollGoodsGroupList, gbc_scrollGoodsGroupList);
		listGoodsGroup = new JPanel();
		listGoodsGroup.setBackground(Color.WHITE);
		scrollGoodsGroupList.setViewportView(listGoodsGroup);
		listGoodsGroup.setLayout(new BoxLayout(listGoodsGroup, BoxLayout.Y_AXIS));
		// Both columns are built disabled; selecting row 0 then fires valueChanged, which enables
		// them and ticks the first scales' links.
		fillDepartList(parent.getDepartList());
		fillGoodsGroupList(parent.getGoodsGroupList());
		if (listDevices.getModel().getSize() > 0) listDevices.setSelectedIndex(0);
	}

	/**
	 * One box per department in list order; position i lets actionPerformed reach the same
	 * department in the parent's list. Boxes are created disabled and stay so until selectScale
	 * runs for a different row, for example through selectActive.
	 */
	public void fillDepartList(List<Department> departList) 
	{
		listDepart.removeAll();
		int i = 0;
		for (Department depart: departList) 
		{
			JCheckBox checkBox = new ObjectCheckBox("" + depart.getDepartmentNumber() + ". " + depart.getDepartmentName(), depart, i);
			checkBox.setBackground(listDepart.getBackground());
			checkBox.setEnabled(false);
			checkBox.addActionListener(this);
			listDepart.add(checkBox);
			i++;
		}
	}

	/**
	 * Works like fillDepartList for product groups; getIndex later picks the group out of the
	 * parent's goods group list.
	 */
	public void fillGoodsGroupList(List<ProductsGroup> goodsGroupList) 
	{
		listGoodsGroup.removeAll();
		int i = 0;
		for (ProductsGroup goodsGroup: goodsGroupList) 
		{
			JCheckBox checkBox = new ObjectCheckBox("" + goodsGroup.getNumber() + ". " + goodsGroup.getName(), goodsGroup, i);
			checkBox.setBackground(listGoodsGroup.getBackground());
			checkBox.setEnabled(false);
			checkBox.addActionListener(this);
			listGoodsGroup.add(checkBox);
			i++;
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) 
	{
		selectScale(listDevices.getSelectedIndex());
	}

	private void selectScale(int selectedIndex) 
	{
		// Ignores repeated events for the row already shown, such as those a JList fires while a
		// selection is adjusting.
		if (selectedDeviceIndex == selectedIndex) return;
		selectedDeviceIndex = selectedIndex;
		for (Component cb: listDepart.getComponents()) ((ObjectCheckBox) cb).setEnabled(selectedDeviceIndex > -1);
		for (Component cb: listGoodsGroup.getComponents()) ((ObjectCheckBox) cb).setEnabled(selectedDeviceIndex > -1);
		// With no scales selected it stops here, leaving the ticks as they were but making the
		// boxes unclickable.
		if (selectedDeviceIndex < 0) return;
		Scales device = parent.getScalesList().get(selectedIndex);
		List<Integer> departsLinked = device.getDepartmentNumbersList();
		List<Integer> groupsLinked = device.getProductsGroupsList();
		// A box is ticked when its department number is in the scales' department list; a list of
		// [1, 4] ticks departments 1 and 4 and clears the others. The group loop below follows the
		// same rule against the product group list.
		for (Component c: listDepart.getComponents())
		{
			ObjectCheckBox cb = (ObjectCheckBox) c;
			Department dep = (Department) cb.getObject();
			Integer number = dep.getDepartmentNumber();
			cb.setSelected(departsLinked.indexOf(number) > -1);
		}
		for (Component c: listGoodsGroup.getComponents()) 
		{
			ObjectCheckBox cb = (ObjectCheckBox) c;
			ProductsGroup group = (ProductsGroup) cb.getObject();
			Integer number = group.getNumber();
			cb.setSelected(groupsLinked.indexOf(number) > -1);
		}
	}

	/**
	 * Boxes are enabled only after selectScale has run for a valid row, so selectedDeviceIndex
	 * points at a real scales and scaleNumber can be read before the type check.
	 * getSelectedObjects is non-null exactly when the box is now ticked.
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		ObjectCheckBox checkBox = (ObjectCheckBox) e.getSource();
		Integer scaleNumber = parent.getScalesList().get(selectedDeviceIndex).getScalesNumber();
		boolean selected = checkBox.getSelectedObjects() != null;
		// Department boxes change the department link list, and product group boxes change the
		// group link list. Each branch adds or removes the link, the number on the scales and the
		// scales number on the department or group, so the three stay in step.
		if (checkBox.getObject() instanceof Department) 
		{
			Department depart = (Department) checkBox.getObject();
			int number = depart.getDepartmentNumber();
			DepartmentToScalesLink link = new DepartmentToScalesLink(number, scaleNumber);
			if (selected) 
			{
				parent.getDepartLinks().add(link);
			    parent.getScalesList().get(listDevices.getSelectedIndex()).getDepartmentNumbersList().add(number);
			    parent.getDepartList().get(checkBox.getIndex()).getScalesNumberList().add(scaleNumber);
			} 
			else 
			{
				parent.getDepartLinks().remove(link);
			    // Boxing number as an Integer makes remove delete that value; a plain int argument
			    // would pick the overload that removes by position.
			    parent.getScalesList().get(listDevices.getSelectedIndex()).getDepartmentNumbersList().remove(Integer.valueOf(number));
			    parent.getDepartList().get(checkBox.getIndex()).getScalesNumberList().remove(scaleNumber);
			}
		} 
		else if (checkBox.getObject() instanceof ProductsGroup)
		{
			ProductsGroup group = (ProductsGroup) checkBox.getObject();
			int number = group.getNumber();
			GroupToScalesLink link = new GroupToScalesLink(number, scaleNumber);
			if (selected) 
			{
				parent.getGroupLinks().add(link);
			    parent.getScalesList().get(listDevices.getSelectedIndex()).getProductsGroupsList().add(number);
			    parent.getGoodsGroupList().get(checkBox.getIndex()).getScalesNumbers().add(scaleNumber);
			} 
			else 
			{
			    parent.getGroupLinks().remove(link);
				parent.getScalesList().get(listDevices.getSelectedIndex()).getProductsGroupsList().remove(Integer.valueOf(number));
				parent.getGoodsGroupList().get(checkBox.getIndex()).getScalesNumbers().remove(scaleNumber);
			}
		}
		parent.setModified(true);
	}

	/**
	 * Re-applies the remembered scales row after the parent's data changes.
	 */
	public void selectActive() 
	{
		int i = selectedDeviceIndex;
		// reset so that the selection is applied again
		selectedDeviceIndex = -1;
		// Cancel reloads the parent's scales list, so the list shows that one; if it is now too
		// short for row i, nothing is selected and the boxes stay disabled.
		listDevices.setModel(new DevicesListModel(parent.getScalesList()));
		// Whether or not setSelectedIndex fires an event, the direct selectScale call makes sure
		// row i is applied; if the event already did so, the reset guard turns the second call
		// into a no-op.
		if (listDevices.getModel().getSize() > i) 
		{
			listDevices.setSelectedIndex(i);
			selectScale(i);
		}
	}
}
