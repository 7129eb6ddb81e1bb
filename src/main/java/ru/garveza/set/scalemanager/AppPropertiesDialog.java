/*
 * Modal Swing dialog that edits the remote host, remote port and look-and-feel name held in
 * LocalSettings. showProperties builds a new dialog, fills it from the settings, shows it modally
 * and waits until it is disposed, then copies the values back only if OK was pressed. The OK
 * listener runs validateData and sets the static modalResult before disposing; Cancel sets
 * MR_CANCEL. Enter and Escape act through the same buttons, and the look-and-feel combo changes
 * the LocalSettings singleton immediately on each selection.
 */
package ru.garveza.set.scalemanager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

import ru.garveza.set.scalemanager.additional.LocalSettings;
import ru.garveza.set.scalemanager.additional.ModalResult;

public class AppPropertiesDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so each showProperties call replaces the previous dialog instance.
	 */
	private static AppPropertiesDialog dialog;
	/**
	 * Static so the button listeners can write it and showProperties can read it after the modal
	 * dialog closes. Closing the window with its title-bar button sets neither result, so it stays
	 * MR_NONE, nothing is saved and the look and feel is put back.
	 */
	private static ModalResult modalResult;
	
	private JPanel contentPanel = new JPanel();
	private JTextField edtHost;
	private JTextField edtPort;
	private JButton btnOk;
	private JButton btnCancel;
	private JComboBox cbLookAndFeel;
	/**
	 * Names of the installed look and feels, gathered in the constructor and used as the combo box
	 * items.
	 */
	private List<String> lookAndFeels;
	
	private void validateData() throws Exception{
		// Only dotted digits are accepted, so host names are rejected. The length check in the
		// loop comes before parseInt, so a run like "99999999999" is refused without overflowing
		// int.
		Pattern p = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)");
		Matcher m = p.matcher(this.edtHost.getText());
		if (!m.matches()){
			throw new Exception("Не верно IP адрес указан!");
		}
		// Each of the four parts is 0 to 255.
		for (int i = 1; i <= 4; i++)
			if (m.group(i).length() > 3 || Integer.parseInt(m.group(i)) > 255)
				throw new Exception("Не верно IP адрес указан!");
		
		p = Pattern.compile("(\\d+)");
		String port = this.edtPort.getText();
		m = p.matcher(port);
		if (!m.matches()){
			throw new Exception("Не верно указан порт!");
		}
		
		// Example: "8080" passes, while "70000" matches the digit pattern but is above 65535 and
		// is rejected.
		int portInteger = Integer.parseInt(port);
		if (portInteger < 0 || portInteger> 65535){
			throw new Exception("Не верно указан порт!");
		}
	    
	}
	
	/**
	 * Blocks until the dialog closes and returns MR_OK, MR_CANCEL or MR_NONE; if the dialog cannot
	 * be built, it shows the error and returns MR_CANCEL.
	 */
	public static ModalResult showProperties(LocalSettings localSettings){
		try {
			dialog = new AppPropertiesDialog();
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(null, e1.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);	
			e1.printStackTrace();
			return ModalResult.MR_CANCEL;
		}
		// The static result still holds the previous call's value, so it is reset before the
		// dialog is shown.
		modalResult = ModalResult.MR_NONE;
		
		dialog.setHost(localSettings.getRemoteHost());
		dialog.setPort(localSettings.getRemotePort());
		// If the name is not among the installed look and feels, the selection does not change. A
		// change here fires the combo listener, which writes to the LocalSettings singleton before
		// the user confirms; a dialog that is not confirmed puts this look and feel back.
		String lookAndFeel = localSettings.getLookAndFeel();
		dialog.setLookAndFeel(lookAndFeel);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		modalResult = ModalResult.MR_NONE;
		dialog.setModal(true);
		dialog.setLocationRelativeTo(null);
		// Because the dialog is modal, this call returns only after dispose, by OK, Cancel or the
		// window's close button.
		dialog.setVisible(true);
		// getPort parses text that validateData already limited to digits in 0..65535, since MR_OK
		// is set only after that check passes.
		if (modalResult == ModalResult.MR_OK){
			localSettings.setRemoteHost(dialog.getHost());
			localSettings.setRemotePort(dialog.getPort());
			localSettings.setLookAndFeel(dialog.getLookAndFeel());
		} else
			localSettings.setLookAndFeel(lookAndFeel);
		return modalResult;
	}
	
	/**
	 * Parses the field text with Integer.parseInt, so non-numeric text throws
	 * NumberFormatException.
	 */
	private int getPort(){
		return Integer.parseInt(this.edtPort.getText());
	}
	
	private String getHost(){
		return this.edtHost.getText();
	}
	
	private void setPort(int value){
		this.edtPort.setText(String.valueOf(value));
	}
	
	private void setHost(String host){
		this.edtHost.setText(host);
	}
	
	private void setLookAndFeel(String laf){
		this.cbLookAndFeel.setSelectedItem(laf);
	}
	
	private String getLookAndFeel(){
		// The combo is built from a non-empty model, so it starts with the first look and feel
		// selected.
		return this.cbLookAndFeel.getSelectedItem().toString();
	}

	/**
	 * Create the dialog.
	 */
	public AppPropertiesDialog() {
		
		// Escape and Enter call doClick on the buttons, so the keys run the same listeners: Enter
		// validates and may close with MR_OK, Escape closes with MR_CANCEL.
		Action actionCancelListener = new AbstractAction() 	{
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) 		{
						btnCancel.doClick();
				}
			};
			
		Action actionOkListener = new AbstractAction() 		{
			
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) 		{
						btnOk.doClick();
				}
			};
		LocalSettings.getInstance().setFrame(this.getRootPane());
		this.lookAndFeels = new ArrayList<String>();
		//fill look and feel list
		for (LookAndFeelInfo lafItem: UIManager.getInstalledLookAndFeels()){
			lookAndFeels.add(lafItem.getName());
		}
		// Bound in the root pane's WHEN_IN_FOCUSED_WINDOW map, so the keys reach these actions
		// without a button having focus.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "ENTER");
		this.getRootPane().getActionMap().put("ESCAPE",actionCancelListener);
		this.getRootPane().getActionMap().put("ENTER",actionOkListener);
		// showProperties later calls setLocationRelativeTo(null) to center the dialog, so only the
		// 326 by 222 size set here lasts.
		setBounds(100, 100, 326, 222);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new GridLayout(1, 0, 0, 0));
		{
			JPanel panel = new JPanel();
			panel.setBorder(new EmptyBorder(5, 5, 5, 5));
			panel.setBackground(Color.WHITE);
			contentPanel.add(panel);
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[]{0, 0, 0};
			gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
			// Column 0 and row 1 have weight 1.0, so extra width goes to the left column and extra
			// height to the bordered panel of fields.
			gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
			panel.setLayout(gbl_panel);
			{
				JLabel label = new JLabel("Укажите параметры программы");
				label.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 18));
				GridBagConstraints gbc_label = new GridBagConstraints();
				gbc_label.anchor = GridBagConstraints.WEST;
				// The heading and the fields panel span both columns; the OK and Cancel buttons
				// below take one column each.
				gbc_label.gridwidth = 2;
				gbc_label.insets = new Insets(0, 0, 5, 5);
				gbc_label.gridx = 0;
				gbc_label.gridy = 0;
				panel.add(label, gbc_label);
			}
			{
				JPanel panel_1 = new JPanel();
				panel_1.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
				panel_1.setLayout(new GridLayout(1, 0, 0, 0));
				GridBagConstraints gbc_panel_1 = new GridBagConstraints();
				gbc_panel_1.gridwidth = 2;
				gbc_panel_1.insets = new Insets(0, 0, 5, 0);
				gbc_panel_1.fill = GridBagConstraints.BOTH;
				gbc_panel_1.gridx = 0;
				gbc_panel_1.gridy = 1;
				panel.add(panel_1, gbc_panel_1);
				{
					JPanel panel_2 = new JPanel();
					panel_2.setBorder(new EmptyBorder(5, 5, 5, 5));
					panel_1.add(panel_2);
					GridBagLayout gbl_panel_2 = new GridBagLayout();
					gbl_panel_2.columnWidths = new int[]{0, 0, 0};
					gbl_panel_2.rowHeights = new int[]{0, 0, 0, 0};
					gbl_panel_2.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
					gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
					panel_2.setLayout(gbl_panel_2);
					{
						JLabel lblIp = new JLabel("IP Адрес");
						GridBagConstraints gbc_lblIp = new GridBagConstraints();
						gbc_lblIp.anchor = GridBagConstraints.EAST;
						gbc_lblIp.insets = new Insets(0, 0, 5, 5);
						gbc_lblIp.gridx = 0;
						gbc_lblIp.gridy = 0;
						panel_2.add(lblIp, gbc_lblIp);
					}
					{
						edtHost = new JTextField();
						GridBagConstraints gbc_edtHost = new GridBagConstraints();
						gbc_edtHost.insets = new Insets(0, 0, 5, 0);
						gbc_edtHost.fill = GridBagConstraints.HORIZONTAL;
						gbc_edtHost.gridx = 1;
						gbc_edtHost.gridy = 0;
						panel_2.add(edtHost, gbc_edtHost);
						edtHost.setColumns(10);
					}
					{
						JLabel lblPort = new JLabel("Порт");
						GridBagConstraints gbc_lblPort = new GridBagConstraints();
						gbc_lblPort.anchor = GridBagConstraints.EAST;
						gbc_lblPort.insets = new Insets(0, 0, 5, 5);
						gbc_lblPort.gridx = 0;
						gbc_lblPort.gridy = 1;
						panel_2.add(lblPort, gbc_lblPort);
					}
					{
						edtPort = new JTextField();
						GridBagConstraints gbc_edtPort = new GridBagConstraints();
						gbc_edtPort.insets = new Insets(0, 0, 5, 0);
						gbc_edtPort.fill = GridBagConstraints.HORIZONTAL;
						gbc_edtPort.gridx = 1;
						gbc_edtPort.gridy = 1;
						panel_2.add(edtPort, gbc_edtPort);
						edtPort.setColumns(10);
					}
					{
						JLabel label = new JLabel("Внешний вид");
						GridBagConstraints gbc_label = new GridBagConstraints();
						gbc_label.anchor = GridBagConstraints.EAST;
						gbc_label.insets = new Insets(0, 0, 0, 5);
						gbc_label.gridx = 0;
						gbc_label.gridy = 2;
						panel_2.add(label, gbc_label);
					}
					{
						// A DefaultComboBoxModel built from a non-empty array selects its first
						// item, which showProperties then replaces with the stored name if it is
						// in the list.
						cbLookAndFeel = new JComboBox(new DefaultComboBoxModel(lookAndFeels.toArray()));
						// Runs on every selection change, including the programmatic one in
						// showProperties. The singleton's look and feel therefore changes while
						// the dialog is open; showProperties puts it back on cancel.
						cbLookAndFeel.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								LocalSettings.getInstance().setLookAndFeel(cbLookAndFeel.getSelectedItem().toString());
							}
						});
						GridBagConstraints gbc_cbLookAndFeel = new GridBagConstraints();
						gbc_cbLookAndFeel.fill = GridBagConstraints.HORIZONTAL;
						gbc_cbLookAndFeel.gridx = 1;
						gbc_cbLookAndFeel.gridy = 2;
						panel_2.add(cbLookAndFeel, gbc_cbLookAndFeel);
					}
				}
			}
			{
				btnOk = new JButton("Применить");
				// The icon is loaded from the classpath; if the resource is missing, building the
				// ImageIcon throws and showProperties shows the error and returns MR_CANCEL.
				btnOk.setIcon(new ImageIcon(AppPropertiesDialog.class.getResource("/ru/garveza/set/scalemanager/img/Ok.png")));
				btnOk.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						try {
							// If validation throws, modalResult and the dialog are left as they
							// are, so the user can correct the fields and try again.
							validateData();
							modalResult = ModalResult.MR_OK;
							dispose();
						} catch (Exception e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
						}
					}
				});

				GridBagConstraints gbc_btnOk = new GridBagConstraints();
				// Column 0 takes the extra width and OK is anchored east, so OK sits next to
				// Cancel at the right of the panel.
				gbc_btnOk.anchor = GridBagConstraints.EAST;
				gbc_btnOk.insets = new Insets(0, 0, 0, 5);
				gbc_btnOk.gridx = 0;
				gbc_btnOk.gridy = 2;
				panel.add(btnOk, gbc_btnOk);
			}
			{
				btnCancel = new JButton("Отмена");
				btnCancel.setIcon(new ImageIcon(AppPropertiesDialog.class.getResource("/ru/garveza/set/scalemanager/img/Forbidden.png")));
				btnCancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						// With MR_CANCEL, showProperties saves nothing and restores the look and
						// feel that was in effect before the dialog opened.
						modalResult = ModalResult.MR_CANCEL;
						dispose();
					}
				});
				GridBagConstraints gbc_btnCancel = new GridBagConstraints();
				gbc_btnCancel.gridx = 1;
				gbc_btnCancel.gridy = 2;
				panel.add(btnCancel, gbc_btnCancel);
			}
		}
	}

}
