/*
 * Edits links between goods groups and scales in a split view: the left list shows groups read
 * live from the parent panel, and the right pane holds one checkbox per scales. Selecting a group
 * goes through valueChanged to selectGoodsGroup, which enables the checkboxes and ticks those
 * whose scales number is in that group's list. Toggling a box in actionPerformed updates three
 * parent structures together (the link list, the group's scales numbers and the scales' group
 * numbers) and flags the parent as modified. fillDevicesList must run before a group is selected,
 * because selection only touches boxes that already exist.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.garveza.GroupToScalesLink;
import ru.garveza.ProductsGroup;
import ru.garveza.Scales;
import ru.garveza.set.scalemanager.additional.ObjectCheckBox;

public class ByGoodsGroupPerspective extends JPanel implements ActionListener, ListSelectionListener {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Cached index of the group whose links are shown; -1 means none, and selectGoodsGroup skips
	 * all work when asked for the same value.
	 */
	private int selectedGoodsGroupIndex = -1;
	private JList listGoodsGroups;
	/**
	 * Holds only ObjectCheckBox children, which the casts in selectGoodsGroup rely on.
	 */
	private JPanel listDevices;
	
	private DevicesLinksPanel parent;

	public ByGoodsGroupPerspective(DevicesLinksPanel parent) {
		
		this.parent = parent;
		
		final JSplitPane splitPane = new JSplitPane();
		splitPane.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {					
			@Override
			public void ancestorResized(HierarchyEvent e) {					
				// Keeps the divider centred on resize: a parent 810 pixels wide with a 10-pixel
				// divider puts it at (810 - 10 - 10) / 2 = 395.
				splitPane.setDividerLocation((getParent().getWidth() - 10 - splitPane.getDividerSize())/2);
			}				
		});
		splitPane.setOneTouchExpandable(true);
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_splitPane = new GridBagConstraints();
		gbc_splitPane.gridwidth = 2;
		gbc_splitPane.fill = GridBagConstraints.BOTH;
		gbc_splitPane.gridx = 0;
		gbc_splitPane.gridy = 0;
		add(splitPane, gbc_splitPane);
		
		JPanel pnlGoodsGroups = new JPanel();
		splitPane.setLeftComponent(pnlGoodsGroups);
		GridBagLayout gbl_pnlGoodsGroups = new GridBagLayout();
		gbl_pnlGoodsGroups.columnWidths = new int[]{0, 0};
		gbl_pnlGoodsGroups.rowHeights = new int[]{0, 0, 0};
		gbl_pnlGoodsGroups.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_pnlGoodsGroups.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		pnlGoodsGroups.setLayout(gbl_pnlGoodsGroups);
		
		JLabel lblGoodsGroups = new JLabel("Группы товаров");
		GridBagConstraints gbc_lblGoodsGroups = new GridBagConstraints();
		gbc_lblGoodsGroups.anchor = GridBagConstraints.WEST;
		gbc_lblGoodsGroups.insets = new Insets(0, 0, 5, 0);
		gbc_lblGoodsGroups.gridx = 0;
		gbc_lblGoodsGroups.gridy = 0;
		pnlGoodsGroups.add(lblGoodsGroups, gbc_lblGoodsGroups);
		
		JScrollPane scrGoodsGroups = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		pnlGoodsGroups.add(scrGoodsGroups, gbc_scrollPane);		
		
		listGoodsGroups = new JList(new GoodsGroupsModel());
		listGoodsGroups.addListSelectionListener(this);
		scrGoodsGroups.setViewportView(listGoodsGroups);
		
		JPanel pnlDevices = new JPanel();
		splitPane.setRightComponent(pnlDevices);
		GridBagLayout gbl_pnlDevices = new GridBagLayout();
		gbl_pnlDevices.columnWidths = new int[]{0, 0};
		gbl_pnlDevices.rowHeights = new int[]{0, 0, 0};
		gbl_pnlDevices.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_pnlDevices.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		pnlDevices.setLayout(gbl_pnlDevices);
		
		JLabel lblDevices = new JLabel("Устройства");
		GridBagConstraints gbc_lblDevices = new GridBagConstraints();
		gbc_lblDevices.anchor = GridBagConstraints.WEST;
		gbc_lblDevices.insets = new Insets(0, 0, 5, 0);
		gbc_lblDevices.gridx = 0;
		gbc_lblDevices.gridy = 0;
		pnlDevices.add(lblDevices, gbc_lblDevices);
		
		JScrollPane scrDevices = new JScrollPane();
		GridBagConstraints gbc_scrDevices = new GridBagConstraints();
		gbc_scrDevices.fill = GridBagConstraints.BOTH;
		gbc_scrDevices.gridx = 0;
		gbc_scrDevices.gridy = 1;
		pnlDevices.add(scrDevices, gbc_scrDevices);
		
		listDevices = new JPanel();
		listDevices.setBackground(Color.WHITE);
		listDevices.setLayout(new BoxLayout(listDevices, BoxLayout.Y_AXIS));
		scrDevices.setViewportView(listDevices);
		
		// Boxes are built first so that the initial selection below has boxes to enable and tick.
		fillDevicesList(parent.getScalesList());
		
		// Selecting row 0 fires valueChanged, which enables the boxes; with no groups they stay
		// disabled.
		if (listGoodsGroups.getModel().getSize() > 0)
			listGoodsGroups.setSelectedIndex(0);
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		ObjectCheckBox src = (ObjectCheckBox)e.getSource();
		
		if (src.getObject() instanceof Scales) {
			
			Scales scales = (Scales)src.getObject();
			Integer groupNum = parent.getGoodsGroupList().get(selectedGoodsGroupIndex).getNumber();
			Integer scalesNum = scales.getScalesNumber();
			// AbstractButton returns null from getSelectedObjects when unticked, so non-null means
			// the box is now checked.
			boolean linked = src.getSelectedObjects() != null;
			
			GroupToScalesLink gr2scalesLnk = new GroupToScalesLink(groupNum, scalesNum);
			
			if (linked) {				
				parent.getGroupLinks().add(gr2scalesLnk);				
				parent.getGoodsGroupList().get(listGoodsGroups.getSelectedIndex()).getScalesNumbers().add(scalesNum);
				// getIndex is the box's position from fillDevicesList, so it matches the scales
				// list only while that list keeps its order.
				parent.getScalesList().get(src.getIndex()).getProductsGroupsList().add(groupNum);				
			}
			else {				
				// Removes by equality against a freshly built link, not by identity.
				parent.getGroupLinks().remove(gr2scalesLnk);				
				// The Integer argument selects List.remove(Object), so the value is removed rather
				// than the element at that position.
				parent.getGoodsGroupList().get(listGoodsGroups.getSelectedIndex()).getScalesNumbers().remove(scalesNum);
				parent.getScalesList().get(src.getIndex()).getProductsGroupsList().remove(groupNum);
			}			
		}
		
		// Set on every action, including boxes whose object is not Scales.
		parent.setModified(true);
		
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		
		selectGoodsGroup(listGoodsGroups.getSelectedIndex());
		
	}
	
	private void selectGoodsGroup(int selectedIndex) {		
		
		if (selectedGoodsGroupIndex == selectedIndex)
			return;
		
		selectedGoodsGroupIndex = selectedIndex;
		
		// Clearing the selection passes -1, which disables every box but leaves its tick
		// unchanged.
		for (Component c : listDevices.getComponents())
			((ObjectCheckBox)c).setEnabled(selectedGoodsGroupIndex > -1);
		
		if (selectedGoodsGroupIndex < 0)
			return;
		
		ProductsGroup selectedGroup = parent.getGoodsGroupList().get(selectedIndex);
		
		List<Integer> scalesLinked = selectedGroup.getScalesNumbers();
		for (Component c : listDevices.getComponents()) {
			ObjectCheckBox cb = (ObjectCheckBox)c;
			Scales scales = (Scales)cb.getObject();
			Integer num = scales.getScalesNumber();
			// indexOf above -1 means the group lists this scales number.
			cb.setSelected(scalesLinked.indexOf(num) > -1);
		}		
	}	
	
	public void fillDevicesList(List<Scales> scalesList) {
			
		listDevices.removeAll();
		int i = 0;
		for (Scales scales : scalesList) {
			// i records each box's position in scalesList for actionPerformed; boxes start
			// disabled until a group is selected.
			JCheckBox cb = new ObjectCheckBox(scales.getScalesNumber() + ". " + scales.getScalesName(), scales, i++);
			cb.setBackground(listDevices.getBackground());
			cb.setEnabled(false);
			cb.addActionListener(this);
			listDevices.add(cb);
		}			
	}
	
	/**
	 * Stores no elements: size and text are read from the parent's group list on each call, so
	 * number 3 named Fish shows as "3. Fish".
	 */
	private class GoodsGroupsModel extends DefaultListModel {

		private static final long serialVersionUID = 1L;

		@Override
		public Object getElementAt(int index) {
			
			return parent.getGoodsGroupList().get(index).getNumber() + ". " +  parent.getGoodsGroupList().get(index).getName();
		}

		@Override
		public int getSize() {
			
			return parent.getGoodsGroupList().size();
		}
		
	}
	
	public void selectActive() {
		
		int activeIndex = selectedGoodsGroupIndex;
		selectedGoodsGroupIndex = -1;
		// Resetting the cache to -1 stops selectGoodsGroup from returning early. If the old index
		// no longer fits, such as 3 with three groups, nothing is reselected and the cache stays
		// -1.
		if (listGoodsGroups.getModel().getSize() > activeIndex) {
			listGoodsGroups.setSelectedIndex(activeIndex);
			// setSelectedIndex usually fires valueChanged, so this call returns early; it does the
			// work when the row was already selected and no event fired.
			selectGoodsGroup(activeIndex);
		}		
	}
	
}
