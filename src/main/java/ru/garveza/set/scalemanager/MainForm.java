/*
 * Builds and runs the main window of a desktop tool: a dark header with mode, server and clock
 * labels and a quit button, a column of four mode toggle buttons, and a content area on the right
 * that holds one panel at a time. The constructor sets the console charset, loads settings and
 * reconnects through the shared LocalSettings instance, then calls initialize to lay out the
 * frame. A click on a toggle goes to actionPerformed. It asks canChangeMode whether unsaved edits
 * in the current panel may be left, swaps the panel in the content area and records the new mode
 * in currentMode. A background Worker ticks every 100 ms so that process can refresh the clock and
 * server-info labels on the event thread.
 */
package ru.garveza.set.scalemanager;

import com.swtdesigner.FocusTraversalOnArray;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.data.DataPanel;
import ru.garveza.set.scalemanager.devices.DevicesPanel;
import ru.garveza.set.scalemanager.links.DevicesLinksPanel;
import ru.garveza.set.scalemanager.settings.SettingsPanel;

/**
 * The four mode toggle buttons share this single handler; the header quit button and the window
 * close use their own listeners that call close.
 */
public class MainForm implements ActionListener {

	private JFrame frame;
	private JPanel pnlParent;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Null before the first successful switch and again after a failed one. selectButton is
	 * reached only while this is non-null, because every prompt in canChangeMode that leads to it
	 * first requires currentMode to equal a specific mode.
	 */
	private CurrentMode currentMode = null;

	/**
	 * One value per mode toggle button; actionPerformed and canChangeMode switch on these to
	 * choose the panel and which unsaved-edit checks apply.
	 */
	private enum CurrentMode {
		DEVICES, DATA, LINKS, SETTINGS
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The window is built on the event dispatch thread. If construction throws, the stack
		// trace is printed, the message is shown in an error dialog and the window is never made
		// visible.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MainForm window = new MainForm();
					// This size replaces the bounds set in initialize, and a null argument to
					// setLocationRelativeTo centres the window on the screen.
					window.frame.setSize(1024, 768);
					window.frame.setLocationRelativeTo(null);
					window.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public MainForm() {
		try {
			// Wraps the current System.out with autoflush on and the configured charset. If the
			// charset name is not supported, the trace is printed and the original stream stays in
			// place.
			System.setOut(new PrintStream(System.out, true, LocalSettings.getInstance().getConsoleCharSet()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Loading and reconnecting both finish before initialize, so the Worker started at its end
		// reads host and port only after this setup.
		LocalSettings.getInstance().loadProperties();
		LocalSettings.getInstance().reconnect();
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.setFocusTraversalPolicyProvider(true);
		// The content pane is registered with the shared settings object before any child is added
		// to it.
		LocalSettings.getInstance().setFrame(frame.getContentPane());

		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(
				MainForm.class.getResource("/ru/garveza/set/scalemanager/img/mainicon.png")));
		// Together with DO_NOTHING_ON_CLOSE below, the window's close box only asks through close
		// and never disposes the frame by itself.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		frame.setTitle("Модуль управления весами");

		frame.setBounds(100, 100, 708, 575);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		GridBagLayout gridBagLayout = new GridBagLayout();
		// A single column with weight 1 takes the full width. Row 0 (header) has weight 0 and
		// keeps its natural height, while row 1 (centre) has weight 1 and takes all extra height.
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 11, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		frame.getContentPane().setLayout(gridBagLayout);

		pnlHeader = new JPanel();
		pnlHeader.setBorder(new EmptyBorder(5, 5, 5, 5));
		pnlHeader.setBackground(Color.DARK_GRAY);
		GridBagLayout gbl_pnlHeader = new GridBagLayout();
		// Five header columns; only column 2, which holds the server info, has weight 1, so it
		// absorbs spare width and pushes the clock and quit button to the right edge.
		gbl_pnlHeader.columnWidths = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_pnlHeader.rowHeights = new int[] { 0, 0, 0 };
		gbl_pnlHeader.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_pnlHeader.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		pnlHeader.setLayout(gbl_pnlHeader);
		GridBagConstraints gbc_pnlHeader = new GridBagConstraints();
		gbc_pnlHeader.insets = new Insets(0, 0, 5, 0);
		gbc_pnlHeader.fill = GridBagConstraints.BOTH;
		gbc_pnlHeader.gridx = 0;
		gbc_pnlHeader.gridy = 0;
		frame.getContentPane().add(pnlHeader, gbc_pnlHeader);

		lblSet = new JLabel("");
		lblSet.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		lblSet.setForeground(new Color(135, 206, 250));
		GridBagConstraints gbc_lblSet = new GridBagConstraints();
		// The gridheight of 2 lets this label span both header rows in column 0, while lblMode,
		// the server info and the clock share row 1 in columns 1 to 3.
		gbc_lblSet.gridheight = 2;
		gbc_lblSet.anchor = GridBagConstraints.WEST;
		gbc_lblSet.insets = new Insets(0, 0, 0, 5);
		gbc_lblSet.gridx = 0;
		gbc_lblSet.gridy = 0;
		pnlHeader.add(lblSet, gbc_lblSet);

		btnQuit = new JButton("Выход");
		btnQuit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		GridBagConstraints gbc_btnQuit = new GridBagConstraints();
		// Spans both rows in the last column and is anchored east, so the button stays at the
		// right edge.
		gbc_btnQuit.gridheight = 2;
		gbc_btnQuit.anchor = GridBagConstraints.EAST;
		gbc_btnQuit.gridx = 4;
		gbc_btnQuit.gridy = 0;
		pnlHeader.add(btnQuit, gbc_btnQuit);

		lblMode = new JLabel("Модуль управления весами");
		lblMode.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
		lblMode.setForeground(new Color(135, 206, 250));
		GridBagConstraints gbc_lblMode = new GridBagConstraints();
		gbc_lblMode.anchor = GridBagConstraints.WEST;
		gbc_lblMode.insets = new Insets(0, 0, 0, 5);
		gbc_lblMode.gridx = 1;
		gbc_lblMode.gridy = 1;
		pnlHeader.add(lblMode, gbc_lblMode);

		// Placeholder text; the first process call replaces it because the built server string
		// differs from it.
		lblServerInfo = new JLabel("serverInfo");
		lblServerInfo.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblServerInfo.setForeground(Color.WHITE);
		GridBagConstraints gbc_lblServerInfo = new GridBagConstraints();
		gbc_lblServerInfo.insets = new Insets(0, 0, 0, 5);
		gbc_lblServerInfo.gridx = 2;
		gbc_lblServerInfo.gridy = 1;
		pnlHeader.add(lblServerInfo, gbc_lblServerInfo);

		// Placeholder until the Worker's first process call writes the formatted current time.
		lblCurrentTime = new JLabel("2 октября, 18:43");
		lblCurrentTime.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 12));
		lblCurrentTime.setForeground(new Color(135, 206, 250));
		GridBagConstraints gbc_lblCurrentTime = new GridBagConstraints();
		gbc_lblCurrentTime.anchor = GridBagConstraints.EAST;
		gbc_lblCurrentTime.insets = new Insets(0, 0, 0, 5);
		gbc_lblCurrentTime.gridx = 3;
		gbc_lblCurrentTime.gridy = 1;
		pnlHeader.add(lblCurrentTime, gbc_lblCurrentTime);

		pnlHeader.setFocusTraversalPolicy(new FocusTraversalOnArray(
				new Component[] { btnQuit, lblSet, lblCurrentTime }));

		pnlCenter = new JPanel();
		GridBagLayout gridBagLayout_1 = new GridBagLayout();
		// Column 0 holds the mode buttons and is at least 86 px wide; column 1 has weight 1 and
		// gives the content area all remaining width.
		gridBagLayout_1.columnWidths = new int[] { 86, 0, 0 };
		gridBagLayout_1.rowHeights = new int[] { 0, 0 };
		gridBagLayout_1.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout_1.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		pnlCenter.setLayout(gridBagLayout_1);
		GridBagConstraints gbc_pnlCenter = new GridBagConstraints();
		gbc_pnlCenter.fill = GridBagConstraints.BOTH;
		gbc_pnlCenter.gridx = 0;
		gbc_pnlCenter.gridy = 1;
		frame.getContentPane().add(pnlCenter, gbc_pnlCenter);

		pnlModesSelect = new JPanel();
		pnlModesSelect.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gridBagLayout_2 = new GridBagLayout();
		gridBagLayout_2.columnWidths = new int[] { 0, 0 };
		// Rows 0 to 3 hold the four toggles, row 2 has a 13 px minimum, and row 4 has weight 1 so
		// it stretches and pushes the version labels to the bottom.
		gridBagLayout_2.rowHeights = new int[] { 0, 0, 13, 0, 0, 0, 0 };
		gridBagLayout_2.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gridBagLayout_2.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		pnlModesSelect.setLayout(gridBagLayout_2);
		GridBagConstraints gbc_pnlModesSelect = new GridBagConstraints();
		gbc_pnlModesSelect.anchor = GridBagConstraints.WEST;
		gbc_pnlModesSelect.insets = new Insets(0, 0, 0, 5);
		gbc_pnlModesSelect.fill = GridBagConstraints.VERTICAL;
		gbc_pnlModesSelect.gridx = 0;
		gbc_pnlModesSelect.gridy = 0;
		pnlCenter.add(pnlModesSelect, gbc_pnlModesSelect);

		btnScales = new JToggleButton("Оборудование");
		btnScales.setHorizontalAlignment(SwingConstants.LEADING);
		btnScales.setIcon(new ImageIcon(
				MainForm.class.getResource("/ru/garveza/set/scalemanager/img/scales.png")));
		// Adding each toggle to the shared ButtonGroup keeps at most one mode button selected at a
		// time.
		buttonGroup.add(btnScales);
		btnScales.addActionListener(this);
		GridBagConstraints gbc_btnScales = new GridBagConstraints();
		gbc_btnScales.anchor = GridBagConstraints.NORTH;
		gbc_btnScales.insets = new Insets(0, 0, 5, 0);
		gbc_btnScales.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnScales.gridx = 0;
		gbc_btnScales.gridy = 0;
		pnlModesSelect.add(btnScales, gbc_btnScales);

		btnGoods = new JToggleButton("Данные");
		btnGoods.setHorizontalAlignment(SwingConstants.LEADING);
		btnGoods.setIcon(new ImageIcon(MainForm.class.getResource("/ru/garveza/set/scalemanager/img/goods.png")));
		buttonGroup.add(btnGoods);
		btnGoods.addActionListener(this);
		GridBagConstraints gbc_btnGoods = new GridBagConstraints();
		gbc_btnGoods.anchor = GridBagConstraints.NORTH;
		gbc_btnGoods.insets = new Insets(0, 0, 5, 0);
		gbc_btnGoods.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnGoods.gridx = 0;
		gbc_btnGoods.gridy = 1;
		pnlModesSelect.add(btnGoods, gbc_btnGoods);

		btnLinks = new JToggleButton("Привязки");
		btnLinks.setIcon(new ImageIcon(
				MainForm.class.getResource("/ru/garveza/set/scalemanager/img/links.png")));
		btnLinks.setHorizontalAlignment(SwingConstants.LEADING);
		btnLinks.addActionListener(this);
		buttonGroup.add(btnLinks);
		GridBagConstraints gbc_btnLinks = new GridBagConstraints();
		gbc_btnLinks.insets = new Insets(0, 0, 5, 0);
		gbc_btnLinks.anchor = GridBagConstraints.NORTH;
		gbc_btnLinks.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnLinks.gridx = 0;
		gbc_btnLinks.gridy = 2;
		pnlModesSelect.add(btnLinks, gbc_btnLinks);

		btnSettings = new JToggleButton("Настройки");
		btnSettings.setIcon(new ImageIcon(MainForm.class
				.getResource("/ru/garveza/set/scalemanager/img/settings.png")));
		btnSettings.setHorizontalAlignment(SwingConstants.LEADING);
		btnSettings.addActionListener(this);
		buttonGroup.add(btnSettings);
		GridBagConstraints gbc_btnSettings = new GridBagConstraints();
		gbc_btnSettings.insets = new Insets(0, 0, 5, 0);
		gbc_btnSettings.anchor = GridBagConstraints.NORTH;
		gbc_btnSettings.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnSettings.gridx = 0;
		gbc_btnSettings.gridy = 3;
		pnlModesSelect.add(btnSettings, gbc_btnSettings);

		lblVersion = new JLabel("Версия 0.1.37 beta ");
		lblVersion.setForeground(Color.BLUE);
		lblVersion.setFont(new Font("Microsoft Sans Serif", Font.ITALIC, 10));
		GridBagConstraints gbc_lblVersion = new GridBagConstraints();
		gbc_lblVersion.insets = new Insets(0, 0, 5, 0);
		gbc_lblVersion.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblVersion.gridx = 0;
		gbc_lblVersion.gridy = 4;
		pnlModesSelect.add(lblVersion, gbc_lblVersion);

		// Appends the running JVM's java.runtime.version system property to the label.
		lblJavaVersion = new JLabel("Java ver. " + System.getProperty("java.runtime.version") + " ");
		lblJavaVersion.setFont(new Font("Tahoma", Font.ITALIC, 10));
		lblJavaVersion.setForeground(new Color(0, 100, 0));
		GridBagConstraints gbc_lblJavaVersion = new GridBagConstraints();
		gbc_lblJavaVersion.anchor = GridBagConstraints.WEST;
		gbc_lblJavaVersion.gridx = 0;
		gbc_lblJavaVersion.gridy = 5;
		pnlModesSelect.add(lblJavaVersion, gbc_lblJavaVersion);

		pnlModesSelect.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[] { btnScales, btnGoods,
				btnSettings }));

		frame.getContentPane().setFocusTraversalPolicy(
				new FocusTraversalOnArray(new Component[] { btnScales, pnlModesSelect, btnGoods, btnSettings,
						pnlHeader, lblSet, btnQuit, lblCurrentTime, pnlCenter, pnlParent }));

		pnlParent = new JPanel();
		pnlParent.setBorder(new MatteBorder(0, 1, 0, 0, new Color(0, 0, 0)));
		// One row with any number of columns; since only one panel is ever added, it fills the
		// whole content area.
		pnlParent.setLayout(new GridLayout(1, 0, 0, 0));
		GridBagConstraints gbc_pnlParent = new GridBagConstraints();
		gbc_pnlParent.fill = GridBagConstraints.BOTH;
		gbc_pnlParent.gridx = 1;
		gbc_pnlParent.gridy = 0;
		pnlCenter.add(pnlParent, gbc_pnlParent);

		pnlCenter.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[] { pnlModesSelect, pnlParent }));

		// Frame-level tab order covers the four mode buttons and then the quit button.
		frame.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[] { btnScales, btnGoods, btnLinks,
				btnSettings, btnQuit }));

		// Started last, after every label it writes to has been created, because process
		// dereferences lblCurrentTime and lblServerInfo.
		worker = new Worker();
		worker.execute();
	}

	private JPanel pnlHeader;
	private JLabel lblSet;
	private JLabel lblCurrentTime;
	private JPanel pnlCenter;
	private JPanel pnlModesSelect;
	private JToggleButton btnScales;
	private JToggleButton btnGoods;
	private JToggleButton btnLinks;
	private JToggleButton btnSettings;
	private JButton btnQuit;
	private Worker worker;
	private JLabel lblMode;
	private JLabel lblServerInfo;
	private JLabel lblVersion;
	private JLabel lblJavaVersion;

	/**
	 * Only YES exits, with status 0. NO or dismissing the dialog returns normally and leaves the
	 * window open.
	 */
	protected void close() {
		if (JOptionPane.showConfirmDialog(null, "Выйти из программы?", "Вопрос", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			System.exit(0);
		}
	}

	/**
	 * initialize already assigns worker, so this normally returns the running instance and creates
	 * one only when the field is still null.
	 */
	public Worker getWorker() {
		if (worker == null) {
			worker = new Worker();
		}
		return worker;
	}

	/**
	 * SwingWorker for refreshing the clock and server info
	 */
	class Worker extends SwingWorker<Void, Integer> {

		/**
		 * Flag for stopping the worker
		 */
		private boolean terminated = false;
		/**
		 * Day, full month name, year and 24-hour time in the default locale. Only process uses it,
		 * and Swing runs process on the event thread.
		 */
		private DateFormat ft = new SimpleDateFormat("dd MMMMM yyyy HH:mm:ss");

		/**
		 * terminate worker
		 */
		void stop() {
			// The loop reads this flag once per pass, so the background loop ends within about one
			// 100 ms sleep after it is set.
			terminated = true;
		}

		@Override
		protected Void doInBackground() throws Exception {
			try {
				// publish is called with no values, so chunks carry no data and each call only
				// schedules a process run. Swing may merge several pending calls into one run.
				while (!terminated) {

					publish();
					Thread.sleep(100);
				}
				return null;
			} catch (Exception e) {
				// Any exception, including InterruptedException if the worker is cancelled during
				// sleep, is printed and ends the loop.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void process(List<Integer> chunks) {
			// The chunks list is ignored; each run reads the wall clock and the current settings
			// afresh.
			Calendar date = Calendar.getInstance();
			lblCurrentTime.setText(ft.format(date.getTime()));

			String serverInfo = "Модуль подключен к " + LocalSettings.getInstance().getRemoteHost() + ":"
					+ LocalSettings.getInstance().getRemotePort();

			// Setting the text only on a change avoids touching the label ten times a second while
			// host and port stay the same.
			if (!lblServerInfo.getText().equals(serverInfo)) {
				lblServerInfo.setText(serverInfo);
			}
		}

	}

	private void selectButton() {
		// On a cancelled switch the ButtonGroup has already selected the clicked button; this puts
		// selection and focus back on the button of the mode being kept.
		switch (currentMode) {
		case DEVICES:
			btnScales.getModel().setSelected(true);
			btnScales.grabFocus();
			break;
		case DATA:
			btnGoods.getModel().setSelected(true);
			btnGoods.grabFocus();
			break;
		case LINKS:
			btnLinks.getModel().setSelected(true);
			btnLinks.grabFocus();
			break;
		case SETTINGS:
			btnSettings.getModel().setSelected(true);
			btnSettings.grabFocus();
			break;
		default:
			break;
		}

	}

	/**
	 * Returns true when the switch may go ahead. For each possible current panel with unsaved
	 * edits it shows a Yes/No/Cancel prompt. Yes saves through that panel's static method, No goes
	 * on without saving, and Cancel restores the old button and returns false. Closing the prompt
	 * returns CLOSED_OPTION, which matches neither test and so acts like No. Example: in DATA mode
	 * with edits, clicking the settings button enters the SETTINGS case, the DATA check fires, and
	 * Yes calls DataPanel.applyChanges before returning true.
	 */
	private boolean canChangeMode(CurrentMode toMode) {

		// Each case omits its own mode, since actionPerformed returns before calling this when the
		// target equals currentMode. DEVICES is never checked, so leaving the devices panel never
		// prompts.
		switch (toMode) {
		case DEVICES:
			if (currentMode == CurrentMode.LINKS && DevicesLinksPanel.isModified()) {
				int result = JOptionPane.showConfirmDialog(null, "Сохранить изменения?", "Вопрос",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.CANCEL_OPTION) {
					selectButton();
					return false;
				}
				if (result == JOptionPane.YES_OPTION) {
					DevicesLinksPanel.applyNewLinks();
				}
			}

			if (currentMode == CurrentMode.DATA && DataPanel.isModified()) {
				int result = JOptionPane.showConfirmDialog(null, "Сохранить изменения?", "Вопрос",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.CANCEL_OPTION) {
					selectButton();
					return false;
				}
				if (result == JOptionPane.YES_OPTION) {
					DataPanel.applyChanges();
				}
			}

			if (currentMode == CurrentMode.SETTINGS && SettingsPanel.isModified()) {
				int result = JOptionPane.showConfirmDialog(null, "Сохранить изменения?", "Вопрос",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.CANCEL_OPTION) {
					selectButton();
					return false;
				}
				if (result == JOptionPane.YES_OPTION) {
					SettingsPanel.applyMainSetting();
				}
			}

			break;
		case DATA:
			if (currentMode == CurrentMode.LINKS && DevicesLinksPanel.isModified()) {
				int result = JOptionPane.showConfirmDialog(null, "Сохранить изменения?", "Вопрос",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.CANCEL_OPTION) {
					selectButton();
					return false;
				}
				if (result == JOptionPane.YES_OPTION) {
					DevicesLinksPanel.applyNewLinks();
				}
			}

			if (currentMode == CurrentMode.SETTINGS && SettingsPanel.isModified()) {
				int result = JOptionPane.showConfirmDialog(null, "Сохранить изменения?", "Вопрос",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.CANCEL_OPTION) {
					selectButton();
					return false;
				}
				if (result == JOptionPane.YES_OPTION) {
					SettingsPanel.applyMainSetting();
				}
			}

			break;
		case LINKS:
			if (currentMode == CurrentMode.DATA && DataPanel.isModified()) {
				int result = JOptionPane.showConfirmDialog(null, "Сохранить изменения?", "Вопрос",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.CANCEL_OPTION) {
					selectButton();
					return false;
				}
				if (result == JOptionPane.YES_OPTION) {
					DataPanel.applyChanges();
				}
			}
			if (currentMode == CurrentMode.SETTINGS && SettingsPanel.isModified()) {
				int result = JOptionPane.showConfirmDialog(null, "Сохранить изменения?", "Вопрос",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.CANCEL_OPTION) {
					selectButton();
					return false;
				}
				if (result == JOptionPane.YES_OPTION) {
					SettingsPanel.applyMainSetting();
				}
			}

			break;
		case SETTINGS:
			if (currentMode == CurrentMode.LINKS && DevicesLinksPanel.isModified()) {
				int result = JOptionPane.showConfirmDialog(null, "Сохранить изменения?", "Вопрос",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.CANCEL_OPTION) {
					selectButton();
					return false;
				}
				if (result == JOptionPane.YES_OPTION) {
					DevicesLinksPanel.applyNewLinks();
				}
			}

			if (currentMode == CurrentMode.DATA && DataPanel.isModified()) {
				int result = JOptionPane.showConfirmDialog(null, "Сохранить изменения?", "Вопрос",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.CANCEL_OPTION) {
					selectButton();
					return false;
				}
				if (result == JOptionPane.YES_OPTION) {
					DataPanel.applyChanges();
				}
			}
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the four mode toggles register this listener, so any other source falls through
		// with no effect.
		if (e.getSource() instanceof JToggleButton) {
			JToggleButton btn = (JToggleButton) e.getSource();
			if (btn.equals(btnScales)) {
				try {
					// The returns inside this try skip the assignment after the catch, so a
					// repeated click or a cancelled switch leaves currentMode unchanged; a failed
					// switch leaves no mode current.
					if (currentMode == CurrentMode.DEVICES) {
						return;
					}
					if (!canChangeMode(CurrentMode.DEVICES)) {
						return;
					}
					// The old panel is removed before the new one is built; its unsaved edits were
					// already resolved by canChangeMode.
					pnlParent.removeAll();
					pnlParent.add(new DevicesPanel(LocalSettings.getInstance().getManager()));
					lblMode.setText(btn.getText());
					// Every mode writes the same prefix here, while lblMode takes the clicked
					// button's caption.
					lblSet.setText("Режим -");
					// Refreshes the panel's look and lays it out again so the new child is shown
					// in place of the removed one.
					pnlParent.updateUI();
				} catch (Exception ex) {
					ex.printStackTrace();
					btn.getModel().setSelected(false);
					// The old panel is gone and the new one is not there: the area is cleared and
					// no mode is current, so a click on any mode builds its panel again.
					pnlParent.updateUI();
					currentMode = null;
					JOptionPane.showMessageDialog(null, ex.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// This runs after the try/catch, so it is reached only when the new panel is
				// shown.
				currentMode = CurrentMode.DEVICES;
				return;
			} else if (btn.equals(btnGoods)) {
				try {
					if (currentMode == CurrentMode.DATA) {
						return;
					}
					if (!canChangeMode(CurrentMode.DATA)) {
						return;
					}
					pnlParent.removeAll();
					// A new DataPanel is built on every switch from the manager held by
					// LocalSettings, so returning to this mode starts from a fresh panel rather
					// than the earlier one.
					pnlParent.add(new DataPanel(LocalSettings.getInstance().getManager()));
					lblMode.setText(btn.getText());
					lblSet.setText("Режим -");
					pnlParent.updateUI();
				} catch (Exception ex) {
					ex.printStackTrace();
					// Clears the clicked button, and currentMode becomes null, so no mode button
					// shows as active over the empty area.
					btn.getModel().setSelected(false);
					pnlParent.updateUI();
					currentMode = null;
					JOptionPane.showMessageDialog(null, ex.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Reached only after the panel was added and shown; a repeat click, a cancel or an
				// exception returns before this line.
				currentMode = CurrentMode.DATA;
				return;
			} else if (btn.equals(btnLinks)) {
				try {
					if (currentMode == CurrentMode.LINKS) {
						return;
					}
					if (!canChangeMode(CurrentMode.LINKS)) {
						return;
					}
					pnlParent.removeAll();
					// As with the other modes, a constructor failure here leaves the content area
					// empty and currentMode null.
					pnlParent.add(new DevicesLinksPanel(LocalSettings.getInstance().getManager()));
					lblMode.setText(btn.getText());
					lblSet.setText("Режим -");
					pnlParent.updateUI();
				} catch (Exception ex) {
					ex.printStackTrace();
					btn.getModel().setSelected(false);
					pnlParent.updateUI();
					currentMode = null;
					JOptionPane.showMessageDialog(null, ex.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
					return;
				}
				currentMode = CurrentMode.LINKS;
				return;
			} else if (btn.equals(btnSettings)) {
				try {
					if (currentMode == CurrentMode.SETTINGS) {
						return;
					}
					if (!canChangeMode(CurrentMode.SETTINGS)) {
						return;
					}
					pnlParent.removeAll();
					// The settings panel takes the same shared manager; any changes it holds are
					// saved through SettingsPanel.applyMainSetting when canChangeMode gets a Yes
					// on leaving it.
					pnlParent.add(new SettingsPanel(LocalSettings.getInstance().getManager()));
					lblMode.setText(btn.getText());
					lblSet.setText("Режим -");
					pnlParent.updateUI();
				} catch (Exception ex) {
					ex.printStackTrace();
					btn.getModel().setSelected(false);
					pnlParent.updateUI();
					currentMode = null;
					JOptionPane.showMessageDialog(null, ex.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Recorded only on success, so a later switch away prompts for SettingsPanel edits
				// through canChangeMode.
				currentMode = CurrentMode.SETTINGS;
				return;
			}
		}

	}
}
