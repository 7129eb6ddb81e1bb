/*
 * Hosts an editor for the many-to-many links between products and product groups. Two radio
 * buttons switch between a goods-first card and a groups-first card in a CardLayout. refresh loads
 * both lists from the IScalesComponent, sorts them and shows the goods-first card. The perspective
 * panels then read and change the same Product and ProductsGroup objects through getGoods and
 * getGroups, and report edits with setModified. Apply asks for confirmation and sends the changed
 * objects through the manager; Cancel or Escape returns to the DataPanel's goods view, asking
 * first only when the modified flag is set.
 */
package ru.garveza.set.scalemanager.data.goods2groupslinks;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

import ru.garveza.Product;
import ru.garveza.ProductsGroup;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.comparators.GoodsComparator;
import ru.garveza.set.scalemanager.comparators.GoodsGroupsComparator;
import ru.garveza.set.scalemanager.data.DataPanel;

public class Goods2GroupsLinkPanel extends JPanel 
{
	private static final long serialVersionUID = 1L;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	
	
	/**
	 * Sorted copies built by refresh; both stay null until refresh runs, and the perspectives edit
	 * the elements of these lists in place.
	 */
	private List<ProductsGroup> groupsList;
	private List<Product> goodsList;

	

	/**
	 * Card host for the two perspectives; the card names added in the constructor must match the
	 * strings used in setPerspective.
	 */
	private JPanel pnlPerspective;
	private JButton btnCancel;
	private IScalesComponent manager;
	private JRadioButton rbGood2Group;
	
	private Goods2GroupsPerspective goods2Groups;
	private Groups2GoodsPerspective groups2Goods;

	private CardLayout layout;
	
	/**
	 * Calls the chosen perspective's fill method before showing its card, so the card is rebuilt
	 * from the current lists every time it is switched to.
	 */
	private void setPerspective(Goods2GroupsLinkPerspective perspective)
	{
		// Guards calls made before the constructor has created the card panel.
		if (pnlPerspective == null) return;
		
		switch (perspective) 
		{
		case GOODS2GROUPS:
			goods2Groups.fillGoodsGroupList();
			layout.show(pnlPerspective, "Goods2Groups");
			break;
		case GROUPS2GOODS:
			groups2Goods.fillGoodsList();
			layout.show(pnlPerspective, "Groups2Goods");
			break;
		default:
			break;
		}
	}
	
	private DataPanel parentPanel;
	public Goods2GroupsLinkPanel(DataPanel parentPanel, IScalesComponent manager) 
	{
		this.parentPanel = parentPanel;
		this.manager = manager;	
		
		// Escape is routed through btnCancel.doClick so it goes through the same confirmation as
		// the Cancel button.
		Action actionCancelListener = new AbstractAction() 
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnCancel.doClick();
			}
		};
		
		// keyboard binding
		InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
		// WHEN_IN_FOCUSED_WINDOW makes the binding fire wherever focus is inside the window, not
		// only when this panel itself has focus.
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		getActionMap().put("ESCAPE", actionCancelListener);
		
		
		
		setLayout(new GridLayout(1, 0, 0, 0));
		
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
		// Only column 3 takes spare width, which pushes the Apply and Cancel buttons in columns 4
		// and 5 to the right edge.
		gbl_panel.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		// Row 2, which holds the perspective cards, takes all spare height.
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel label = new JLabel("Привязки товаров к группам");
		label.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.gridwidth = 4;
		gbc_label.anchor = GridBagConstraints.WEST;
		gbc_label.insets = new Insets(0, 0, 5, 0);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel.add(label, gbc_label);

		JButton btnApply = new JButton("Применить");
		btnApply.setIcon(new ImageIcon(Goods2GroupsLinkPanel.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		
		btnApply.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (JOptionPane.showConfirmDialog(null, "Применить изменения?", "Вопрос", 
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
					applyChanges();
			}
		});
		
		rbGood2Group = new JRadioButton("Товары к группам");
		rbGood2Group.addActionListener(new ActionListener() 
		{
			
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				setPerspective(Goods2GroupsLinkPerspective.GOODS2GROUPS);
			}
		});
		// Selected up front to match the goods-first card shown at the end of the constructor;
		// setSelected fires no action event, so it does not call setPerspective by itself.
		rbGood2Group.setSelected(true);
		buttonGroup.add(rbGood2Group);
		rbGood2Group.setBackground(Color.WHITE);
		GridBagConstraints gbc_rbGood2Group = new GridBagConstraints();
		gbc_rbGood2Group.anchor = GridBagConstraints.WEST;
		gbc_rbGood2Group.insets = new Insets(0, 0, 5, 5);
		gbc_rbGood2Group.gridx = 2;
		gbc_rbGood2Group.gridy = 1;
		panel.add(rbGood2Group, gbc_rbGood2Group);
		
		JRadioButton rbGroups2Goods = new JRadioButton("Группы к товарам");
		rbGroups2Goods.addActionListener(new ActionListener() 
		{
			
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				setPerspective(Goods2GroupsLinkPerspective.GROUPS2GOODS);
			}
		});

		buttonGroup.add(rbGroups2Goods);
		rbGroups2Goods.setBackground(Color.WHITE);
		GridBagConstraints gbc_rbGroups2Goods = new GridBagConstraints();
		gbc_rbGroups2Goods.anchor = GridBagConstraints.WEST;
		gbc_rbGroups2Goods.insets = new Insets(0, 0, 5, 5);
		gbc_rbGroups2Goods.gridx = 3;
		gbc_rbGroups2Goods.gridy = 1;
		panel.add(rbGroups2Goods, gbc_rbGroups2Goods);
		GridBagConstraints gbc_btnApply = new GridBagConstraints();
		gbc_btnApply.gridheight = 2;
		gbc_btnApply.anchor = GridBagConstraints.SOUTHEAST;
		gbc_btnApply.insets = new Insets(0, 0, 5, 5);
		gbc_btnApply.gridx = 4;
		gbc_btnApply.gridy = 0;
		panel.add(btnApply, gbc_btnApply);
		
		btnCancel = new JButton("Отмена");
		btnCancel.setIcon(new ImageIcon(Goods2GroupsLinkPanel.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
		btnCancel.addActionListener(new ActionListener() 
		{
			
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// Asks for confirmation only when a change was flagged through setModified;
				// otherwise it leaves the panel at once.
				if (parentPanel.getModified())
				{
					if (JOptionPane.showConfirmDialog(null, "Отменить изменения?", "Вопрос",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
						return;
				}
				
				// Leaves without sending anything; the edited objects in the lists are replaced on
				// the next refresh.
				parentPanel.showGoods();
			}
		});
		
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.gridheight = 2;
		gbc_btnCancel.anchor = GridBagConstraints.SOUTHEAST;
		gbc_btnCancel.insets = new Insets(0, 0, 5, 0);
		gbc_btnCancel.gridx = 5;
		gbc_btnCancel.gridy = 0;
		panel.add(btnCancel, gbc_btnCancel);		
		

		
		pnlPerspective = new JPanel();
		pnlPerspective.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		layout = new CardLayout(0, 0);
		pnlPerspective.setLayout(layout);
		
		goods2Groups = new Goods2GroupsPerspective(Goods2GroupsLinkPanel.this);
		groups2Goods = new Groups2GoodsPerspective(Goods2GroupsLinkPanel.this);
		
		// These names are the keys that layout.show uses in setPerspective.
		pnlPerspective.add(goods2Groups, "Goods2Groups");
		pnlPerspective.add(groups2Goods, "Groups2Goods");
		
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 5;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 2;
		panel.add(pnlPerspective, gbc_panel);		
		// At construction the lists are still null, so the fill call returns early and only the
		// card is shown.
		setPerspective(Goods2GroupsLinkPerspective.GOODS2GROUPS);
		
		
	}
	
	/**
	 * Sends only one side of the links, whichever list is shorter, because Goods2GroupsPerspective
	 * updates a product's group numbers and the group's product codes together. Example: 500 goods
	 * and 20 groups give 20 modifyProductsGroup calls; equal sizes also take the groups branch.
	 */
	public void applyChanges()
	{
		try 
		{
			if (goodsList.size() < groupsList.size())
				for (Product good : goodsList)
					manager.modifyProduct(good);
			else
				for (ProductsGroup group : groupsList)
					manager.modifyProductsGroup(group);

			// Reached only when every call succeeded; the first failing call ends the loop, so
			// later objects are not sent and the panel stays open behind the error dialog.
			parentPanel.showGoods();
			
		} catch (Exception e) 
		{
			e.printStackTrace();
			// If refresh has not run, the null lists raise an exception that is reported here the
			// same way.
			JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public List<Product> getGoods()
	{
		return goodsList;
	}
		
	public List<ProductsGroup> getGroups()
	{
		return groupsList;
	}
	
	public void refresh() throws Exception
	{
		// New ArrayLists are made so that sorting does not reorder the lists returned by the
		// manager.
		goodsList = new ArrayList<Product>(manager.getProductsList());
		groupsList = new ArrayList<ProductsGroup>(manager.getProductsGroupList());
		
		Collections.sort(goodsList, new GoodsComparator());
		Collections.sort(groupsList, new GoodsGroupsComparator());
		
		// Resets the radio button by hand, since setSelected fires no action event; setPerspective
		// below does the card switch.
		rbGood2Group.setSelected(true);
		setPerspective(Goods2GroupsLinkPerspective.GOODS2GROUPS);
		
	}

	/**
	 * Only forwards to the DataPanel, whose flag the Cancel handler reads.
	 */
	public void setModified(boolean b) 
	{
		parentPanel.setModified(b);
	}
}
