/*
 * Edits department-to-scales links from the department side: a split pane shows departments on the
 * left and one check box per scales on the right. Both lists read data owned by the
 * DevicesLinksPanel parent. Choosing a department ticks the boxes of the scales whose numbers
 * appear in that department's list. Ticking or clearing a box updates the parent's link list, the
 * department's scales numbers and the scales' department numbers together, then marks the parent
 * modified. selectActive re-applies the current row after the parent's data changes.
 */
package ru.garveza.set.scalemanager.links;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.garveza.Department;
import ru.garveza.DepartmentToScalesLink;
import ru.garveza.Scales;
import ru.garveza.set.scalemanager.additional.ObjectCheckBox;

public class ByDepartsPerspective extends JPanel implements ActionListener, ListSelectionListener 
{
	private static final long serialVersionUID = 1L;
	private JList listDeparts;
	private JPanel listDevices;
	/**
	 * Row of the department whose links the boxes show; -1 means none, and then every box is
	 * disabled.
	 */
	private int selectedDepartIndex = -1;
	/**
	 * Owner of the department, scales and link lists; every read and write in this class goes
	 * through it.
	 */
	private DevicesLinksPanel parent;

	public ByDepartsPerspective(DevicesLinksPanel parent) 
	{
		this.parent = parent;
		final JSplitPane splitPane = new JSplitPane();
		// keep the divider centred when the container is resized
		splitPane.addHierarchyBoundsListener(new HierarchyBoundsAdapter() 
		{
			@Override
			public void ancestorResized(HierarchyEvent e) 
			{
				// Halves the width of the container holding this panel, less the 5+5 pixel border
				// and the divider: a width of 610 with a 10-pixel divider puts the divider at (610
				// - 10 - 10) / 2 = 295.
				splitPane.setDividerLocation((getParent().getWidth() - 10 - splitPane.getDividerSize()) / 2);
			}
		});
		splitPane.setOneTouchExpandable(true);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_splitPane = new GridBagConstraints();
		gbc_splitPane.gridwidth = 2;
		gbc_splitPane.fill = GridBagConstraints.BOTH;
		gbc_splitPane.gridx = 0;
		gbc_splitPane.gridy = 0;
		add(splitPane, gbc_splitPane);
		JPanel departsPanel = new JPanel();
		splitPane.setLeftComponent(departsPanel);
		GridBagLayout gbl_departsPanel = new GridBagLayout();
		gbl_departsPanel.columnWidths = new int[] {0, 0};
		gbl_departsPanel.rowHeights = new int[] {0, 0, 0};
		gbl_departsPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_departsPanel.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		departsPanel.setLayout(gbl_departsPanel);
		JLabel lblDeparts = new JLabel("Отделы");
		GridBagConstraints gbc_lblDeparts = new GridBagConstraints();
		gbc_lblDeparts.anchor = GridBagConstraints.WEST;
		gbc_lblDeparts.insets = new Insets(0, 0, 5, 0);
		gbc_lblDeparts.gridx = 0;
		gbc_lblDeparts.gridy = 0;
		departsPanel.add(lblDeparts, gbc_lblDeparts);
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		departsPanel.add(scrollPane, gbc_scrollPane);
		listDeparts = new JList(new DepartsModel());
		listDeparts.addListSelectionListener(this);
		scrollPane.setViewportView(listDeparts);
		JPanel devicesPanel = new JPanel();
		splitPane.setRightComponent(devicesPanel);
		GridBagLayout gbl_devicesPanel = new GridBagLayout();
		gbl_devicesPanel.columnWidths = new int[] {0, 0};
		gbl_devicesPanel.rowHeights = new int[] {0, 0, 0};
		gbl_devicesPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_devicesPanel.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		devicesPanel.setLayout(gbl_devicesPanel);
		JLabel lblDevices = new JLabel("Устройства");
		GridBagConstraints gbc_lblDevices = new GridBagConstraints();
		gbc_lblDevices.anchor = GridBagConstraints.WEST;
		gbc_lblDevices.insets = new Insets(0, 0, 5, 0);
		gbc_lblDevices.gridx = 0;
		gbc_lblDevices.gridy = 0;
		devicesPanel.add(lblDevices, gbc_lblDevices);
		JScrollPane devicesScrollPane = new JScrollPane();
		GridBagConstraints gbc_devicesScrollPane = new GridBagConstraints();
		gbc_devicesScrollPane.fill = GridBagConstraints.BOTH;
		gbc_devicesScrollPane.gridx = 0;
		gbc_devicesScrollPane.gridy = 1;
		devicesPanel.add(devicesScrollPane, gbc_devicesScrollPane);
		listDevices = new JPanel();
		listDevices.setBackground(Color.WHITE);
		listDevices.setLayout(new BoxLayout(listDevices, BoxLayout.Y_AXIS));
		devicesScrollPane.setViewportView(listDevices);
		// Boxes start disabled; selecting row 0 next fires valueChanged, which enables them and
		// ticks those linked to the first department. With no departments they stay disabled.
		fillDevicesList(parent.getScalesList());
		if (listDeparts.getModel().getSize() > 0) listDeparts.setSelectedIndex(0);
	}

	/**
	 * List model that ignores its own storage and reads the parent's department list on every
	 * call, so it reflects changes to that list without holding a copy; each row reads as the
	 * department number, a dot and the name.
	 */
	private class DepartsModel extends DefaultListModel 
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Object getElementAt(int index) 
		{
			return "" + parent.getDepartList().get(index).getDepartmentNumber() + ". " + parent.getDepartList().get(index).getDepartmentName();
		}

		@Override
		public int getSize() 
		{
		    return parent.getDepartList().size();
		}
	}

	/**
	 * Boxes are enabled only after selectDepart has run for a valid row, so selectedDepartIndex
	 * points at a real department here. getSelectedObjects is non-null exactly when the box is now
	 * ticked. Ticking adds the link and records each number on the other side; clearing removes
	 * the same three entries, keeping the link list and both number lists in step.
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		ObjectCheckBox checkBox = (ObjectCheckBox) e.getSource();
		if (checkBox.getObject() instanceof Scales) 
		{
			Scales device = (Scales) checkBox.getObject();
			Integer departNumber = parent.getDepartList().get(selectedDepartIndex).getDepartmentNumber();
			Integer deviceNumber = device.getScalesNumber();
			boolean selected = checkBox.getSelectedObjects() != null;
			DepartmentToScalesLink link = new DepartmentToScalesLink(departNumber, deviceNumber);
			if (selected) 
			{
				parent.getDepartLinks().add(link);
				parent.getDepartList().get(listDeparts.getSelectedIndex()).getScalesNumberList().add(deviceNumber);
				parent.getScalesList().get(checkBox.getIndex()).getDepartmentNumbersList().add(departNumber);
			} 
			else
			{
				parent.getDepartLinks().remove(link);
				// deviceNumber and departNumber are Integer objects, so remove deletes them as
				// values rather than treating them as positions in the list.
				parent.getDepartList().get(listDeparts.getSelectedIndex()).getScalesNumberList().remove(deviceNumber);
				parent.getScalesList().get(checkBox.getIndex()).getDepartmentNumbersList().remove(departNumber);
			}
			parent.setModified(true);
		}
	}

	/**
	 * Rebuilds one box per scales, in list order; the stored position i lets actionPerformed find
	 * the same scales in the parent's list. New boxes are disabled and stay so until selectDepart
	 * runs for a different row, for example through selectActive.
	 */
	public void fillDevicesList(List<Scales> scalesList) 
	{
		int i = 0;
		listDevices.removeAll();
		for (Scales device: scalesList) 
		{
			JCheckBox checkBox = new ObjectCheckBox("" + device.getScalesNumber() + ". " + device.getScalesName(), device, i);
			checkBox.setBackground(listDevices.getBackground());
			checkBox.setEnabled(false);
			checkBox.addActionListener(this);
			listDevices.add(checkBox);
			i++;
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) 
	{
		selectDepart(listDeparts.getSelectedIndex());
	}

	/**
	 * For a valid row, enables the boxes and ticks each one whose scales number appears in that
	 * department's list; a department listing [2, 5] ticks the boxes of scales 2 and 5 and clears
	 * the rest.
	 */
	private void selectDepart(int selectedIndex) 
	{
		// Drops repeated events for the row already shown, such as those a JList fires while a
		// selection is still adjusting.
		if (selectedDepartIndex == selectedIndex) return;
		selectedDepartIndex = selectedIndex;
		for (Component cb: listDevices.getComponents()) ((ObjectCheckBox) cb).setEnabled(selectedDepartIndex > -1);
		if (selectedDepartIndex < 0) return;
		Department dep = parent.getDepartList().get(selectedIndex);
		List<Integer> scalesLinked = dep.getScalesNumberList();
		for (Component c: listDevices.getComponents())
		{
			ObjectCheckBox cb = (ObjectCheckBox) c;
			Scales device = (Scales) cb.getObject();
			Integer number = device.getScalesNumber();
			cb.setSelected(scalesLinked.indexOf(number) > -1);
		}
	}

	/**
	 * Re-applies the remembered department row after the parent's lists have changed.
	 */
	public void selectActive() 
	{
		int i = selectedDepartIndex;
		// reset so that the selection is applied again
		selectedDepartIndex = -1;
		// If the list has shrunk below the remembered row, nothing is applied. Otherwise, whether
		// or not setSelectedIndex fires an event, the direct call makes sure the row is applied;
		// if the event already did so, the guard turns the second call into a no-op.
		if (listDeparts.getModel().getSize() > i)
		{
			listDeparts.setSelectedIndex(i);
			selectDepart(i);
		}
	}
}
