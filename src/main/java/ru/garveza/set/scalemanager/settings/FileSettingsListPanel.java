/*
 * Shows the manager's file-import settings in a sortable, single-selection table with Add, Delete
 * and Modify buttons. Insert, Delete and F4 click the same buttons, and a double-click clicks
 * Modify. Add and Modify give an ImportSettings object and the table's row sorter to the parent
 * panel. That sorter can later be passed back into a new list panel to keep the sort order. Delete
 * removes the entry from the shared list, sends the whole list to the manager, and selects the
 * first row. Before any settings are read, view rows are converted to model rows.
 */
package ru.garveza.set.scalemanager.settings;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import ru.garveza.ImportSettings;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.models.SettingsTableModel;

/**
 * Список настроек файлового импорта
 *
 */
public class FileSettingsListPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JTable table;
	/**
	 * The same list is held by the model, so removals through the model change it. This is the
	 * list sent back to the manager.
	 */
	private List<ImportSettings> settingsList;

	private JButton btnAdd;
	private AbstractButton btnDelete;
	private JButton btnModify;
	
	/**
	 * Loads all import settings from the manager and shows them in a table. The settings argument
	 * is the entry to preselect. A non-null rowSorter gives its sort keys to the table's own
	 * sorter, so an earlier sort order can be reused.
	 */
	public FileSettingsListPanel(final SettingsPanel parentPanel, final IScalesComponent manager, 
			ImportSettings settings, final RowSorter<? extends TableModel> rowSorter) throws Exception{
		
		// Any failure while loading propagates out of the constructor.
		settingsList = manager.getImportSettingsList();
		final SettingsTableModel model = new SettingsTableModel(settingsList);
		
		// The key actions only click the buttons, so keyboard and mouse run the same handlers,
		// selection warnings included.
		Action actionAddListener = new AbstractAction(){
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				btnAdd.doClick();
		    }
        };
		
        Action actionDelListener = new AbstractAction(){
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				btnDelete.doClick();
		    }
        };
    	
		Action actionModifyListener = new AbstractAction(){
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				btnModify.doClick();
		    }
        };
        
        // WHEN_IN_FOCUSED_WINDOW makes these keys work whenever the window is focused, even when
        // focus is on another component in it.
        InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke("INSERT"), "INSERT");
        inputMap.put(KeyStroke.getKeyStroke("DELETE"), "DELETE");
        inputMap.put(KeyStroke.getKeyStroke("F4"), "F4");
        getActionMap().put("INSERT", actionAddListener);
        getActionMap().put("DELETE", actionDelListener);
        getActionMap().put("F4", actionModifyListener);
    	
		setLayout(new GridLayout(1, 0, 0, 0));
		
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setBackground(Color.WHITE);
		add(panel);
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Only column 2 and row 2 get weight, so the table takes the spare space and the buttons
		// stay packed at the left.
		gridBagLayout.columnWidths = new int[]{0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gridBagLayout);
		
		JLabel label = new JLabel("Настройки файлового импорта");
		label.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 3;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		panel.add(label, gbc);
		
		btnAdd = new JButton("Добавить");
		btnAdd.setIcon(new ImageIcon(FileSettingsListPanel.class.getResource("/ru/garveza/set/scalemanager/img/Compile-Add.png")));
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try{
					// A new entry starts with empty, not null, mnemonic lists, just as Modify
					// ensures for existing entries.
					ImportSettings settings = new ImportSettings();
					settings.setNameMnemonics(new ArrayList<String>());
					settings.setMnemonicFieldList(new ArrayList<>());
					parentPanel.fileImportSettings(settings, table.getRowSorter()); 
				} catch (Exception e){
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.anchor = GridBagConstraints.WEST;
		gbc_btnAdd.insets = new Insets(0, 0, 5, 5);
		gbc_btnAdd.gridx = 0;
		gbc_btnAdd.gridy = 1;
		panel.add(btnAdd, gbc_btnAdd);
		
		btnDelete = new JButton("Удалить");
		btnDelete.setIcon(new ImageIcon(FileSettingsListPanel.class.getResource("/ru/garveza/set/scalemanager/img/Compile-Cancel.png")));
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
			// With no row selected, a warning is shown and nothing is removed.
			if (table.getSelectedRow() < 0){
				JOptionPane.showMessageDialog(null, "Выберите настройку", "Сообщение", JOptionPane.WARNING_MESSAGE);
				return;
			}
				if (JOptionPane.showConfirmDialog(null, "Удалить настройку?", "Вопрос", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION){
					try{
						int i = table.getSelectedRow();
						// The view row must be mapped to the model row. After sorting by name, for
						// example, view row 0 may be list entry 4.
						ImportSettings settings = model.getSettings(table.getRowSorter().convertRowIndexToModel(i));
						model.remove(settings);
						// The full list is sent, not just the removed entry.
						manager.modifyImportSettings(settingsList);
						table.updateUI();
						// The first view row is selected again so the keys and buttons keep a
						// target.
						if (table.getRowCount() > 0) table.setRowSelectionInterval(0, 0);
					} catch (Exception e){
						e.printStackTrace();
						JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		GridBagConstraints gbc_B_Del = new GridBagConstraints();
		gbc_B_Del.insets = new Insets(0, 0, 5, 5);
		gbc_B_Del.gridx = 1;
		gbc_B_Del.gridy = 1;
		panel.add(btnDelete, gbc_B_Del);
		
		btnModify = new JButton("Изменить");
		btnModify.setIcon(new ImageIcon(FileSettingsListPanel.class.getResource("/ru/garveza/set/scalemanager/img/Compile.png")));
		btnModify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (table.getSelectedRow() < 0){
					JOptionPane.showMessageDialog(null, "Выберите настройку", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				try{
					// Single selection means the first selected row is the only one.
					int i = table.getSelectedRows()[0];
					ImportSettings settings = model.getSettings(table.getRowSorter().convertRowIndexToModel(i));
					// Null mnemonic lists are replaced in place with empty ones, on the very
					// object the list holds, before it is handed on.
					if (settings.getNameMnemonics() == null)
						settings.setNameMnemonics(new ArrayList<String>());
					if (settings.getMnemonicFieldList() == null)
						settings.setMnemonicFieldList(new ArrayList<>());
					
					parentPanel.fileImportSettings(settings, table.getRowSorter());
				} catch (Exception e){
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_B_Modify = new GridBagConstraints();
		gbc_B_Modify.insets = new Insets(0, 0, 5, 0);
		gbc_B_Modify.anchor = GridBagConstraints.WEST;
		gbc_B_Modify.gridx = 2;
		gbc_B_Modify.gridy = 1;
		panel.add(btnModify, gbc_B_Modify);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panel.add(scrollPane, gbc_scrollPane);
		
		
		table = new JTable(model);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1){
					if  (e.getClickCount() == 2){
						btnModify.doClick();
					}
				}
			}
		});
		table.setRowHeight(20);
		// The auto-created sorter is a TableRowSorter, which the cast in the sort call relies on.
		table.setAutoCreateRowSorter(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    // Column 0 is capped at 80 pixels and column 1 is fixed at 250, so the remaining columns
	    // share the rest.
	    table.getColumnModel().getColumn(0).setMaxWidth(80);
	    table.getColumnModel().getColumn(1).setMinWidth(250);
	    table.getColumnModel().getColumn(1).setMaxWidth(250);
	    
		table.setFillsViewportHeight(true);
		
		// With no sorter passed in, the table's auto-created sorter sorts by number (column 0) in
		// ascending order. Otherwise it takes the earlier list's sort keys; that sorter itself is
		// bound to the earlier model.
		if (rowSorter == null){
			List <RowSorter.SortKey> sortKeys = new ArrayList <RowSorter.SortKey>(); 
			sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
			table.getRowSorter().setSortKeys(sortKeys);
			((TableRowSorter<?>)table.getRowSorter()).sort();
		}else{
			table.getRowSorter().setSortKeys(rowSorter.getSortKeys());
		}
		
		scrollPane.setViewportView(table);
		
		// Refreshes the view and sorter once the table is fully set up.
		model.fireTableDataChanged();
		
		if (table.getRowCount() > 0){
			// Preselects the given entry, or row 0 when it is not in the list. Its list index is
			// then mapped to a view row. For example, an entry at list index 2 that sorts first is
			// selected as view row 0.
			int i = model.getIndex(settings) < 0 ? 0 : model.getIndex(settings);
			if (i < table.getRowCount()){
				i = table.getRowSorter().convertRowIndexToView(i);
				if (i < table.getRowCount()){
					table.setRowSelectionInterval(i, i);
				}
			}
		}

		
	}



}
