/*
 * Shows the device list of a scales component as a sortable, multi-select table, with buttons to
 * add, view, delete, modify and refresh devices and a radio filter for all or problem devices.
 * Each handler works on the DevicesTableModel that formatTable builds anew from the manager.
 * Handlers convert between view rows, which follow the sort order, and model rows through the
 * table's row sorter. Keyboard shortcuts and a double click only trigger the matching buttons, so
 * they run the same code as the buttons. Delete, modify and refresh mark their work with the
 * shared LocalSettings busy and idle calls, and the info button passes the chosen device to the
 * parent DevicesPanel.
 */
package ru.garveza.set.scalemanager.devices;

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
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import ru.garveza.Scales;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.additional.ModalResult;
import ru.garveza.set.scalemanager.models.DevicesTableModel;

public class DevicesListPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private JTable table;	
	/**
	 * The type list is fetched once in the constructor and passed to every parameters dialog;
	 * refresh does not reload it.
	 */
	private List<String> devicesTypes;	
	private JRadioButton rbAllList;
	private JRadioButton rbProblemList;
	/**
	 * Makes the two filter radio buttons exclusive; formatTable reads rbProblemList to decide
	 * whether to filter a newly built model.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();	
	private JButton btnModify;
	private JButton btnAdd;
	private JButton btnDel;
	private JButton btnRefresh;
	private JLabel label;	
	/**
	 * Supplies both the type list and every DevicesTableModel that formatTable creates.
	 */
	private IScalesComponent manager;

	/**
	 * Exceptions from fetching the type list or from the first formatTable call propagate out of
	 * the constructor; parent is used only by the info button.
	 */
	public DevicesListPanel(DevicesPanel parent, IScalesComponent manager) throws Exception {		
		this.manager = manager;
		setBackground(Color.WHITE);				
		
		devicesTypes = manager.getScalesTypeList();
		
		/*Обработчики нажатий клавиш
		 * Логика: 
		 * 		1. создаём анонимный объект AbstractAction (переопределяем метод actionPerformed)
		 * 		2. формируем IntputMap для панели и помещаем обработчики
		 *      3. формируем ActionMap и подключаем этот action input обработчику*/
		Action actionModifyListener = new AbstractAction() {
            private static final long serialVersionUID = 1L;
			@Override public void actionPerformed(ActionEvent e) {
                // The button field is read only when the key is pressed, so it can be assigned
                // later in this constructor.
                btnModify.doClick();
            }
        };
        
        Action actionNewListener = new AbstractAction() {
            private static final long serialVersionUID = 1L;
			@Override public void actionPerformed(ActionEvent e) {
                btnAdd.doClick();
            }
        };
        
        Action actionDelListener = new AbstractAction() {
            private static final long serialVersionUID = 1L;
			@Override public void actionPerformed(ActionEvent e) {
                btnDel.doClick();
            }
        };
        
        Action actionRefreshListener = new AbstractAction() {
            private static final long serialVersionUID = 1L;
			@Override public void actionPerformed(ActionEvent e) {
                btnRefresh.doClick();
            }
        };
                
        // WHEN_IN_FOCUSED_WINDOW lets the keys fire while focus is anywhere in the window, not
        // only on this panel; each key string doubles as the action name that pairs an InputMap
        // entry with its ActionMap entry.
        InputMap inputMap = this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke("INSERT"), "INSERT");
        inputMap.put(KeyStroke.getKeyStroke("F4"), "F4");
        inputMap.put(KeyStroke.getKeyStroke("DELETE"), "DELETE");
        inputMap.put(KeyStroke.getKeyStroke("F5"), "F5");                
        this.getActionMap().put("INSERT", actionNewListener);
        this.getActionMap().put("F4", actionModifyListener);
        this.getActionMap().put("DELETE", actionDelListener);
        this.getActionMap().put("F5", actionRefreshListener);
        
        this.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 33, 0, 0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0, 0, 0};
		// Column 4 and row 2 carry the only non-zero weights, so extra width goes to column 4,
		// which pushes the filter panel in column 5 to the right edge, and extra height goes to
		// the table row.
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		btnAdd = new JButton("\u0414\u043E\u0431\u0430\u0432\u0438\u0442\u044C");
		btnAdd.setIcon(new ImageIcon(DevicesListPanel.class.getResource("/ru/garveza/set/scalemanager/img/Add.png")));
		btnAdd.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				Scales device = new Scales();
				// The dialog fills in the new Scales object that is passed to it; the device is
				// added only when the dialog returns MR_OK.
				if (DeviceParametersDialog.showDevice(device, devicesTypes)==ModalResult.MR_OK) {
					try {
						DevicesTableModel model = ((DevicesTableModel)table.getModel());
						model.addDevice(device);						
						// getIndex gives a model index, and a negative result falls back to row 0;
						// it is then mapped to a view index because sorting moves rows, so model
						// row 7 might show as view row 2.
						int i = model.getIndex(device);						
						if (i<0) i=0;
						i = table.getRowSorter().convertRowIndexToView(i);
						// Selection is set only when the mapped row lies below the current row
						// count.
						if (i < table.getRowCount()) 
							table.setRowSelectionInterval(i, i);
					} catch (Exception e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
					}	
				}				
			}
		});
		
		label = new JLabel("\u0421\u043F\u0440\u0430\u0432\u043E\u0447\u043D\u0438\u043A \u043E\u0431\u043E\u0440\u0443\u0434\u043E\u0432\u0430\u043D\u0438\u044F");
		label.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.WEST;
		gbc_label.gridwidth = 4;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		add(label, gbc_label);
		
		JButton btnInfo = new JButton("\u0418\u043D\u0444\u043E\u0440\u043C\u0430\u0446\u0438\u044F");
		btnInfo.setIcon(new ImageIcon(DevicesListPanel.class.getResource("/ru/garveza/set/scalemanager/img/Info.png")));
		btnInfo.addActionListener(new ActionListener() {			
			@Override public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when no row is selected, which is the case this check
				// rejects.
				if (table.getSelectedRow()<0) {
					JOptionPane.showMessageDialog(null, "Выберите весы", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}				
				try {
					DevicesTableModel model = (DevicesTableModel)table.getModel();
					// With several rows selected, only the first is shown, and its view index is
					// converted to a model index before the lookup.
					int i = table.getSelectedRows()[0];
					Scales device = model.getDevice(table.getRowSorter().convertRowIndexToModel(i));
					parent.showDeviceInfo(device);
				} catch (Exception e1) {						
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}	
			}
		});
		GridBagConstraints gbc_btnInfo = new GridBagConstraints();
		gbc_btnInfo.anchor = GridBagConstraints.SOUTH;
		gbc_btnInfo.insets = new Insets(0, 0, 5, 5);
		gbc_btnInfo.gridx = 0;
		gbc_btnInfo.gridy = 1;
		add(btnInfo, gbc_btnInfo);
		
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnAdd.insets = new Insets(0, 0, 5, 5);
		gbc_btnAdd.gridx = 1;
		gbc_btnAdd.gridy = 1;
		add(btnAdd, gbc_btnAdd);
		
		btnDel = new JButton("\u0423\u0434\u0430\u043B\u0438\u0442\u044C");
		btnDel.setIcon(new ImageIcon(DevicesListPanel.class.getResource("/ru/garveza/set/scalemanager/img/Delete.png")));
		btnDel.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow()<0) {
					JOptionPane.showMessageDialog(null, "Выберите весы", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Only Yes goes on; No or closing the dialog cancels the
				// delete.
				if (JOptionPane.showConfirmDialog(null, 
						(table.getSelectedRowCount()>1)?"Удалить выделенные весы?":"Удалить весы?", 
								"Вопрос", 
								JOptionPane.YES_NO_OPTION, 
								JOptionPane.QUESTION_MESSAGE)!=JOptionPane.YES_OPTION) return;
				// Busy is set only after the confirmation, so a cancelled delete leaves the state
				// alone; both the success path and the catch reset it to idle.
				LocalSettings.getInstance().setBusy();
				try {
					DevicesTableModel model = ((DevicesTableModel)table.getModel());
					List<Scales> list4Delete = new ArrayList<Scales>();
					// All selected devices are collected before any removal, because removing one
					// row first would shift the model indices of the rest; for example, view rows
					// 0 and 3 might map to model rows 5 and 1, and both objects go to removeList
					// together.
					for (int viewRow : table.getSelectedRows()) {
						viewRow = table.getRowSorter().convertRowIndexToModel(viewRow);
						list4Delete.add(model.getDevice(viewRow));
					}
					model.removeList(list4Delete);
					// After a delete, selection moves to the first view row if any rows remain.
					if (table.getRowCount()>0)
						table.setRowSelectionInterval(0, 0);
					LocalSettings.getInstance().setIdle();
				} catch (Exception e1) {
					e1.printStackTrace();
					LocalSettings.getInstance().setIdle();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}	
			}
		});		
		GridBagConstraints gbc_btnDel = new GridBagConstraints();
		gbc_btnDel.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnDel.insets = new Insets(0, 0, 5, 5);
		gbc_btnDel.gridx = 2;
		gbc_btnDel.gridy = 1;
		add(btnDel, gbc_btnDel);
		
		btnModify = new JButton("\u0418\u0437\u043C\u0435\u043D\u0438\u0442\u044C");
		btnModify.setIcon(new ImageIcon(DevicesListPanel.class.getResource("/ru/garveza/set/scalemanager/img/Right.png")));
		btnModify.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow()<0) {
					JOptionPane.showMessageDialog(null, "Выберите весы", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Modify works on exactly one device, so a multi-row selection is rejected instead
				// of editing only one of them.
				if (table.getSelectedRowCount()>1) {
					JOptionPane.showMessageDialog(null, "Выберите только одни весы", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}				
				DevicesTableModel model = (DevicesTableModel)table.getModel();
				int i = table.getSelectedRow();
				// The dialog edits this same object, which is then passed to modifyDevice and
				// looked up again, because the change may move its row in the sorted view.
				Scales device = model.getDevice(table.getRowSorter().convertRowIndexToModel(i));
				if (DeviceParametersDialog.showDevice(device, devicesTypes)==ModalResult.MR_OK) {
					try {
						// Busy is set only after the dialog closes with MR_OK, so the user is not
						// kept waiting while editing.
						LocalSettings.getInstance().setBusy();
						model.modifyDevice(device);
						i = model.getIndex(device);
						if (i<0) i=0;
						i = table.getRowSorter().convertRowIndexToView(i);
						if (i < table.getRowCount()) 
							table.setRowSelectionInterval(i, i);
						LocalSettings.getInstance().setIdle();
					} catch (Exception e1) {
						e1.printStackTrace();
						LocalSettings.getInstance().setIdle();
						JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		GridBagConstraints gbc_btnModify = new GridBagConstraints();
		gbc_btnModify.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnModify.insets = new Insets(0, 0, 5, 5);
		gbc_btnModify.gridx = 3;
		gbc_btnModify.gridy = 1;
		add(btnModify, gbc_btnModify);
		
		btnRefresh = new JButton("\u041E\u0431\u043D\u043E\u0432\u0438\u0442\u044C");
		btnRefresh.setIcon(new ImageIcon(DevicesListPanel.class.getResource("/ru/garveza/set/scalemanager/img/Web-Download.png")));
		btnRefresh.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Refresh rebuilds the whole model; on a failed load formatTable itself resets
					// the busy state, and this handler reports the error.
					formatTable();
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnRefresh = new GridBagConstraints();
		gbc_btnRefresh.anchor = GridBagConstraints.SOUTHEAST;
		gbc_btnRefresh.insets = new Insets(0, 0, 5, 5);
		gbc_btnRefresh.gridx = 4;
		gbc_btnRefresh.gridy = 1;
		add(btnRefresh, gbc_btnRefresh);
		
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new TitledBorder(null, "\u0424\u0438\u043B\u044C\u0442\u0440", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		// The filter panel spans rows 0 and 1 in column 5, beside the title and the button row.
		gbc_panel.gridheight = 2;
		gbc_panel.gridwidth = 4;
		gbc_panel.anchor = GridBagConstraints.NORTH;
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 5;
		gbc_panel.gridy = 0;
		add(panel, gbc_panel);
		
		rbAllList = new JRadioButton("\u0412\u0435\u0441\u044C \u0441\u043F\u0438\u0441\u043E\u043A");
		rbAllList.setBackground(Color.WHITE);
		rbAllList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Goes through the model filter without reloading from the manager.
				setFiltered(false);
			}
		});
		rbAllList.setMargin(new Insets(0, 2, 0, 2));
		buttonGroup.add(rbAllList);
		// Starting on the full list means formatTable does not filter on the first load.
		rbAllList.setSelected(true);
		GridBagConstraints gbc_rbAllList = new GridBagConstraints();
		gbc_rbAllList.anchor = GridBagConstraints.NORTHWEST;
		gbc_rbAllList.insets = new Insets(0, 0, 0, 5);
		gbc_rbAllList.gridx = 0;
		gbc_rbAllList.gridy = 0;
		panel.add(rbAllList, gbc_rbAllList);
		
		rbProblemList = new JRadioButton("\u041F\u0440\u043E\u0431\u043B\u0435\u043C\u043D\u044B\u0435");
		rbProblemList.setBackground(Color.WHITE);
		rbProblemList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setFiltered(true);	
			}
		});
		rbProblemList.setMargin(new Insets(0, 2, 0, 2));
		buttonGroup.add(rbProblemList);
		GridBagConstraints gbc_rbProblemList = new GridBagConstraints();
		gbc_rbProblemList.anchor = GridBagConstraints.NORTHWEST;
		gbc_rbProblemList.gridx = 1;
		gbc_rbProblemList.gridy = 0;
		panel.add(rbProblemList, gbc_rbProblemList);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		// Spans the full width of row 2, the row that receives the extra height.
		gbc_scrollPane.gridwidth = 9;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		add(scrollPane, gbc_scrollPane);
		
		table = new JTable();
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click runs the modify button, with the same checks for one selected
				// row.
				if(e.getClickCount()==2)
					btnModify.doClick();
			}
		});
		table.setFillsViewportHeight(true);
		// formatTable calls getRowSorter at once, so the sorter must be enabled before it runs;
		// with this setting each setModel also installs a fresh sorter.
		table.setAutoCreateRowSorter(true);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// This runs after the radio buttons exist, because formatTable reads rbProblemList.
		formatTable();
		scrollPane.setViewportView(table);
	}
	
	/**
	 * Rebuilds the table model from the manager. It keeps the filter, the sort keys and the
	 * selected view row index (the position, not the device), defaults to column 1 ascending, and
	 * applies column widths by header text.
	 */
	private void formatTable() throws Exception {
		LocalSettings.getInstance().setBusy();
		int selectedRow = table.getSelectedRow();
		// With nothing selected, the first row is selected after the reload.
		if (selectedRow==-1) selectedRow=0;
		// Keys are saved before setModel because the auto-created sorter is replaced together with
		// the model, which would lose the user's sort.
		List<? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();
		// A failed load clears the busy state before the error goes on to the caller.
		try {
			table.setModel(new DevicesTableModel(manager));
		} catch (Exception e) {
			LocalSettings.getInstance().setIdle();
			throw e;
		}
		// The new model starts unfiltered; a chosen problem filter is applied to it again.
		if (rbProblemList.isSelected())
			((DevicesTableModel)table.getModel()).setFiltered(true);
		table.setRowHeight(20);
		// Empty keys occur on the first load or when the user has not sorted; then the table sorts
		// by column 1 ascending.
		if (sortKeys.isEmpty()) {
			sortKeys = new ArrayList<RowSorter.SortKey>();
			((ArrayList<RowSorter.SortKey>)sortKeys).add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
		}
		table.getRowSorter().setSortKeys(sortKeys);
		((TableRowSorter<?>)table.getRowSorter()).sort();
		table.setRowHeight(20);
		// Widths are matched by header text, so a column whose header text differs from these
		// literals gets no width rule.
		for(int i=0; i<table.getColumnModel().getColumnCount(); i++){   	   	
			TableColumn colunm = table.getColumnModel().getColumn(i);
			if (colunm.getHeaderValue().equals("Наименование")) colunm.setMinWidth(150);
			if (colunm.getHeaderValue().equals("\u2116")) colunm.setMaxWidth(50);
			if (colunm.getHeaderValue().equals("Адрес")) {
				colunm.setMinWidth(110);
				colunm.setResizable(false);
			}
			if (colunm.getHeaderValue().equals("Порт")) {
				colunm.setPreferredWidth(50);
				colunm.setMinWidth(50);
				colunm.setResizable(false);
			}
			if (colunm.getHeaderValue().equals("*")) {
				colunm.setPreferredWidth(20);
				colunm.setMaxWidth(20);
				colunm.setResizable(false);
			}
			if (colunm.getHeaderValue().equals("Не загружать")) {
				colunm.setPreferredWidth(90);
				colunm.setMinWidth(90);
				colunm.setResizable(false);
			}
		}
		// The old position is restored, not the old device; if the list has become shorter than
		// that index, no row is selected.
		if ((selectedRow>-1) && (selectedRow < table.getRowCount()))
			table.setRowSelectionInterval(selectedRow, selectedRow);
		LocalSettings.getInstance().setIdle();

	}

	/**
	 * Only the model filter changes; sort keys stay, and updateUI makes the table redraw with the
	 * filtered rows.
	 */
	protected void setFiltered(boolean filtered) {
		((DevicesTableModel)table.getModel()).setFiltered(filtered);
		table.updateUI();		
	}	
	
}
