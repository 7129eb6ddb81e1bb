/*
 * Settings tab that loads MainSettings once from the manager held by LocalSettings and ties it to
 * three controls: radio buttons for the loading mode, a prefix table edited through PrefixDialog,
 * and a mnemonics table edited in place. Each edit changes settings, or a table model built on one
 * of its lists, and calls parent.setModified(true). Nothing reaches the manager until
 * storeSettings sends the whole object back and clears the flag. If the load fails, an error is
 * shown and a new MainSettings is edited instead. Both tables use single selection and no sorter,
 * so a selected view row is also the model row.
 */
package ru.garveza.set.scalemanager.settings;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import ru.garveza.DevicesLoadTypes;
import ru.garveza.MainSettings;
import ru.garveza.NameMnemonics;
import ru.garveza.PrefixSettings;
import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.additional.ModalResult;
import ru.garveza.set.scalemanager.models.MnemonicsTableModel;
import ru.garveza.set.scalemanager.models.PrefixSettingsTableModel;

/**
 * Закладка "Общие": режим загрузки весов, весовые префиксы и мнемоники наименования. Правки
 * меняют настройки, полученные от менеджера, и отмечаются в родителе; сохраняет storeSettings.
 */
public class MainSettingsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Receives the modified flag after every change and has it cleared after a save.
	 */
	private SettingsPanel parent;
	/**
	 * The one object that every control edits and that storeSettings sends to the manager.
	 */
	private MainSettings settings;
	private JRadioButton rbAutomatic;
	private JRadioButton rbManual;
	private JTable tblPrefixes;
	private JTable tblMnemonics;
	private JButton btnModifyPrefix;

	public MainSettingsPanel(final SettingsPanel parent) {
		this.parent = parent;
		try {
			settings = LocalSettings.getInstance().getManager().getMainSettings();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
			settings = new MainSettings();
		}

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setBackground(Color.WHITE);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0};
		// Column 2 takes the spare width, and rows 2 and 3, which hold the two table panels, share
		// the spare height equally.
		gbl_panel.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
		setLayout(gbl_panel);

		JLabel lblHeader = new JLabel("Общие настройки");
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblHeader = new GridBagConstraints();
		gbc_lblHeader.gridwidth = 3;
		gbc_lblHeader.anchor = GridBagConstraints.WEST;
		gbc_lblHeader.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeader.gridx = 0;
		gbc_lblHeader.gridy = 0;
		add(lblHeader, gbc_lblHeader);

		JButton btnApply = new JButton("Применить");
		btnApply.setIcon(new ImageIcon(MainSettingsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					storeSettings(true);
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnApply = new GridBagConstraints();
		gbc_btnApply.anchor = GridBagConstraints.EAST;
		// Spans rows 0 and 1 at the right edge, in column 3.
		gbc_btnApply.gridheight = 2;
		gbc_btnApply.insets = new Insets(0, 0, 5, 0);
		gbc_btnApply.gridx = 3;
		gbc_btnApply.gridy = 0;
		add(btnApply, gbc_btnApply);

		// Режим загрузки
		ButtonGroup loadingMode = new ButtonGroup();
		rbAutomatic = new JRadioButton("Автоматическая загрузка весов");
		rbManual = new JRadioButton("Загрузка весов вручную");
		ActionListener modeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// One listener serves both buttons; it reads which button is selected instead of
				// the event source.
				settings.setLoadingMode(rbAutomatic.isSelected() ? DevicesLoadTypes.AUTOMATIC : DevicesLoadTypes.MANUAL);
				parent.setModified(true);
			}
		};
		// x places the two buttons in columns 0 and 1 of row 1.
		int x = 0;
		for (JRadioButton rb : new JRadioButton[]{rbAutomatic, rbManual}) {
			rb.setBackground(Color.WHITE);
			rb.addActionListener(modeListener);
			loadingMode.add(rb);
			GridBagConstraints gbc_rb = new GridBagConstraints();
			gbc_rb.anchor = GridBagConstraints.WEST;
			gbc_rb.insets = new Insets(0, 0, 5, 5);
			gbc_rb.gridx = x++;
			gbc_rb.gridy = 1;
			add(rb, gbc_rb);
		}
		// The initial selection comes after the listeners are attached; setSelected fires no
		// ActionEvent, so loading does not mark the tab modified. Any mode other than AUTOMATIC
		// shows as manual.
		if (settings.getLoadingMode() == DevicesLoadTypes.AUTOMATIC)
			rbAutomatic.setSelected(true);
		else
			rbManual.setSelected(true);

		// Весовые префиксы
		final PrefixSettingsTableModel prefixModel = new PrefixSettingsTableModel(settings.getPrefixSettingsList());
		tblPrefixes = new JTable(prefixModel);
		JPanel pnlPrefixes = addTablePanel("Весовые префиксы", tblPrefixes, 2);

		JButton btnAddPrefix = addButton(pnlPrefixes, "Добавить", "Add.png", 0);
		btnAddPrefix.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PrefixSettings prefix = new PrefixSettings();
				// The new prefix is added only after the dialog returns MR_OK.
				if (PrefixDialog.showPrefix(prefix, true) != ModalResult.MR_OK) return;
				try {
					prefixModel.addPrefixSettings(prefix);
					parent.setModified(true);
					// The new row is found through getIndex; with no sorter, the model index is
					// also the view row.
					int i = prefixModel.getIndex(prefix);
					tblPrefixes.setRowSelectionInterval(i, i);
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		JButton btnDeletePrefix = addButton(pnlPrefixes, "Удалить", "Delete.png", 1);
		btnDeletePrefix.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tblPrefixes.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null, "Выберите префикс", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (JOptionPane.showConfirmDialog(null, "Удалить префикс?", "Вопрос", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
					return;
				// With single selection and no sorter, the selected view row picks the model entry
				// to delete directly.
				prefixModel.deletePrefixSettings(prefixModel.getPrefixSettings(tblPrefixes.getSelectedRow()));
				parent.setModified(true);
			}
		});

		btnModifyPrefix = addButton(pnlPrefixes, "Изменить", "Right.png", 2);
		btnModifyPrefix.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int i = tblPrefixes.getSelectedRow();
				if (i < 0) {
					JOptionPane.showMessageDialog(null, "Выберите префикс", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The dialog edits the model's own object, so on MR_OK only a refresh is needed.
				// fireTableDataChanged clears the selection, which is why row i is selected again
				// afterwards.
				if (PrefixDialog.showPrefix(prefixModel.getPrefixSettings(i), false) != ModalResult.MR_OK) return;
				prefixModel.fireTableDataChanged();
				parent.setModified(true);
				tblPrefixes.setRowSelectionInterval(i, i);
			}
		});
		tblPrefixes.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					btnModifyPrefix.doClick();
			}
		});

		// Мнемоники наименования: правятся прямо в таблице
		final MnemonicsTableModel mnemonicsModel = new MnemonicsTableModel(settings.getNameMnemonicsList());
		tblMnemonics = new JTable(mnemonicsModel);
		JPanel pnlMnemonics = addTablePanel("Мнемоники наименования", tblMnemonics, 3);
		// The default Object editor is shared by the table's cells, so committing any such edit
		// marks the tab modified, while cancelling does not.
		tblMnemonics.getDefaultEditor(Object.class).addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				parent.setModified(true);
			}

			public void editingCanceled(ChangeEvent e) {
			}
		});

		JButton btnAddMnemonic = addButton(pnlMnemonics, "Добавить", "Add.png", 0);
		btnAddMnemonic.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The new entry is appended directly to the settings list and the model is
				// refreshed; with no sorter, the new row is taken to be the last one.
				settings.getNameMnemonicsList().add(new NameMnemonics());
				mnemonicsModel.fireTableDataChanged();
				parent.setModified(true);
				int i = tblMnemonics.getRowCount() - 1;
				// The first cell of the new row is selected and opened for editing with focus, so
				// typing goes straight into the new mnemonic.
				tblMnemonics.changeSelection(i, 0, false, false);
				tblMnemonics.editCellAt(i, 0);
				tblMnemonics.getEditorComponent().requestFocusInWindow();
			}
		});

		JButton btnDeleteMnemonic = addButton(pnlMnemonics, "Удалить", "Delete.png", 1);
		btnDeleteMnemonic.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tblMnemonics.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null, "Выберите мнемонику", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (JOptionPane.showConfirmDialog(null, "Удалить мнемонику?", "Вопрос", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
					return;
				// Cancelling an open editor drops its pending text, so that text is not written
				// into the list around the removal.
				if (tblMnemonics.isEditing())
					tblMnemonics.getCellEditor().cancelCellEditing();
				// Removes by position, using the selected row as the list index.
				settings.getNameMnemonicsList().remove(tblMnemonics.getSelectedRow());
				mnemonicsModel.fireTableDataChanged();
				parent.setModified(true);
			}
		});
	}

	/**
	 * A titled panel in the given row of this panel, with buttons in its first row and the table
	 * below them.
	 */
	private JPanel addTablePanel(String title, JTable table, int row) {
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new TitledBorder(null, title, TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0};
		gbl_panel.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		// Spans all four columns of this panel.
		gbc_panel.gridwidth = 4;
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = row;
		add(panel, gbc_panel);

		// Single selection, which the delete and modify handlers rely on when they read
		// getSelectedRow.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(20);
		table.setFillsViewportHeight(true);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		// The table spans the three button columns in row 1, the only row that grows.
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		panel.add(new JScrollPane(table), gbc_scrollPane);
		return panel;
	}

	/**
	 * Creates a button with an icon from the img resource folder and places it in the given column
	 * of row 0 of the panel.
	 */
	private static JButton addButton(JPanel panel, String caption, String icon, int column) {
		JButton button = new JButton(caption);
		button.setIcon(new ImageIcon(MainSettingsPanel.class.getResource("/ru/garveza/set/scalemanager/img/" + icon)));
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.anchor = GridBagConstraints.WEST;
		gbc_button.insets = new Insets(0, 0, 5, 5);
		gbc_button.gridx = column;
		gbc_button.gridy = 0;
		panel.add(button, gbc_button);
		return button;
	}

	/**
	 * Gives focus to the radio button of the current loading mode.
	 */
	public void focus() {
		(rbAutomatic.isSelected() ? rbAutomatic : rbManual).grabFocus();
	}

	/**
	 * Сохраняет настройки в менеджере. С ask = true сначала спрашивает пользователя.
	 */
	public void storeSettings(boolean ask) throws Exception {
		// With ask set to true, any answer other than Yes returns without saving, and the modified
		// flag stays set.
		if (ask && JOptionPane.showConfirmDialog(null, "Применить изменения?", "Вопрос",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			return;
		// Незаконченная правка ячейки тоже сохраняется
		if (tblMnemonics.isEditing())
			tblMnemonics.getCellEditor().stopCellEditing();
		// The whole settings object is sent in one call. If that call throws, the exception
		// reaches the caller, setModified(false) is skipped, and the tab stays marked modified.
		LocalSettings.getInstance().getManager().setMainSettings(settings);
		parent.setModified(false);
	}
}
