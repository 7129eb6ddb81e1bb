package ru.garveza.set.scalemanager.settings;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.RowSorter;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import ru.garveza.ImportSettings;
import ru.garveza.remote.IScalesComponent;

public class SettingsPanel extends JPanel {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;

	// Признак того, что настройки были изменены
	private static boolean modified = false;

	// Основные настройки
	private JPanel pnlMainSettings;

	// Настройки загрузки файлов
	private JPanel pnlFileSettings;

	// Менеджер
	private IScalesComponent manager;

	// Закладки
	private JTabbedPane tabbedPane;

	/**
	 * Static so applyMainSetting() can reach it without an instance. It stays null until the
	 * "Общие" tab has been shown.
	 */
	private static MainSettingsPanel mainSettingsPanel;

	/**
	 * Создаем панельку
	 */
	public SettingsPanel(IScalesComponent manager) {
		modified = false;
		
		// Устанавливаем менеджер
		this.manager = manager;

		setLayout(new GridLayout(1, 0, 0, 0));

		// Создадим панель
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		// Добавим обработчик
		tabbedPane.addChangeListener(new ChangeListener() {
			// Меняем режим
			public void stateChanged(ChangeEvent e) {
				try {
					// Errors from a tab switch are only printed, and the tab still changes.
					selectMode(tabbedPane.getSelectedIndex());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

		add(tabbedPane);

		// Основные настройки
		pnlMainSettings = new JPanel();
		pnlMainSettings.setBorder(null);
		pnlMainSettings.setBackground(Color.WHITE);
		tabbedPane.addTab("Общие", null, pnlMainSettings, null);
		pnlMainSettings.setLayout(new GridLayout(1, 0, 0, 0));

		// Настройки загрузки файла
		pnlFileSettings = new JPanel();
		pnlFileSettings.setBackground(Color.WHITE);
		pnlFileSettings.setBorder(null);
		tabbedPane.addTab("Импорт", null, pnlFileSettings, null);
		pnlFileSettings.setLayout(new GridLayout(1, 0, 0, 0));

		tabbedPane.setSelectedIndex(0);
	}

	/**
	 * Переключенися между режимами
	 * 
	 * @param selectedIndex
	 * @throws Exception
	 */
	protected void selectMode(int selectedIndex) throws Exception {
		switch (selectedIndex) {
		case 0:
			showMainSettings();
			break;
		case 1:
			// The import list is built only on the first visit. Later visits keep whatever panel,
			// list or editor, is already there.
			if (pnlFileSettings.getComponentCount() == 0)
				showFileImportSettings(null, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Показываем общие настройки
	 */
	public void showMainSettings() {
		// Built lazily once; later calls do nothing.
		if (pnlMainSettings.getComponentCount() == 0) {
			mainSettingsPanel = new MainSettingsPanel(this);
			pnlMainSettings.add(mainSettingsPanel);
			pnlMainSettings.updateUI();
			mainSettingsPanel.focus();
		}
	}

	/**
	 * Показывает панель со списком настроек импорта файла
	 * 
	 * @param rowSorter
	 * @param settings
	 */
	public void showFileImportSettings(ImportSettings settings,
			RowSorter<? extends TableModel> rowSorter) throws Exception {
		pnlFileSettings.removeAll();

		pnlFileSettings.add(new FileSettingsListPanel(this, manager, settings, rowSorter));
		pnlFileSettings.updateUI();
	}

	/**
	 * Показывает настройки импорта файла
	 * 
	 * @param settings
	 * @param rowSorter
	 */
	public void fileImportSettings(ImportSettings settings,
			RowSorter<? extends TableModel> rowSorter) throws Exception {
		// Replaces the list with the editor for one entry. showFileImportSettings swaps the list
		// back in.
		pnlFileSettings.removeAll();
		FileSettingsPanel panel = new FileSettingsPanel(this, manager, settings, rowSorter);
		pnlFileSettings.add(panel);
		pnlFileSettings.updateUI();
		
		panel.focus();
	}

	/**
	 * Установил признак изменения
	 * 
	 * @param modified
	 */
	public void setModified(boolean modified) {
		SettingsPanel.modified = modified;
	}

	/**
	 * Применить настройки
	 */
	public static void applyMainSetting() {
		try {
			// If the general tab was never shown, the exception thrown here is only printed and
			// nothing is stored; a failed store is shown.
			mainSettingsPanel.storeSettings(false);
		} catch (Exception e) {
			e.printStackTrace();
			if (mainSettingsPanel != null)
				JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Вернем признак изменения настроек
	 * 
	 * @return
	 */
	public static boolean isModified() {
		return modified;
	}
}
