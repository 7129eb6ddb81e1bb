/*
 * Holds the device list and device info screens as two cards of a CardLayout and starts on the
 * list. showDeviceInfo loads the chosen Scales into the info panel before it switches cards, and
 * showDevicesList switches back.
 */
package ru.garveza.set.scalemanager.devices;

import java.awt.CardLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

import ru.garveza.Scales;
import ru.garveza.remote.IScalesComponent;

public class DevicesPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private JPanel pnlParent;
	
	private CardLayout layout = new CardLayout(0, 0);
		
	private DeviceInfoPanel infoPanel;
	
	private DevicesListPanel listPanel;

	public DevicesPanel(IScalesComponent manager) throws Exception {		
		setLayout(new GridLayout(1, 0, 0, 0));
		
		pnlParent = new JPanel();
		add(pnlParent);
		pnlParent.setLayout(layout);
		
		listPanel = new DevicesListPanel(this, manager);
		infoPanel = new DeviceInfoPanel(this, manager);
		// These card names must match the strings passed to layout.show.
		pnlParent.add(listPanel, "List");
		pnlParent.add(infoPanel, "Info");
		
		showDevicesList();
	}
	
	public void showDevicesList() throws Exception{
		layout.show(pnlParent, "List");
	}
	
	public void showDeviceInfo(Scales device) throws Exception{
		infoPanel.setScale(device);
		layout.show(pnlParent, "Info");		
	}
}
