/*
 * Shows products in a single-selection table on the left and one check box per product group on
 * the right, split roughly in half. The table model reads the product list of the owning
 * Goods2GroupsLinkPanel directly, so the parent's refresh followed by fillGoodsGroupList is what
 * brings new data in. Selecting a product ticks the boxes of the groups it belongs to. Toggling a
 * box adds or removes the link on both the Product and the ProductsGroup and marks the parent as
 * modified; saving is left to the parent's applyChanges.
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
import ru.garveza.WeightType;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.additional.ObjectCheckBox;
import ru.garveza.set.scalemanager.additional.TableIncSearch;

public class Goods2GroupsPerspective extends JPanel implements ActionListener, ListSelectionListener
{
	private static final long serialVersionUID = 1L;
	private JTable table;
	/**
	 * Product whose links the check boxes show; null until a row is picked, and reset to null by
	 * fillGoodsGroupList to force the boxes to refresh.
	 */
	private Product selectedGood = null;
	/**
	 * Holds only the ObjectCheckBox instances built in fillGoodsGroupList, each carrying a
	 * ProductsGroup; selectGood and actionPerformed cast on that basis.
	 */
	private JPanel pnlGroups;
	
	private Goods2GroupsLinkPanel parentPanel;

	public Goods2GroupsPerspective(Goods2GroupsLinkPanel parentPanel) 
	{
		this.parentPanel = parentPanel;
		
		setLayout(new GridLayout(1, 0, 0, 0));
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(panel_1);
		panel_1.setLayout(new GridLayout(1, 0, 0, 0));
		
		JPanel panel_5 = new JPanel();
		panel_1.add(panel_5);
		panel_5.setLayout(new GridLayout(1, 0, 0, 0));
		
		JSplitPane splitPane = new JSplitPane();
		splitPane.setDividerLocation(200);
		panel_5.add(splitPane);
		
		splitPane.addHierarchyBoundsListener(new HierarchyBoundsAdapter() 
		{
			@Override
			public void ancestorResized(HierarchyEvent e) 
			{
				// getParent here is the parent of this perspective, not of the split pane.
				// Example: a width of 810 with a 10-pixel divider gives (810 - 10) / 2 - 10 = 390.
				splitPane.setDividerLocation((getParent().getWidth() - splitPane.getDividerSize()) / 2 - 10);
			}
		});
		
		JPanel panel = new JPanel();
		splitPane.setLeftComponent(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel lblNewLabel = new JLabel("Товары");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 0);
		gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 1;
		panel.add(scrollPane_1, gbc_scrollPane_1);
		
		// The table is built before any goods are loaded; GoodsModel reports zero rows while the
		// parent's list is null.
		table = new JTable(new GoodsModel());
		table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFillsViewportHeight(true);
		table.getSelectionModel().addListSelectionListener(this);
		
		table.setRowHeight(20);
		table.getColumnModel().getColumn(0).setPreferredWidth(40);
		table.getColumnModel().getColumn(1).setPreferredWidth(30);
		table.getColumnModel().getColumn(2).setPreferredWidth(200);
		
		scrollPane_1.setViewportView(table);
		
		new TableIncSearch(table);
		
		JPanel panel_6 = new JPanel();
		splitPane.setRightComponent(panel_6);
		GridBagLayout gbl_panel_6 = new GridBagLayout();
		gbl_panel_6.columnWidths = new int[]{0, 0};
		gbl_panel_6.rowHeights = new int[]{0, 0, 0};
		gbl_panel_6.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_6.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel_6.setLayout(gbl_panel_6);
		
		JLabel lblNewLabel_1 = new JLabel("Группы");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 0);
		gbc_lblNewLabel_1.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 0;
		panel_6.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		panel_6.add(scrollPane, gbc_scrollPane);
		
		pnlGroups = new JPanel();
		scrollPane.setViewportView(pnlGroups);
		pnlGroups.setBackground(Color.WHITE);
		pnlGroups.setLayout(new BoxLayout(pnlGroups, BoxLayout.Y_AXIS));

	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Boxes stay disabled until selectGood runs for a chosen product, so selectedGood is set
		// whenever this fires.
		ObjectCheckBox checkBox = (ObjectCheckBox)e.getSource();
		// A non-null getSelectedObjects result is taken to mean the box is now checked.
		boolean selected = checkBox.getSelectedObjects() != null;
		ProductsGroup group = (ProductsGroup)checkBox.getObject();
		// Kept as an Integer so the remove below matches by value; on a List, an int argument
		// would be taken as an index.
		Integer numberGroup = group.getNumber();
		
		if (selected)
		{
			// Both sides of the link change together, so whichever list applyChanges sends holds
			// the same links.
			selectedGood.getGroupNumbers().add(numberGroup);
			group.getProductsCodes().add(selectedGood.getCode());
		}
		else
		{
			selectedGood.getGroupNumbers().remove(numberGroup);
			group.getProductsCodes().remove(selectedGood.getCode());
		}
		
		// Lets the parent's Cancel ask before discarding these edits.
		parentPanel.setModified(true);
	}
	/**
	 * Also called directly with a null event from fillGoodsGroupList, so the event argument must
	 * not be used.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) 
	{
		// нет выбранной строки
		if (table.getSelectedRow() < 0) return;
		  
		Product good = ((GoodsModel)table.getModel()).getGood(table.getSelectedRow());
		// Skips rebuilding the box states when a selection event repeats the same product.
		if (good.equals(selectedGood)) return;
		selectedGood = good;

		selectGood();
	      
	}
	
	/**
	 * Rebuilds one disabled box per group, in the parent's sorted order, then selects the first
	 * product so the boxes reflect it. The model fires no change events, so table.updateUI is what
	 * makes the table pick up the new rows. Returns with nothing changed if refresh has not loaded
	 * both lists.
	 */
	public void fillGoodsGroupList()
	{
		if (parentPanel.getGroups() == null) return;
		if (parentPanel.getGoods() == null) return;
		
		int i = 0;
		LocalSettings.getInstance().setBusy();
		// Old boxes are dropped so repeated calls do not stack duplicates.
		pnlGroups.removeAll();
		for (ProductsGroup goodsGroup : parentPanel.getGroups() )
		{
			StringBuilder sb = new StringBuilder("<HTML><TABLE><TR><TD>");
			sb.append(goodsGroup.getNumber());
			sb.append("</TD><TD>");
			sb.append(goodsGroup.getName());
			// The HTML table lays out the group number and name as two cells inside the box label.
			sb.append("</TD></TR></TABLE></HTML>");
			
			ObjectCheckBox checkBox = new ObjectCheckBox(sb.toString(), goodsGroup, i);

			checkBox.setBackground(pnlGroups.getBackground());
			checkBox.setEnabled(false);
			checkBox.addActionListener(this);
			
			pnlGroups.add(checkBox);
			i++;
		}
		
		// принудительно обновляем UI
		table.updateUI();
		
		// для начала текущей выставляется 1-я строка
		if (table.getRowCount() > 0)
		{
			// Setting the selection fires valueChanged only if it changes; clearing selectedGood
			// and calling valueChanged directly makes the boxes follow the first product either
			// way.
			table.setRowSelectionInterval(0, 0);
			
			// принудительно инициируем выбор 1-го товара
			selectedGood = null;
			valueChanged(null);
		}
		LocalSettings.getInstance().setIdle();
	}
	
    /**
     * Read-only view over the parent's product list; row counts and cell values come from that
     * list rather than from DefaultTableModel's own storage.
     */
    private class GoodsModel extends DefaultTableModel
    {
		private static final long serialVersionUID = 1L;

		/**
		 * Takes a model row index, which is a position in the parent's sorted product list.
		 */
		public Product getGood(int row)
        {
        	return parentPanel.getGoods().get(row);
        }
    
        public int getColumnCount()
        {
                return 3;
        }
        
		@Override
		public String getColumnName(int column) 
		{
			switch (column) 
			{
				case 0: return "Код";
				case 1: return "Тип";
				case 2:	return "Наименование";
			}
			
			return null;
		}
        
        public int getRowCount()
        {
        	// The JTable constructor asks for the row count while the list is still null, hence
        	// zero here.
        	if (parentPanel.getGoods() == null) return 0;
            return parentPanel.getGoods().size();
        }
        
        public Object getValueAt(int row, int column)
        {
        	try
        	{
	            switch (column)
	            {
	            	case 0: return parentPanel.getGoods().get(row).getCode(); 
	            	case 1: 
	            		// Any weight type other than WEIGHT is shown as piece goods.
	            		if (parentPanel.getGoods().get(row).getWeightType() == WeightType.WEIGHT)
	            			return "Весовой";
	            		else
	            			return "Штучный";
	            		
	            	case 2: return parentPanel.getGoods().get(row).getName();
	            }
	            return null;

        	} catch (Exception e)
        	{
        		// TODO отобразить на экране проблему
        		e.printStackTrace();
        		// A failing lookup, such as a null list or a row past the end, yields an empty
        		// cell instead of an exception.
        		return null;
        	}
        }
      
        @Override
        public Class<?> getColumnClass(int columnIndex) 
        {
        	// Samples row 0 so the renderer follows the runtime type, e.g. right-aligned numbers
        	// if codes are Integer; with no rows, getValueAt returns null through its catch and
        	// the superclass default is used.
        	Object o = getValueAt(0, columnIndex);
        	if (o == null)
        		return super.getColumnClass(columnIndex);
        	else
        		return o.getClass();
        }

        @Override
        public boolean isCellEditable(int row, int column) 
        {
			return false;
        }
    }
    
    /**
     * Called from valueChanged only after selectedGood has been set, and ticks each box whose
     * group number is among that product's group numbers.
     */
    private void selectGood()
    {
    	for (Component cb : pnlGroups.getComponents())
    	{
    		ObjectCheckBox box = (ObjectCheckBox)cb;
    		
    		box.setEnabled(selectedGood != null);
    		
    		ProductsGroup group = (ProductsGroup)box.getObject();
    		Integer groupNumber = group.getNumber();
    		// setSelected fires no ActionEvent, so ticking boxes here does not reach
    		// actionPerformed or set the modified flag.
    		box.setSelected(selectedGood.getGroupNumbers().contains(groupNumber));
    	}
    }
}
