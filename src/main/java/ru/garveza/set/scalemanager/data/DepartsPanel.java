/*
 * Shows the departments in a sortable table with multiple selection, backed by a DepartsTableModel
 * loaded through the given IScalesComponent, plus Add, Delete and Modify buttons. The Insert, F4
 * and Delete keys, and a double click on a row, trigger the same buttons through doClick. Add and
 * Modify open DepartDialog and pass the department to the model only when the dialog returns
 * MR_OK, then reselect the affected row. Because the table is sorted, every row index is converted
 * between view order and model order through the table's row sorter.
 */
package ru.garveza.set.scalemanager.data;

import java.awt.Color;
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
import javax.swing.table.TableRowSorter;

import ru.garveza.Department;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.additional.ModalResult;
import ru.garveza.set.scalemanager.models.DepartsTableModel;

public class DepartsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTable table;

	private JButton btnModify;
	private JButton btnAdd;
	private JButton btnDel;
	
	public DepartsPanel(DataPanel dataPanel, IScalesComponent manager) throws Exception {
		
		Action actionModifyListener = new AbstractAction()
		{
		    private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e)
		    {
		         btnModify.doClick();
		    }
		};

		Action actionNewListener = new AbstractAction()
		{
		    private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e)
		    {
		         btnAdd.doClick();		         
		    }
		};

		Action actionDelListener = new AbstractAction()
		{
		    private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e)
		    {
		         btnDel.doClick();		         
		    }
		};
		
		// WHEN_IN_FOCUSED_WINDOW lets the keys work while focus is inside the table, not only on
		// the panel itself.
		InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("INSERT"), "INSERT");
		inputMap.put(KeyStroke.getKeyStroke("F4"), "F4");
		inputMap.put(KeyStroke.getKeyStroke("DELETE"), "DELETE");
		getActionMap().put("INSERT", actionNewListener);
		getActionMap().put("F4", actionModifyListener);
		getActionMap().put("DELETE", actionDelListener);

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setBackground(Color.WHITE);
		GridBagLayout gbl_departsPanel = new GridBagLayout();
		gbl_departsPanel.columnWidths = new int[]{0, 0, 0, 0};
		gbl_departsPanel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_departsPanel.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_departsPanel.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		setLayout(gbl_departsPanel);

		JLabel lblHeader = new JLabel("Справочник отделов");
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblHeader = new GridBagConstraints();
		gbc_lblHeader.gridwidth = 3;
		gbc_lblHeader.anchor = GridBagConstraints.WEST;
		gbc_lblHeader.insets = new Insets(0, 0, 5, 0);
		gbc_lblHeader.gridx = 0;
		gbc_lblHeader.gridy = 0;
		add(lblHeader, gbc_lblHeader);

		btnAdd = new JButton("Добавить");
		btnAdd.setIcon(new ImageIcon(DepartsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Add.png")));
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// The cast holds because the table is built with a DepartsTableModel further down.
				DepartsTableModel m = (DepartsTableModel) table.getModel();
				
				Department depart = new Department();
				// The dialog fills the new Department only on MR_OK; any other result leaves the
				// model untouched.
				if (DepartDialog.showDepart(depart) != ModalResult.MR_OK) return;
				try {
					m.addDepart(depart);
					table.updateUI();
					// A negative index means the department wasn't found; it falls back to model
					// row 0, which is then mapped to its view row.
					int i = m.getIndex(depart);
					if (i < 0) i = 0;
					i = table.getRowSorter().convertRowIndexToView(i);
					// Guards the selection call, for example when the table has no rows.
					if (i < table.getRowCount())
						table.setRowSelectionInterval(i, i);
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.anchor = GridBagConstraints.WEST;
		gbc_btnAdd.insets = new Insets(0, 0, 5, 5);
		gbc_btnAdd.gridx = 0;
		gbc_btnAdd.gridy = 1;
		add(btnAdd, gbc_btnAdd);

		btnDel = new JButton("Удалить");
		btnDel.setIcon(new ImageIcon(DepartsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Delete.png")));
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when nothing is selected.
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null,
							"Выберите отдел", "Сообщение",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Refuses when every row is selected, a single row included, because at least one
				// department must remain.
				if (table.getSelectedRowCount() == table.getRowCount()) {
					JOptionPane.showMessageDialog(null,
							"В системе должен присутствовать минимум один отдел", "Ошибка",
							JOptionPane.ERROR_MESSAGE);
					return;					
				}
				if (JOptionPane.showConfirmDialog(null,
						table.getSelectedRowCount() > 1 ? "Удалить выделенные отделы?" : "Удалить отдел?",
						"Вопрос", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
					return;
				}
				// The busy state is cleared on both the success and the failure path below.
				LocalSettings.getInstance().setBusy();
				
				DepartsTableModel m = (DepartsTableModel) table.getModel();
				List<Department> del = new ArrayList<>();
				// The Department objects are collected before anything is removed, so removing one
				// row can't shift the indexes of the rows still to be read.
				for (int i : table.getSelectedRows()) {
					// View rows differ from model rows once sorted; for example, view row 0 may be
					// model row 3 after sorting by name.
					i = table.getRowSorter().convertRowIndexToModel(i);
					del.add(m.getDepart(i));
				}
				try {
					m.removeList(del);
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
		gbc_btnDel.anchor = GridBagConstraints.WEST;
		gbc_btnDel.insets = new Insets(0, 0, 5, 5);
		gbc_btnDel.gridx = 1;
		gbc_btnDel.gridy = 1;
		add(btnDel, gbc_btnDel);

		btnModify = new JButton("Изменить");
		btnModify.setIcon(new ImageIcon(DepartsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Right.png")));
		btnModify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null,
							"Выберите отдел", "Сообщение",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				if (table.getSelectedRowCount() > 1) {
					JOptionPane.showMessageDialog(null,
							"Выберите только один отдел", "Сообщение",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				DepartsTableModel m = (DepartsTableModel) table.getModel();
				int i = table.getSelectedRow();
				// The dialog edits this object from the model in place, and only on MR_OK; on
				// cancel it is returned unchanged and modifyDepart is not called.
				Department depart = m.getDepart(table.getRowSorter().convertRowIndexToModel(i));
				if (DepartDialog.showDepart(depart) != ModalResult.MR_OK) return;
				try {
					m.modifyDepart(depart);
					// The row is found again after the change, since an edited name can move it
					// under the name sort.
					i = m.getIndex(depart);
					i = table.getRowSorter().convertRowIndexToView(i);
					if (i < table.getRowCount())
						table.setRowSelectionInterval(i, i);
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnModify = new GridBagConstraints();
		gbc_btnModify.anchor = GridBagConstraints.WEST;
		gbc_btnModify.insets = new Insets(0, 0, 5, 0);
		gbc_btnModify.gridx = 2;
		gbc_btnModify.gridy = 1;
		add(btnModify, gbc_btnModify);

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		add(scrollPane, gbc_scrollPane);

		try {
			// Building the model loads the list through manager; if that throws, the catch below
			// rethrows it out of the constructor.
			table = new JTable(new DepartsTableModel(manager));
			table.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						btnModify.doClick();
					}
				}
			});
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// The auto-created row sorter must exist before getRowSorter is used for the sort keys
			// and index conversions.
			table.setAutoCreateRowSorter(true);
			table.setRowHeight(20);
			// Column 0 is capped at 80 pixels wide, leaving the rest of the width to the other
			// columns.
			table.getColumnModel().getColumn(0).setMaxWidth(80);
			
			List<RowSorter.SortKey> sortKeys = new ArrayList<>();
			sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
			// The initial order is column 1 ascending, and the explicit sort call applies it at
			// once.
			table.getRowSorter().setSortKeys(sortKeys);
			((TableRowSorter<?>)table.getRowSorter()).sort();

		} catch (Exception e) {
			// Without its list the panel cannot be built; DataPanel shows the error.
			e.printStackTrace();
			throw e;
		}
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);
		
		// The first view row is preselected when there is one, so Modify and Delete have a target
		// straight away.
		if (table.getRowCount() > 0) table.setRowSelectionInterval(0, 0);
	}

}
