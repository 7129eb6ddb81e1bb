/*
 * Main data screen with four tabs. The goods tab is a CardLayout stack of filter, list, product
 * editor and group-link panels, and the show, new, modify and link methods switch between them.
 * The other three tabs are rebuilt from the server each time they are selected. A static modified
 * flag is true only while the editor is open, unless a panel sets it through setModified. The
 * static applyChanges saves whichever of the editor or link panel is visible, so a DataPanel must
 * be constructed before it is called.
 */
package ru.garveza.set.scalemanager.data;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ru.garveza.Product;
import ru.garveza.ProductInDepart;
import ru.garveza.ProductsFilter;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.data.goods2groupslinks.Goods2GroupsLinkPanel;

public class DataPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so the unsaved-changes flag is shared by all instances and readable through
	 * isModified. Each constructor resets it.
	 */
	private static boolean modified = false; 
	private JTabbedPane tabbedPane;

	private JPanel pnlDeparts;
	private JPanel pnlGoodsGroups;
	private IScalesComponent manager;
	private JPanel pnlMessages;
	private CardLayout layout = new CardLayout(0, 0);
	private JPanel pnlList;
	private GoodsPanel listPanel;
	private GoodsFilterPanel filterPanel;
	/**
	 * Static so the static applyChanges can reach it; each new DataPanel replaces this and
	 * groupsPanel.
	 */
	private static GoodPanel goodPanel;
	private	static Goods2GroupsLinkPanel groupsPanel;
	
	public DataPanel(IScalesComponent manager) {
		modified = false;
		this.manager = manager;
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0};
		// A single cell with weight 1.0 lets the tabbed pane take all free space.
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		this.setLayout(gridBagLayout);
		
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 0;
		this.add(tabbedPane, gbc_tabbedPane);

		// В стеке могут находиться четыре окна
		//	Окно фильтра товаров
		//	Окно со списком товаров
		//	Окно редактирования свойств товара
		//  Окно привязки товара к группам
		listPanel = new GoodsPanel(this,manager);
		// Each card panel gets this DataPanel and the manager.
		filterPanel = new GoodsFilterPanel(this,manager);
		goodPanel = new GoodPanel(this,manager);
		groupsPanel = new Goods2GroupsLinkPanel(this,manager);

		pnlList = new JPanel();
		pnlList.setLayout(layout);
		tabbedPane.addTab("Товары", null, pnlList, null);

		pnlList.setLayout(layout);
		// Card names here must match the strings passed to layout.show below.
		pnlList.add(filterPanel,"FilterPanel");
		pnlList.add(listPanel,"GoodsPanel");
		pnlList.add(goodPanel,"GoodPanel");
		pnlList.add(groupsPanel,"GroupsPanel");

		pnlDeparts = new JPanel();
		tabbedPane.addTab("Отделы", null, pnlDeparts, null);
		pnlDeparts.setLayout(new GridLayout(1, 0, 0, 0));

		pnlGoodsGroups = new JPanel();
		tabbedPane.addTab("Группы товаров", null, pnlGoodsGroups, null);
		pnlGoodsGroups.setLayout(new GridLayout(1, 0, 0, 0));
		
		pnlMessages = new JPanel();
		tabbedPane.addTab("Сообщения в весах", null, pnlMessages, null);
		pnlMessages.setLayout(new GridLayout(1, 0, 0, 0));
		
		tabbedPane.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				selectMode(tabbedPane.getSelectedIndex());
			}
		});		
		// Index 0 is selected first, so selectMode does nothing. The explicit showGoodsFilter then
		// starts the goods tab on the filter card.
		selectMode(tabbedPane.getSelectedIndex());
		showGoodsFilter();
	}

	/**
	 * Index 0 leaves the goods tab on whatever card it last showed; 1 to 3 rebuild their tab.
	 */
	protected void selectMode(int selectedIndex) {
		switch (selectedIndex) {
		case 0:
			break;
		case 1:
			showDeparts();
			break;
		case 2:
			showGoodsGroups();
			break;
		case 3:
			showMessages();
			break;
		default:
			break;
		}
	}

	public void showGoodsFilter(){
		layout.show(pnlList, "FilterPanel");
		filterPanel.focus();
		modified = false;
	}

	public void showGoods(){
		showGoods(null, null);
	}

	public void showGoods(Product good){
		showGoods(good, null);
	}

	/**
	 * A product refreshes the list with its code and the filter; a filter alone refreshes without
	 * a code. With both null the list is shown without reloading. If refresh throws, the card is
	 * not switched and the error appears in a dialog.
	 */
	public void showGoods(Product good, ProductsFilter filter){
		try {
			if (good != null)
				listPanel.refresh(good.getCode(), filter);
			else if (filter != null)
				listPanel.refresh(null, filter);
			layout.show(pnlList, "GoodsPanel");
			listPanel.focus();
			modified = false;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void newGoods(Product good) throws Exception{
		// true opens the editor in new-product mode; modifyGoods passes false.
		goodPanel.setGood(good, true);
		layout.show(pnlList, "GoodPanel");
		modified = true;
	}

	public void modifyGoods(ProductInDepart good) throws Exception{
		// Loads the full product from the server by code. A server error reaches the caller before
		// the card switches.
		Product aGood = manager.getProduct(good.getProductCode());
		goodPanel.setGood(aGood, false);
		layout.show(pnlList, "GoodPanel");
		modified = true;
	}
	
	public void linkGoods2Groups() throws Exception{
		// Reloads the links before showing them; the flag stays false until a change is made
		// there.
		groupsPanel.refresh();
		layout.show(pnlList, "GroupsPanel");
		modified = false;
	}
	
	private void showDeparts(){
		// The old panel is discarded and a new one loads current data. If the load fails, the
		// tab stays empty and the error is shown; selecting the tab again retries.
		pnlDeparts.removeAll();
		try {
			pnlDeparts.add(new DepartsPanel(this,manager));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
		pnlDeparts.updateUI();		
		modified = false;
	}

	private void showGoodsGroups(){
		pnlGoodsGroups.removeAll();
		try {
			pnlGoodsGroups.add(new GoodsGroupsPanel(this,manager));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
		pnlGoodsGroups.updateUI();
		modified = false;
	}

	private void showMessages(){
		pnlMessages.removeAll();
		// Rebuilt on each visit like the other tabs, but without a try, so a failure here is not
		// shown in a dialog.
		pnlMessages.add(new MessagesPanel(this,manager));
		pnlMessages.updateUI();
		modified = false;
	}
	
	public void setModified(boolean isModified) {
		// Writes the static flag, so the change is seen through every instance and through
		// isModified.
		DataPanel.modified = isModified;
	}

	public static boolean isModified() {
		return modified;
	}

	public boolean getModified() {
		return modified;
	}

	public static void applyChanges(){
		// CardLayout keeps only the shown card visible, so at most one of the two is saved. When
		// the filter or list card is shown, nothing happens.
		if (goodPanel.isVisible())
			goodPanel.storeGood();
		else if (groupsPanel.isVisible())
			groupsPanel.applyChanges();
	}
}
