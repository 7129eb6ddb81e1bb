/*
 * Lets a user edit which departments and product groups are linked to scales, and writes the
 * result back through an IScalesComponent. The constructor loads the link lists and the scale,
 * department and group lists from the manager, sorts the last three and builds a title, Apply and
 * Cancel buttons, and three radio buttons. Each radio button swaps in one perspective panel, built
 * with a reference to this panel, inside pnlPerspective. Apply sends the manager the difference
 * between the local link lists and its own. Cancel reloads everything and refreshes the
 * perspective on show. The link lists, the manager and the change flag are static, so they are
 * shared by every instance and are what the static applyNewLinks works on.
 */
package ru.garveza.set.scalemanager.links;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

import ru.garveza.Department;
import ru.garveza.DepartmentToScalesLink;
import ru.garveza.GroupToScalesLink;
import ru.garveza.ProductsGroup;
import ru.garveza.Scales;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.comparators.DepartComparator;
import ru.garveza.set.scalemanager.comparators.DevicesComparator;
import ru.garveza.set.scalemanager.comparators.GoodsGroupsComparator;

/**
 * Панель осуществления привязок реализована таким образом,
 * что все перспективы привязок представляются объектно - реляционной привязкой между
 * {@link Department} и {@link Scales}, {@link ProductsGroup} и {@link Scales}.
 * Данная привязка реализуется в виде списков: 
 * - {@link DepartmentToScalesLink}
 * - {@link GroupToScalesLink}
 */
public class DevicesLinksPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Panel cached by getInstance; the public constructor can still create other instances, and
	 * each one overwrites the shared static fields.
	 */
	private static DevicesLinksPanel instance;
	
	/**
	 * Builds the panel on the first call only, so later calls ignore their manager argument; if
	 * the constructor throws, instance stays null and the next call tries again.
	 */
	public static DevicesLinksPanel getInstance(IScalesComponent manager) throws Exception {
		if (instance==null)
			instance =  new DevicesLinksPanel(manager);
		return instance;
	}
	/**
	 * Container whose single child is the current perspective; cancelNewLinks reads that child as
	 * component 0.
	 */
	private JPanel pnlPerspective;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private static boolean has_changes = false;
	
	/* Списки привязок */
	private static List<DepartmentToScalesLink> departLinks;
	private static List<GroupToScalesLink> groupLinks;
	
	/**
	 * Sorted with their comparators each time they are loaded.
	 */
	private List<Department> departList;
	private List<ProductsGroup> goodsGroupList;
	private List<Scales> scalesList;
	
	public List<DepartmentToScalesLink> getDepartLinks() {
		return departLinks;
	}
	public List<GroupToScalesLink> getGroupLinks() {
		return groupLinks;
	}
	public List<Department> getDepartList() {
		return departList;
	}
	public List<ProductsGroup> getGoodsGroupList() {
		return goodsGroupList;
	}
	public List<Scales> getScalesList() {
		return scalesList;
	}
	/**
	 * Returns early while the container does not exist yet; otherwise it drops the old child and
	 * adds a newly built perspective, so switching views always starts from a new panel object.
	 */
	private void setPerspective(DevicesLinkPerspective perspective) {
		if (this.pnlPerspective == null)
			return;
		this.pnlPerspective.removeAll();
		switch (perspective) {
			case VIEW_BY_DEVICES:
				pnlPerspective.add(new ByDevicesPerspective(this));
				break;
			case VIEW_BY_DEPARTS:
				pnlPerspective.add(new ByDepartsPerspective(this));
				break;
			case VIEW_BY_GOODSGROUPS:
				pnlPerspective.add(new ByGoodsGroupPerspective(this));
				break;
			default:
				break;
		}
		// Redraws the container after its child was replaced.
		pnlPerspective.updateUI();
	}
	/**
	 * Makes the manager's links match the local lists, per link type: first it removes the
	 * manager's links that are missing locally, then it adds the local links the manager lacks.
	 * Matching uses indexOf, so it depends on the link classes' equals. Example: manager {A,B},
	 * local {B,C} removes A, adds C, leaves B. On an exception the busy state is cleared and the
	 * message shown, but changes already sent stay and has_changes is kept.
	 */
	public static void applyNewLinks() {
		try {
			//Сначала удаление
			LocalSettings.getInstance().setBusy();
			for (DepartmentToScalesLink l : manager.getDepartmentToScalesLinkList()) {
				if (departLinks.indexOf(l)<0) {
					System.out.println("Из весов №"+l.getScalesNumber()+" удаляем отдел №"+l.getDepartmentNumber());
					manager.removeDepartmentToScalesLink(l);
				}
			}
			
			//Потом добавление
			for (DepartmentToScalesLink l : departLinks) {
				// Gets the manager's list again for each local link, so links added earlier in
				// this loop are counted.
				if (manager.getDepartmentToScalesLinkList().indexOf(l)<0) {
					System.out.println("К весам №"+l.getScalesNumber()+" добавляем отдел №"+l.getDepartmentNumber());
					manager.addDepartmentToScalesLink(l);
				}
			}
			
			//Сначала удаление
			for (GroupToScalesLink l : manager.getGroupToScalesLinkList()) {
				if (groupLinks.indexOf(l)<0) {
					System.out.println("Из весов №"+l.getScalesNumber()+" удаляем группу №"+l.getProductsGroupNumber());
					manager.removeGroupToScalesLink(l);
				}
			}
			
			//Потом добавление
			for (GroupToScalesLink l : groupLinks) {
				if (manager.getGroupToScalesLinkList().indexOf(l)<0) {
					System.out.println("К весам №"+l.getScalesNumber()+" добавляем группу №"+l.getProductsGroupNumber());
					manager.addGroupToScalesLink(l);
				}
			}
			// Cleared only after all four passes have finished without error.
			has_changes = false;
			LocalSettings.getInstance().setIdle();
		}
		catch (Exception er) {
			LocalSettings.getInstance().setIdle();
			JOptionPane.showMessageDialog(null, er.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Throws away local edits by reloading every list from the manager and sorting again. It then
	 * refills only the perspective on show: the devices view gets the department and group lists,
	 * the other two get the scale list. Each then runs selectActive. It relies on the container
	 * having a child, which the constructor's last step provides. On failure the trace is printed,
	 * a dialog is shown and the flag stays as it was.
	 */
	protected void cancelNewLinks() {
		try {	
			
			departLinks = manager.getDepartmentToScalesLinkList();
			groupLinks = manager.getGroupToScalesLinkList();
			scalesList = manager.getScalesList();
			departList = manager.getDepartmentList();
			goodsGroupList = manager.getProductsGroupList();
			Collections.sort(scalesList, new DevicesComparator());
			Collections.sort(departList, new DepartComparator());
			Collections.sort(goodsGroupList, new GoodsGroupsComparator());
			
			/* В зависимости от того, какая дочерняя панель сейчас стоит, обновляем данные в ней */
			if (pnlPerspective.getComponent(0) instanceof ByDevicesPerspective) {
				ByDevicesPerspective panel = (ByDevicesPerspective)pnlPerspective.getComponent(0);
				panel.fillDepartList(departList);
				panel.fillGoodsGroupList(goodsGroupList);
				panel.selectActive();
			}
			else if (pnlPerspective.getComponent(0) instanceof ByDepartsPerspective) {
				ByDepartsPerspective panel = (ByDepartsPerspective)pnlPerspective.getComponent(0);
				panel.fillDevicesList(scalesList);
				panel.selectActive();
			}
			else if (pnlPerspective.getComponent(0) instanceof ByGoodsGroupPerspective) {
				ByGoodsGroupPerspective panel = (ByGoodsGroupPerspective)pnlPerspective.getComponent(0);
				panel.fillDevicesList(scalesList);
				panel.selectActive();
			}
			has_changes = false;
		}
		catch (Exception ec) {
			ec.printStackTrace();
			JOptionPane.showMessageDialog(null, ec.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Set by every constructor call; applyNewLinks and cancelNewLinks talk to this one.
	 */
	private static IScalesComponent manager;
	/**
	 * Create the panel.
	 */
	public DevicesLinksPanel(IScalesComponent manager) throws Exception {
		// The manager is stored and all lists are loaded before any component is built, because
		// the perspective created at the end takes this panel and its lists.
		has_changes = false;
		DevicesLinksPanel.manager = manager; 
		setBackground(Color.WHITE);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		// A load failure goes on to the caller, which shows it: without its lists the panel cannot
		// be built.
		try {		
			departLinks = manager.getDepartmentToScalesLinkList();
			groupLinks = manager.getGroupToScalesLinkList();
			scalesList = manager.getScalesList();
			departList = manager.getDepartmentList();
			goodsGroupList = manager.getProductsGroupList();
			Collections.sort(scalesList, new DevicesComparator());
			Collections.sort(departList, new DepartComparator());
			Collections.sort(goodsGroupList, new GoodsGroupsComparator());
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}		
		// Five columns and three rows; only column 2 and row 2 get extra space, so the buttons
		// stay at the right and the perspective area fills the height.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		JRadioButton rbDevices = new JRadioButton("Оборудование");
		rbDevices.setBackground(Color.WHITE);
		buttonGroup.add(rbDevices);
		rbDevices.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPerspective(DevicesLinkPerspective.VIEW_BY_DEVICES);
			}
		});
		JLabel lblTitle = new JLabel("Привязки данных к весам");
		lblTitle.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblTitle = new GridBagConstraints();
		gbc_lblTitle.anchor = GridBagConstraints.WEST;
		gbc_lblTitle.gridwidth = 3;
		gbc_lblTitle.insets = new Insets(0, 0, 5, 5);
		gbc_lblTitle.gridx = 0;
		gbc_lblTitle.gridy = 0;
		add(lblTitle, gbc_lblTitle);
		JButton btnApply = new JButton("Применить");
		GridBagConstraints gbc_btnApply = new GridBagConstraints();
		// Apply and Cancel span the title row and the radio row and sit at its bottom.
		gbc_btnApply.anchor = GridBagConstraints.SOUTH;
		gbc_btnApply.gridheight = 2;
		gbc_btnApply.insets = new Insets(0, 0, 5, 5);
		gbc_btnApply.gridx = 3;
		gbc_btnApply.gridy = 0;
		add(btnApply, gbc_btnApply);
		btnApply.setIcon(new ImageIcon(DevicesLinksPanel.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only an explicit Yes applies; No or closing the dialog does nothing.
				if (JOptionPane.showConfirmDialog(null, "Применить изменения?", "Вопрос", 
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
					applyNewLinks();
				}
			}
		});
		JButton btnCancel = new JButton("Отмена");
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.anchor = GridBagConstraints.SOUTHEAST;
		gbc_btnCancel.gridheight = 2;
		gbc_btnCancel.insets = new Insets(0, 0, 5, 0);
		gbc_btnCancel.gridx = 4;
		gbc_btnCancel.gridy = 0;
		add(btnCancel, gbc_btnCancel);
		btnCancel.setIcon(new ImageIcon(DevicesLinksPanel.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (JOptionPane.showConfirmDialog(null, "Отменить изменения?", "Вопрос", 
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					cancelNewLinks();
				}
			}
		});
		// setSelected fires no action event, so the matching view is set explicitly by the
		// constructor's last step.
		rbDevices.setSelected(true);
		GridBagConstraints gbc_rbDevices = new GridBagConstraints();
		gbc_rbDevices.anchor = GridBagConstraints.WEST;
		gbc_rbDevices.insets = new Insets(0, 0, 5, 5);
		gbc_rbDevices.gridx = 0;
		gbc_rbDevices.gridy = 1;
		add(rbDevices, gbc_rbDevices);
		JRadioButton rbDeparts = new JRadioButton("Отделы");
		rbDeparts.setBackground(Color.WHITE);
		buttonGroup.add(rbDeparts);
		rbDeparts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPerspective(DevicesLinkPerspective.VIEW_BY_DEPARTS);
			}
		});
		GridBagConstraints gbc_rbDeparts = new GridBagConstraints();
		gbc_rbDeparts.anchor = GridBagConstraints.WEST;
		gbc_rbDeparts.insets = new Insets(0, 0, 5, 5);
		gbc_rbDeparts.gridx = 1;
		gbc_rbDeparts.gridy = 1;
		add(rbDeparts, gbc_rbDeparts);
		JRadioButton rbGoodsGroups = new JRadioButton("Группы товаров");
		rbGoodsGroups.setBackground(Color.WHITE);
		buttonGroup.add(rbGoodsGroups);
		rbGoodsGroups.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPerspective(DevicesLinkPerspective.VIEW_BY_GOODSGROUPS);
			}
		});
		GridBagConstraints gbc_rbGoodsGroups = new GridBagConstraints();
		gbc_rbGoodsGroups.anchor = GridBagConstraints.WEST;
		gbc_rbGoodsGroups.insets = new Insets(0, 0, 5, 5);
		gbc_rbGoodsGroups.gridx = 2;
		gbc_rbGoodsGroups.gridy = 1;
		add(rbGoodsGroups, gbc_rbGoodsGroups);
		pnlPerspective = new JPanel();
		pnlPerspective.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		// One row with any number of columns makes the single perspective fill the container.
		pnlPerspective.setLayout(new GridLayout(1, 0, 0, 0));
		GridBagConstraints gbc_pnlPerspective = new GridBagConstraints();
		gbc_pnlPerspective.gridwidth = 5;
		gbc_pnlPerspective.fill = GridBagConstraints.BOTH;
		gbc_pnlPerspective.gridx = 0;
		gbc_pnlPerspective.gridy = 2;
		add(pnlPerspective, gbc_pnlPerspective);
		// Runs after pnlPerspective exists so the early return in setPerspective is not taken and
		// the container has its first child.
		setPerspective(DevicesLinkPerspective.VIEW_BY_DEVICES);

	}
	/**
	 * The flag is cleared by the constructor, a successful apply and a successful cancel. It is
	 * set only through setModified.
	 */
	public static boolean isModified() {
		return has_changes;
	}
	/**
	 * Writes the static flag, so it changes the state seen by every instance and by isModified.
	 */
	public void setModified(boolean isModified) {
		has_changes = isModified;
	}
}
