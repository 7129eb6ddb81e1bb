/*
 * Shows the goods groups in a sortable table and lets the user add, edit and delete them through
 * buttons, keys or a double click. The rows live in a GoodsGroupTableModel built from the given
 * IScalesComponent. Edits go through GoodsGroupDialog, which changes a ProductsGroup in place, and
 * then through the model's add, modify or remove calls. Because the table is sorted, the handlers
 * convert between view rows, which the selection uses, and model rows, which the model's lookups
 * use.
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
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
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

import ru.garveza.ProductsGroup;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.additional.ModalResult;
import ru.garveza.set.scalemanager.models.GoodsGroupTableModel;

public class GoodsGroupsPanel extends JPanel {
	private JButton btnModify;
	private AbstractButton btnAdd;
	private JButton btnDel;
	private static final long serialVersionUID = 1L;
	private JTable table;

	public GoodsGroupsPanel(DataPanel dataPanel, final IScalesComponent manager) throws Exception {
		final Action  actionModifyListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnModify.doClick();
			}
		};
		final Action actionNewListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnAdd.doClick();
			}
		};
		final Action actionDelListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnDel.doClick();
			}
		};
		
		//добавляем обработчики нажатия клавиш
		InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Bound with WHEN_IN_FOCUSED_WINDOW, so Insert, F4 and Delete reach the panel wherever
		// focus is in its window. Each key forwards to a button's doClick, so keys and clicks
		// share one handler.
		inputMap.put(KeyStroke.getKeyStroke("INSERT"),"INSERT");
		inputMap.put(KeyStroke.getKeyStroke("F4"),"F4");
		inputMap.put(KeyStroke.getKeyStroke("DELETE"),"DELETE");
		getActionMap().put("INSERT", actionNewListener);
		getActionMap().put("F4", actionModifyListener);
		getActionMap().put("DELETE", actionDelListener);

		setBackground(Color.WHITE);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gbl_this = new GridBagLayout();
		gbl_this.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_this.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_this.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_this.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gbl_this);

		JLabel lblHeader = new JLabel("Справочник групп товаров");
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblHeader = new GridBagConstraints();
		gbc_lblHeader.gridwidth = 3;
		gbc_lblHeader.insets = new Insets(0, 0, 5, 0);
		gbc_lblHeader.anchor = GridBagConstraints.WEST;
		gbc_lblHeader.gridx = 0;
		gbc_lblHeader.gridy = 0;
		add(lblHeader, gbc_lblHeader);

		btnAdd = new JButton("Добавить");
		btnAdd.setIcon(new ImageIcon(GoodsGroupsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Add.png")));
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog fills the fresh group, and the model is called only after OK, so
				// cancelling adds nothing.
				GoodsGroupTableModel model = (GoodsGroupTableModel)table.getModel();
				ProductsGroup group = new ProductsGroup();
				ModalResult res =  GoodsGroupDialog.showGoodsGroup(group);
				if( res != ModalResult.MR_OK) return;
				try {
					int i;
					model.addGoodsGroup(group);
					table.updateUI();
					i = model.getIndex(group);
					// If the model cannot find the group, -1 falls back to the first model row.
					// The index is then mapped through the sorter to its on-screen position, and
					// the bound check skips selection on an empty table.
					if( i < 0 ) i = 0;
					i = table.getRowSorter().convertRowIndexToView(i);
					if( i < table.getRowCount() ) {
						table.setRowSelectionInterval(i, i);
					}
				} catch( Exception e1 ) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null,e1.getMessage(), "Ошибка",JOptionPane.ERROR_MESSAGE );
				}
			}
		});
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.insets = new Insets(0, 0, 5, 5);
		gbc_btnAdd.anchor = GridBagConstraints.WEST;
		gbc_btnAdd.gridx = 0;
		gbc_btnAdd.gridy = 1;
		add(btnAdd, gbc_btnAdd);

		btnDel = new JButton("Удалить");
		btnDel.setIcon(new ImageIcon(GoodsGroupsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Delete.png")));
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow is -1 when nothing is selected.
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null,"Выберите группу товаров", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The wording depends on whether one or several rows are selected; any answer but
				// Yes, including closing the box, aborts.
				if (JOptionPane.showConfirmDialog(null, (table.getSelectedRowCount() > 1) ? "Удалить выделенные группы товаров?": "Удалить группу товаров?", "Вопрос",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
					return;
				
				// The busy state is cleared on both the success and the failure path below.
				LocalSettings.getInstance().setBusy();
				GoodsGroupTableModel model = (GoodsGroupTableModel)table.getModel();
				List<ProductsGroup> list4Delete = new ArrayList<ProductsGroup>();
				// All groups are collected first and removed in one call, so a removal cannot
				// shift the indices of rows still to be read. Each selected view row is mapped to
				// its model row because sorting reorders them.
				for (int i : table.getSelectedRows()) {
					i = table.getRowSorter().convertRowIndexToModel(i);
					list4Delete.add(model.getGoodsGroup(i));
				}
				try {
					model.removeList(list4Delete);
					LocalSettings.getInstance().setIdle();
				} catch( Exception e1 ) {
					e1.printStackTrace();
					LocalSettings.getInstance().setIdle();
					JOptionPane.showMessageDialog(null,e1.getMessage(), "Ошибка",JOptionPane.ERROR_MESSAGE );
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
		btnModify.setIcon(new ImageIcon(GoodsGroupsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Right.png")));
		btnModify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Editing needs exactly one selected row; none or several give a warning and stop.
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null,"Выберите группу товаров", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (table.getSelectedRowCount() > 1) {
					JOptionPane.showMessageDialog(null,"Выберите только одну группу товаров", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				GoodsGroupTableModel model = (GoodsGroupTableModel)table.getModel();
				int i = table.getSelectedRow();
				// The dialog gets the model's own object and, on OK, writes the new values into
				// it, so modifyGoodsGroup receives the already changed group.
				ProductsGroup group = model.getGoodsGroup(table.getRowSorter().convertRowIndexToModel(i));
				ModalResult res = GoodsGroupDialog.showGoodsGroup(group);
				if( res != ModalResult.MR_OK) return;
				try {
					model.modifyGoodsGroup(group);
					// The row is looked up again because the changed values can move it in the
					// sorted view.
					i = model.getIndex(group);
					i = table.getRowSorter().convertRowIndexToView(i);
					if( table.getRowCount() > 0 ) 
						table.setRowSelectionInterval(i, i);
				} catch( Exception e1 ) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null,e1.getMessage(), "Ошибка",JOptionPane.ERROR_MESSAGE );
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
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		add(scrollPane, gbc_scrollPane);

		try {
			// The model is built from manager here; a failure is rethrown, so the whole
			// constructor fails.
			table = new JTable(new GoodsGroupTableModel(manager));
			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// A double click takes the same edit path as the Modify button, including its
					// selection checks.
					if (e.getClickCount() == 2) {
						btnModify.doClick();
					}
				}
			});
		} catch (Exception e) {
			// Without its list the panel cannot be built; DataPanel shows the error.
			e.printStackTrace();
			throw e;
		}
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The sorter must exist before the sort keys below are set and before the cast to
		// TableRowSorter.
		table.setAutoCreateRowSorter(true);
		table.getColumnModel().getColumn(0).setMaxWidth(80);
		table.setFillsViewportHeight(true);
		table.setRowHeight(20);	
		// Rows start sorted ascending by column 1, and sort() applies this at once instead of
		// waiting for the next model change.
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        table.getRowSorter().setSortKeys(sortKeys);
        ((TableRowSorter)table.getRowSorter()).sort();

		scrollPane.setViewportView(table);
		// The first visible row is preselected, so Modify and Delete have a target without a
		// click; an empty table keeps no selection.
		if (table.getRowCount() > 0)
			table.setRowSelectionInterval(0, 0);
	}
}
