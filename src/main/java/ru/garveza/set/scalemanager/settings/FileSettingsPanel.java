/*
 * Builds a Swing form that creates or edits one file-import settings record and saves it through
 * the scales manager. The constructor loads and sorts the manager's full settings list, gives a
 * settings object with no number the next number and blank defaults, lays out the form, wires
 * buttons and keys, and then calls fillForm to copy the record into the controls. Apply runs
 * fillSettings to copy the controls back, adds or replaces the record in the list, sends the whole
 * list to the manager and returns to the parent panel's view. Cancel returns without writing. The
 * mnemonic fields table works on the record's mnemonic list through its table model and a modal
 * dialog.
 */
package ru.garveza.set.scalemanager.settings;

import com.jidesoft.swing.FolderChooser;
import com.swtdesigner.FocusTraversalOnArray;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

import ru.garveza.ImportSettings;
import ru.garveza.ImportSettings.Encoding;
import ru.garveza.ImportSettings.Format;
import ru.garveza.MnemonicField;
import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.additional.ModalResult;
import ru.garveza.set.scalemanager.comparators.ImportSettingsComparator;
import ru.garveza.set.scalemanager.models.MnemonicFieldsTableModel;

/**
 * Every control is kept as a field so the key actions, button handlers, fillForm and fillSettings
 * can still reach it after the constructor returns.
 */
public class FileSettingsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JLabel lblHeader;
	/**
	 * Set once in the constructor when the incoming settings have no number. It picks the header
	 * text and decides whether Apply appends the record to settingsList or replaces it there.
	 */
	private boolean isNew = false;
	private JButton btnCancel;
	private JTextField edtSourceFolder;
	private JTextField edtCompleteFolder;
	private JTextField edtProtocolFolder;
	private JTextField edtMask;
	private JTextField edtTopColon;
	private JTextField edtBottomColon;
	private JTextField edtDelimiter;
	private JTable tblMnemonicFields;
	private JComboBox cbCharSet;
	private JComboBox cbFormat;
	/**
	 * The manager's complete list of import settings, sorted in the constructor. Apply changes
	 * this list and passes all of it to modifyImportSettings, not just the edited record.
	 */
	private List<ImportSettings> settingsList = null;
	private JButton btnModify;
	private JButton btnDelete;
	private JButton btnMoveUp;
	private JButton btnMoveDown;
	private JButton btnAdd;
	private JButton btnApply;
	private JLabel lblName;
	private JTextField edtName;
	
	@SuppressWarnings("serial")
	public FileSettingsPanel(final SettingsPanel parentPanel, final IScalesComponent manager, final ImportSettings settings, final RowSorter<? extends TableModel> rowSorter) throws Exception {
		super();
		// The panel is its own focus cycle and supplies the traversal policy set at the end of the
		// constructor, so Tab follows the order given there and stays inside the form.
		setFocusCycleRoot(true);
		setFocusTraversalPolicyProvider(true);
		
		settingsList = manager.getImportSettingsList();
		// A null list from the manager becomes an empty one, so the numbering below and Apply can
		// both work on it.
		if (settingsList == null)
			settingsList = new ArrayList<ImportSettings>();
		
		// Sorting comes before numbering because a new record takes its number from the first
		// element of the sorted order.
		Collections.sort(settingsList, new ImportSettingsComparator());
		
		// One chooser serves all three folder buttons. Each button first points it at the folder
		// in its own field.
		final FolderChooser folderChooser = new FolderChooser();
		folderChooser.setMultiSelectionEnabled(false);
		folderChooser.setApproveButtonText("Выбрать");
		folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		// A null number marks a new record. It gets the first element's number plus one, so a
		// sorted list starting at 7 gives 8, or 1 when the list is empty. It also gets blank
		// folders, CP1251 encoding, the delimited format and an empty delimiter, which fillForm
		// then shows.
		if (settings.getNumber() == null) {
			isNew = true;
			if (settingsList.size() > 0)
				settings.setNumber(settingsList.get(0).getNumber()+1);
			else
				settings.setNumber(1);
			settings.setImportFilesFolder("");
			settings.setProcessedFilesFolder("");
			settings.setProtocolFolder("");
			settings.setEncoding(Encoding.CP1251);
			settings.setFormat(Format.WITH_DELIMETERS);
			settings.setDelimeter("");
		}

		// These actions press the buttons instead of repeating their code, so a key runs the same
		// checks and dialogs as a click. The buttons are assigned later in the constructor, but
		// the actions only run on key presses after construction has finished.
		Action actionCancelListener = new AbstractAction() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnCancel.doClick();
			}
		};
		Action actionAddListener = new AbstractAction() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnAdd.doClick();
			}
		};
		Action actionDelListener = new AbstractAction() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnDelete.doClick();
			}
		};
		Action actionModifyListener = new AbstractAction() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				btnModify.doClick();
			}
		};
		
		// WHEN_IN_FOCUSED_WINDOW makes Escape, Insert, Delete and F4 work wherever focus is in the
		// window, not only when the panel itself holds focus.
		InputMap inputMap = getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "INSERT");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DELETE");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		getActionMap().put("ESCAPE", actionCancelListener);
		getActionMap().put("INSERT", actionAddListener);
		getActionMap().put("DELETE", actionDelListener);
		getActionMap().put("F4", actionModifyListener);
		// A single-cell grid lets the white content panel fill this whole panel.
		setLayout(new GridLayout(1, 0, 0, 0));
		
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setBackground(Color.WHITE);
		add(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Row 0 holds the header. Row 1 has weight 1.0, so the bordered form takes all the extra
		// height.
		gbl_panel.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		lblHeader = new JLabel();
		// The placeholder text is replaced at once by one of the two headers, chosen by isNew.
		lblHeader.setText("Заголовок");
		if (isNew)
			lblHeader.setText("Создание настроек файлового импорта");
		else
			lblHeader.setText("Изменение настроек файлового импорта");
		lblHeader.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		GridBagConstraints gbc_lblHeader = new GridBagConstraints();
		gbc_lblHeader.anchor = GridBagConstraints.WEST;
		gbc_lblHeader.insets = new Insets(0, 0, 5, 0);
		gbc_lblHeader.gridx = 0;
		gbc_lblHeader.gridy = 0;
		panel.add(lblHeader, gbc_lblHeader);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		panel_1.setLayout(new GridLayout(1, 0, 0, 0));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		panel.add(panel_1, gbc_panel_1);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel_1.add(panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
		// Rows 0 to 5 and 8 to 10 hold the form lines, and rows 6 and 7 are left empty. The fields
		// box starts at row 11 and spans into row 12. Row 12 is the only row with weight, so the
		// mnemonic table grows with the window.
		gbl_panel_2.rowHeights = new int[]{8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		btnApply = new JButton("Применить");
		btnApply.setIcon(new ImageIcon(FileSettingsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
		// The controls are copied into settings first. If a colon field is not a number, this
		// throws before the list is touched, and the message is shown. The list is then sent whole
		// to the manager, and the view returns to the parent panel only after that call succeeds.
		btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					fillSettings(settings);
					if (isNew)
						settingsList.add(settings);
					else {
						// The record's position is found with indexOf, so it depends on how
						// ImportSettings defines equality. That slot is then given the edited
						// settings object.
						int index = settingsList.indexOf(settings);
						settingsList.set(index, settings);
					}
					
					// Any exception from the manager lands in the catch below. The form stays open
					// with its values, so the user can correct them and press Apply again.
					manager.modifyImportSettings(settingsList);
					parentPanel.showFileImportSettings(settings, rowSorter);
				} catch (Exception e1) {
					e1.printStackTrace();
					// A new entry that was not stored leaves the list, so the next Apply adds it once.
					if (isNew)
						settingsList.remove(settings);
					// With a null parent component, JOptionPane places the dialog on its default
					// frame instead of over this panel.
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		lblName = new JLabel("Наименование");
		GridBagConstraints gbc_lblName = new GridBagConstraints();
		gbc_lblName.anchor = GridBagConstraints.EAST;
		gbc_lblName.insets = new Insets(0, 0, 5, 5);
		gbc_lblName.gridx = 0;
		gbc_lblName.gridy = 0;
		panel_2.add(lblName, gbc_lblName);
		
		edtName = new JTextField();
		edtName.setFocusCycleRoot(true);
		GridBagConstraints gbc_edtName = new GridBagConstraints();
		gbc_edtName.gridwidth = 2;
		gbc_edtName.insets = new Insets(0, 0, 5, 5);
		gbc_edtName.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtName.gridx = 1;
		gbc_edtName.gridy = 0;
		panel_2.add(edtName, gbc_edtName);
		edtName.setColumns(10);
		GridBagConstraints gbc_btnApply = new GridBagConstraints();
		gbc_btnApply.anchor = GridBagConstraints.NORTHEAST;
		gbc_btnApply.insets = new Insets(0, 0, 5, 5);
		gbc_btnApply.gridx = 3;
		gbc_btnApply.gridy = 0;
		panel_2.add(btnApply, gbc_btnApply);
		
		btnCancel = new JButton("Отмена");
		btnCancel.setIcon(new ImageIcon(FileSettingsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
		// Returns to the parent view without calling fillSettings or the manager. The text and
		// combo values are not written to settings, and a new record never enters settingsList.
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					parentPanel.showFileImportSettings(settings, rowSorter);
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.gridheight = 2;
		gbc_btnCancel.insets = new Insets(0, 0, 5, 0);
		gbc_btnCancel.anchor = GridBagConstraints.NORTHEAST;
		gbc_btnCancel.gridx = 4;
		gbc_btnCancel.gridy = 0;
		panel_2.add(btnCancel, gbc_btnCancel);
		
		JLabel lblSourceFolder = new JLabel("Каталог файлов импорта");
		GridBagConstraints gbc_lblSourceFolder = new GridBagConstraints();
		gbc_lblSourceFolder.anchor = GridBagConstraints.EAST;
		gbc_lblSourceFolder.insets = new Insets(0, 0, 5, 5);
		gbc_lblSourceFolder.gridx = 0;
		gbc_lblSourceFolder.gridy = 1;
		panel_2.add(lblSourceFolder, gbc_lblSourceFolder);
		
		edtSourceFolder = new JTextField();
		GridBagConstraints gbc_edtSourceFolder = new GridBagConstraints();
		gbc_edtSourceFolder.gridwidth = 2;
		gbc_edtSourceFolder.insets = new Insets(0, 0, 5, 5);
		gbc_edtSourceFolder.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtSourceFolder.gridx = 1;
		gbc_edtSourceFolder.gridy = 1;
		panel_2.add(edtSourceFolder, gbc_edtSourceFolder);
		edtSourceFolder.setColumns(10);
		
		JButton btnSourceFolder = new JButton("");
		btnSourceFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The chooser opens at the folder typed in the field. The field changes only when
				// the user approves a folder, so closing the chooser keeps the old text.
				folderChooser.setSelectedFolder(new File(edtSourceFolder.getText()));
				if (folderChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) 
					edtSourceFolder.setText(folderChooser.getSelectedFolder().getPath());
			}
		});
		btnSourceFolder.setMargin(new Insets(2, 2, 2, 2));
		// The look-and-feel folder icon is the only content of this button, because its label is
		// empty.
		btnSourceFolder.setIcon(UIManager.getIcon("FileChooser.upFolderIcon"));
		GridBagConstraints gbc_btnSourceFolder = new GridBagConstraints();
		gbc_btnSourceFolder.anchor = GridBagConstraints.WEST;
		gbc_btnSourceFolder.insets = new Insets(0, 0, 5, 5);
		gbc_btnSourceFolder.gridx = 3;
		gbc_btnSourceFolder.gridy = 1;
		panel_2.add(btnSourceFolder, gbc_btnSourceFolder);
		
		JLabel lblCompleteFolder = new JLabel("Каталог обработаных файлов");
		GridBagConstraints gbc_lblCompleteFolder = new GridBagConstraints();
		gbc_lblCompleteFolder.anchor = GridBagConstraints.EAST;
		gbc_lblCompleteFolder.insets = new Insets(0, 0, 5, 5);
		gbc_lblCompleteFolder.gridx = 0;
		gbc_lblCompleteFolder.gridy = 2;
		panel_2.add(lblCompleteFolder, gbc_lblCompleteFolder);
		
		edtCompleteFolder = new JTextField();
		GridBagConstraints gbc_edtCompleteFolder = new GridBagConstraints();
		gbc_edtCompleteFolder.gridwidth = 2;
		gbc_edtCompleteFolder.insets = new Insets(0, 0, 5, 5);
		gbc_edtCompleteFolder.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtCompleteFolder.gridx = 1;
		gbc_edtCompleteFolder.gridy = 2;
		panel_2.add(edtCompleteFolder, gbc_edtCompleteFolder);
		edtCompleteFolder.setColumns(10);
		
		JButton btnCompleteFolder = new JButton("");
		btnCompleteFolder.setMargin(new Insets(2, 2, 2, 2));
		btnCompleteFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same pattern as the import folder button, here for the processed files folder.
				folderChooser.setSelectedFolder(new File(edtCompleteFolder.getText()));
				if (folderChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) 
					edtCompleteFolder.setText(folderChooser.getSelectedFolder().getPath());
			}
		});
		btnCompleteFolder.setMargin(new Insets(2, 2, 2, 2));
		btnCompleteFolder.setIcon(UIManager.getIcon("FileChooser.upFolderIcon"));
		GridBagConstraints gbc_btnCompleteFolder = new GridBagConstraints();
		gbc_btnCompleteFolder.anchor = GridBagConstraints.WEST;
		gbc_btnCompleteFolder.insets = new Insets(0, 0, 5, 5);
		gbc_btnCompleteFolder.gridx = 3;
		gbc_btnCompleteFolder.gridy = 2;
		panel_2.add(btnCompleteFolder, gbc_btnCompleteFolder);
		
		JLabel lblProtocolFolder = new JLabel("Каталог протокола");
		GridBagConstraints gbc_lblProtocolFolder = new GridBagConstraints();
		gbc_lblProtocolFolder.anchor = GridBagConstraints.EAST;
		gbc_lblProtocolFolder.insets = new Insets(0, 0, 5, 5);
		gbc_lblProtocolFolder.gridx = 0;
		gbc_lblProtocolFolder.gridy = 3;
		panel_2.add(lblProtocolFolder, gbc_lblProtocolFolder);
		
		edtProtocolFolder = new JTextField();
		GridBagConstraints gbc_edtProtocolFolder = new GridBagConstraints();
		gbc_edtProtocolFolder.gridwidth = 2;
		gbc_edtProtocolFolder.insets = new Insets(0, 0, 5, 5);
		gbc_edtProtocolFolder.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtProtocolFolder.gridx = 1;
		gbc_edtProtocolFolder.gridy = 3;
		panel_2.add(edtProtocolFolder, gbc_edtProtocolFolder);
		edtProtocolFolder.setColumns(10);
		
		JButton btnProtocolFolder = new JButton("");
		btnProtocolFolder.setMargin(new Insets(2, 2, 2, 2));
		btnProtocolFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same pattern again, for the protocol folder.
				folderChooser.setSelectedFolder(new File(edtProtocolFolder.getText()));
				if (folderChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) 
					edtProtocolFolder.setText(folderChooser.getSelectedFolder().getPath());
			}
		});
		btnProtocolFolder.setMargin(new Insets(2, 2, 2, 2));
		btnProtocolFolder.setIcon(UIManager.getIcon("FileChooser.upFolderIcon"));
		GridBagConstraints gbc_btnProtocolFolder = new GridBagConstraints();
		gbc_btnProtocolFolder.anchor = GridBagConstraints.WEST;
		gbc_btnProtocolFolder.insets = new Insets(0, 0, 5, 5);
		gbc_btnProtocolFolder.gridx = 3;
		gbc_btnProtocolFolder.gridy = 3;
		panel_2.add(btnProtocolFolder, gbc_btnProtocolFolder);
		
		JLabel lblMask = new JLabel("Маска файлов");
		GridBagConstraints gbc_lblMask = new GridBagConstraints();
		gbc_lblMask.anchor = GridBagConstraints.EAST;
		gbc_lblMask.insets = new Insets(0, 0, 5, 5);
		gbc_lblMask.gridx = 0;
		gbc_lblMask.gridy = 4;
		panel_2.add(lblMask, gbc_lblMask);
		
		edtMask = new JTextField();
		GridBagConstraints gbc_edtMask = new GridBagConstraints();
		gbc_edtMask.insets = new Insets(0, 0, 5, 5);
		gbc_edtMask.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtMask.gridx = 1;
		gbc_edtMask.gridy = 4;
		panel_2.add(edtMask, gbc_edtMask);
		edtMask.setColumns(10);
		
		JLabel lblCharSet = new JLabel("Кодировка");
		GridBagConstraints gbc_lblCharSet = new GridBagConstraints();
		gbc_lblCharSet.anchor = GridBagConstraints.EAST;
		gbc_lblCharSet.insets = new Insets(0, 0, 5, 5);
		gbc_lblCharSet.gridx = 0;
		gbc_lblCharSet.gridy = 5;
		panel_2.add(lblCharSet, gbc_lblCharSet);
		
		// Holds the Encoding constants themselves, so fillForm selects an Encoding directly and
		// fillSettings casts the selection back with no mapping.
		cbCharSet = new JComboBox(new DefaultComboBoxModel(Encoding.values()));
		GridBagConstraints gbc_cbCharSet = new GridBagConstraints();
		gbc_cbCharSet.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbCharSet.insets = new Insets(0, 0, 5, 5);
		gbc_cbCharSet.gridx = 1;
		gbc_cbCharSet.gridy = 5;
		panel_2.add(cbCharSet, gbc_cbCharSet);
		
		JLabel lblTopColon = new JLabel("Верхний колонтитул");
		GridBagConstraints gbc_lblTopColon = new GridBagConstraints();
		gbc_lblTopColon.anchor = GridBagConstraints.EAST;
		gbc_lblTopColon.insets = new Insets(0, 0, 5, 5);
		gbc_lblTopColon.gridx = 0;
		gbc_lblTopColon.gridy = 8;
		panel_2.add(lblTopColon, gbc_lblTopColon);
		
		edtTopColon = new JTextField();
		GridBagConstraints gbc_edtTopColon = new GridBagConstraints();
		gbc_edtTopColon.insets = new Insets(0, 0, 5, 5);
		gbc_edtTopColon.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtTopColon.gridx = 1;
		gbc_edtTopColon.gridy = 8;
		panel_2.add(edtTopColon, gbc_edtTopColon);
		edtTopColon.setColumns(10);
		
		JLabel lblBottomColon = new JLabel("Нижний колонтитул");
		GridBagConstraints gbc_lblBottomColon = new GridBagConstraints();
		gbc_lblBottomColon.anchor = GridBagConstraints.EAST;
		gbc_lblBottomColon.insets = new Insets(0, 0, 5, 5);
		gbc_lblBottomColon.gridx = 0;
		gbc_lblBottomColon.gridy = 9;
		panel_2.add(lblBottomColon, gbc_lblBottomColon);
		
		edtBottomColon = new JTextField();
		GridBagConstraints gbc_edtBottomColon = new GridBagConstraints();
		gbc_edtBottomColon.insets = new Insets(0, 0, 5, 5);
		gbc_edtBottomColon.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtBottomColon.gridx = 1;
		gbc_edtBottomColon.gridy = 9;
		panel_2.add(edtBottomColon, gbc_edtBottomColon);
		edtBottomColon.setColumns(10);
		
		JLabel lblFormat = new JLabel("Формат");
		GridBagConstraints gbc_lblFormat = new GridBagConstraints();
		gbc_lblFormat.anchor = GridBagConstraints.EAST;
		gbc_lblFormat.insets = new Insets(0, 0, 5, 5);
		gbc_lblFormat.gridx = 0;
		gbc_lblFormat.gridy = 10;
		panel_2.add(lblFormat, gbc_lblFormat);
		
		// Holds display translations, not the Format constants. fillSettings maps back by position
		// through Format.getFormatValue, while fillForm selects by translation text, so the order
		// of getTranslations has to agree with that index mapping.
		cbFormat = new JComboBox(new DefaultComboBoxModel(Format.getTranslations()));
		cbFormat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The delimiter field is enabled only while the delimited format is selected.
				// fillForm's setSelectedItem also fires this listener, so the field's state
				// follows the loaded format. edtDelimiter is created further down, but the first
				// selection happens in fillForm, after it exists.
				edtDelimiter.setEnabled( cbFormat.getSelectedItem().equals(Format.WITH_DELIMETERS.getTranslation()) );
			}
		});
		GridBagConstraints gbc_cbFormat = new GridBagConstraints();
		gbc_cbFormat.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbFormat.insets = new Insets(0, 0, 5, 5);
		gbc_cbFormat.gridx = 1;
		gbc_cbFormat.gridy = 10;
		panel_2.add(cbFormat, gbc_cbFormat);
		
		JLabel lblDelimiter = new JLabel("Разделитель");
		GridBagConstraints gbc_lblDelimiter = new GridBagConstraints();
		gbc_lblDelimiter.anchor = GridBagConstraints.EAST;
		gbc_lblDelimiter.insets = new Insets(0, 0, 5, 5);
		gbc_lblDelimiter.gridx = 2;
		gbc_lblDelimiter.gridy = 10;
		panel_2.add(lblDelimiter, gbc_lblDelimiter);
		
		edtDelimiter = new JTextField();
		GridBagConstraints gbc_edtDelimiter = new GridBagConstraints();
		gbc_edtDelimiter.insets = new Insets(0, 0, 5, 5);
		gbc_edtDelimiter.fill = GridBagConstraints.HORIZONTAL;
		gbc_edtDelimiter.gridx = 3;
		gbc_edtDelimiter.gridy = 10;
		panel_2.add(edtDelimiter, gbc_edtDelimiter);
		edtDelimiter.setColumns(10);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(null, "Поля", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{0, 0, 0, 0, 0};
		gbl_panel_3.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel_3.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.gridheight = 2;
		gbc_panel_3.gridwidth = 5;
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 11;
		// The fields box spans all five columns and the two bottom rows of the form.
		panel_2.add(panel_3, gbc_panel_3);
		
		btnAdd = new JButton("Добавить");
		btnAdd.setIcon(new ImageIcon(FileSettingsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Compile-Add.png")));
		// The new mnemonic is numbered one past the current row count, so 3 rows give number 4. It
		// is opened in the dialog with true, and any result other than OK leaves the table
		// unchanged.
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				MnemonicFieldsTableModel model = (MnemonicFieldsTableModel)tblMnemonicFields.getModel();
				MnemonicField mnemonic = new MnemonicField();
				mnemonic.setNumber(tblMnemonicFields.getRowCount()+1);
				
				if (MnemonicFieldsDialog.showMnemonicFields(mnemonic, true) != ModalResult.MR_OK)
					return;
				
				try {
					model.addMnemonic(mnemonic);
					
					// The added row is looked up through the model. A negative index falls back to
					// row 0, and the bound check skips the selection when the table is still
					// empty.
					int i = model.getIndex(mnemonic);
					if (i < 0) i = 0;
					if (i < tblMnemonicFields.getRowCount())
						tblMnemonicFields.setRowSelectionInterval(i, i);
						
				}
				catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.anchor = GridBagConstraints.WEST;
		gbc_btnAdd.insets = new Insets(0, 0, 5, 5);
		gbc_btnAdd.gridx = 0;
		gbc_btnAdd.gridy = 0;
		panel_3.add(btnAdd, gbc_btnAdd);
		
		btnDelete = new JButton("Удалить");
		btnDelete.setIcon(new ImageIcon(FileSettingsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Compile-Del.png")));
		// Delete needs a selected row and a Yes answer before the model is asked to remove that
		// mnemonic.
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (tblMnemonicFields.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null, "Выберите мнемонику", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				MnemonicFieldsTableModel model = (MnemonicFieldsTableModel)tblMnemonicFields.getModel();
				// The view's selected index reads the model row directly, which matches because
				// this table has no row sorter of its own.
				MnemonicField mnemonic = model.getMnemonic(tblMnemonicFields.getSelectedRow());
				
				// Any answer other than Yes, including closing the dialog, cancels the
				// delete.
				if (JOptionPane.showConfirmDialog(null, "Удалить мнемонику?", "Вопрос", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
					return;
				
				try {
					// After a delete, the selection goes to the first row if any remain, not to
					// the neighbour of the deleted row.
					model.deleteMnemonic(mnemonic);
					if (tblMnemonicFields.getRowCount() > 0)
						tblMnemonicFields.setRowSelectionInterval(0, 0);
				}
				catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnDelete = new GridBagConstraints();
		gbc_btnDelete.anchor = GridBagConstraints.WEST;
		gbc_btnDelete.insets = new Insets(0, 0, 5, 5);
		gbc_btnDelete.gridx = 1;
		gbc_btnDelete.gridy = 0;
		panel_3.add(btnDelete, gbc_btnDelete);
		
		btnModify = new JButton("Изменить");
		btnModify.setIcon(new ImageIcon(FileSettingsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Compile.png")));
		// The selected MnemonicField goes to the dialog with false, where Add passes true. The
		// model is told through modifyMnemonic only on OK. The row is then reselected by the same
		// index rule as Add.
		btnModify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (tblMnemonicFields.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null, "Выберите мнемонику", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				MnemonicFieldsTableModel model = (MnemonicFieldsTableModel)tblMnemonicFields.getModel();
				MnemonicField mnemonic = model.getMnemonic(tblMnemonicFields.getSelectedRow());
				
				if (MnemonicFieldsDialog.showMnemonicFields(mnemonic, false) != ModalResult.MR_OK)
					return;
				
				try {
					model.modifyMnemonic(mnemonic);
					
					int i = model.getIndex(mnemonic);
					if (i < 0) i = 0;
					if (i < tblMnemonicFields.getRowCount())
						tblMnemonicFields.setRowSelectionInterval(i, i);
						
				}
				catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnModify = new GridBagConstraints();
		gbc_btnModify.anchor = GridBagConstraints.WEST;
		gbc_btnModify.insets = new Insets(0, 0, 5, 5);
		gbc_btnModify.gridx = 2;
		gbc_btnModify.gridy = 0;
		panel_3.add(btnModify, gbc_btnModify);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridheight = 2;
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		panel_3.add(scrollPane, gbc_scrollPane);
		
		tblMnemonicFields = new JTable();
		// Single selection, because every button here works on one selected row.
		tblMnemonicFields.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblMnemonicFields.addKeyListener(new KeyAdapter() {
			// Swing runs key listeners before key bindings. Consuming an event here therefore
			// stops the panel's window-wide bindings for that key.
			public void keyPressed(KeyEvent arg0) {
				// Shift+Down and Shift+Up move the selected row by clicking the move buttons. The
				// key is consumed, so the table's own Shift+arrow does not move the highlight on.
				if (arg0.isShiftDown()) {
					if (arg0.getKeyCode() == KeyEvent.VK_DOWN)
						btnMoveDown.doClick();
					if (arg0.getKeyCode() == KeyEvent.VK_UP)
						btnMoveUp.doClick();
					arg0.consume();
				}
				// A plain lowercase s opens the selected mnemonic for editing, like F4.
				if (arg0.getKeyChar() == 's')
					btnModify.doClick();
				if (arg0.getKeyChar() == KeyEvent.VK_INSERT)
					btnAdd.doClick();
				// Consumed, so the panel's own Delete binding does not ask a second time.
				if (arg0.getKeyChar() == KeyEvent.VK_DELETE) {
					btnDelete.doClick();
					arg0.consume();
				}

			}
		});
		tblMnemonicFields.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click opens the row for editing, since the first click of the pair has
				// already selected it.
				if (e.getClickCount() == 2)
					btnModify.doClick();
			}
		});
		// The table fills the scroll pane's height even when it has only a few rows.
		tblMnemonicFields.setFillsViewportHeight(true);
		tblMnemonicFields.setRowHeight(20);
		scrollPane.setViewportView(tblMnemonicFields);
		
		btnMoveUp = new JButton("");
		btnMoveUp.setDoubleBuffered(true);
		btnMoveUp.setPreferredSize(new Dimension(33, 33));
		btnMoveUp.setMargin(new Insets(2, 5, 2, 5));
		btnMoveUp.setIcon(new ImageIcon(FileSettingsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Previous.png")));
		// Row 0 cannot move up, so it returns with no change. Otherwise the model moves one row
		// from selectedRow to selectedRow-1, for example from row 2 to row 1, and the selection
		// follows the moved row.
		btnMoveUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (tblMnemonicFields.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null, "Выберите мнемонику", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				int selectedRow = tblMnemonicFields.getSelectedRow();
				
				if (selectedRow < 1)
					return;
				
				MnemonicFieldsTableModel model = (MnemonicFieldsTableModel)tblMnemonicFields.getModel();
				model.moveRow(selectedRow, selectedRow, selectedRow-1);
				// updateUI reinstalls the table's UI delegate, so the table repaints in the new
				// row order.
				tblMnemonicFields.updateUI();
				
				tblMnemonicFields.setRowSelectionInterval(selectedRow-1, selectedRow-1);
			}
		});
		GridBagConstraints gbc_btnMoveUp = new GridBagConstraints();
		gbc_btnMoveUp.anchor = GridBagConstraints.NORTH;
		gbc_btnMoveUp.insets = new Insets(0, 0, 5, 0);
		gbc_btnMoveUp.gridx = 3;
		gbc_btnMoveUp.gridy = 1;
		panel_3.add(btnMoveUp, gbc_btnMoveUp);
		
		btnMoveDown = new JButton("");
		btnMoveDown.setDoubleBuffered(true);
		btnMoveDown.setPreferredSize(new Dimension(33, 33));
		btnMoveDown.setMargin(new Insets(2, 5, 2, 5));
		btnMoveDown.setIcon(new ImageIcon(FileSettingsPanel.class.getResource("/ru/garveza/set/scalemanager/img/Next.png")));
		// The last row stays where it is. With 5 rows, a selection at index 4 returns early, while
		// a row at index 2 moves to 3 and stays selected.
		btnMoveDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tblMnemonicFields.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null, "Выберите мнемонику", "Сообщение", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				int selectedRow = tblMnemonicFields.getSelectedRow();
				
				if (selectedRow == tblMnemonicFields.getRowCount()-1)
					return;
				
				MnemonicFieldsTableModel model = (MnemonicFieldsTableModel)tblMnemonicFields.getModel();
				model.moveRow(selectedRow, selectedRow, selectedRow+1);
				tblMnemonicFields.updateUI();
				
				tblMnemonicFields.setRowSelectionInterval(selectedRow+1, selectedRow+1);
			}
		});
		GridBagConstraints gbc_btnMoveDown = new GridBagConstraints();
		gbc_btnMoveDown.anchor = GridBagConstraints.NORTH;
		gbc_btnMoveDown.gridx = 3;
		gbc_btnMoveDown.gridy = 2;
		panel_3.add(btnMoveDown, gbc_btnMoveDown);
		// Tab order runs down the form, through the mnemonic buttons, then to Apply and Cancel.
		// focus() relies on edtName being first.
		setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{edtName, edtSourceFolder, edtCompleteFolder, edtProtocolFolder, edtMask, cbCharSet, edtTopColon, edtBottomColon, cbFormat, edtDelimiter, btnAdd, btnDelete, btnModify, btnMoveUp, btnMoveDown, btnApply, btnCancel}));
		
		fillForm(settings);
		
	}
	
	/**
	 * Puts the cursor in the first component of the traversal policy, edtName. The cast requires
	 * that component to be a JComponent.
	 */
	public void focus() {
		((JComponent) getFocusTraversalPolicy().getFirstComponent(this)).grabFocus();
	}
	
	/**
	 * Writes every control into settings in order, with the two colon fields parsed last. An empty
	 * field stores null, a whole number such as 12 stores 12, and any other text, including spaces
	 * around the digits, throws an Exception with a message for that field. The plain fields are
	 * set first, so a parse failure still leaves the name, folders, mask, encoding, format and
	 * delimiter written to settings.
	 */
	protected void fillSettings(ImportSettings settings) throws Exception {
		settings.setName(edtName.getText());
		settings.setImportFilesFolder(edtSourceFolder.getText());
		settings.setProcessedFilesFolder(edtCompleteFolder.getText());
		settings.setProtocolFolder(edtProtocolFolder.getText());
		settings.setFilesMask(edtMask.getText());
		settings.setEncoding((Encoding)cbCharSet.getSelectedItem());
		settings.setFormat(Format.getFormatValue(cbFormat.getSelectedIndex()));
		settings.setDelimeter(edtDelimiter.getText());
		
		try {
			if (edtTopColon.getText().equals(""))
				settings.setTopColon(null);
			else
				settings.setTopColon(Integer.parseInt(edtTopColon.getText()));
		}
		catch (Exception ex) {
			throw new Exception("Не верно введен верхний колонтитул");
		}
		
		try {
			if (edtBottomColon.getText().equals(""))
				settings.setBottomColon(null);
			else
				settings.setBottomColon(Integer.parseInt(edtBottomColon.getText()));
		}
		catch (Exception ex) {
			throw new Exception("Не верно введен нижний колонтитул");
		}
	}

	
	/**
	 * Copies settings into the controls. It is called once, at the end of the constructor, after
	 * every control exists.
	 */
	private void fillForm(ImportSettings settings) {
		edtName.setText(settings.getName());
		edtSourceFolder.setText(settings.getImportFilesFolder());
		edtCompleteFolder.setText(settings.getProcessedFilesFolder());
		edtProtocolFolder.setText(settings.getProtocolFolder());
		edtMask.setText(settings.getFilesMask());
		cbCharSet.setSelectedItem(settings.getEncoding());
		// A null top or bottom colon leaves its field empty, which fillSettings turns back into
		// null.
		if (settings.getTopColon() != null)
			edtTopColon.setText(settings.getTopColon().toString());
		if (settings.getBottomColon() != null)
			edtBottomColon.setText(settings.getBottomColon().toString());
		// A null format skips the selection, so the combo keeps its first entry and the delimiter
		// field keeps its default enabled state.
		if (settings.getFormat() != null)
			cbFormat.setSelectedItem(settings.getFormat().getTranslation());
		edtDelimiter.setText(settings.getDelimeter());
		
		// The table model is built on the record's own mnemonic field list, and Add, Delete,
		// Modify and the move buttons all work through this model.
		tblMnemonicFields.setModel(new MnemonicFieldsTableModel(settings.getMnemonicFieldList()));
	}

}
