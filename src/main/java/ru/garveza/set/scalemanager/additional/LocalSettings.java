/*
 * Keeps one shared set of local client settings: the scales server host and port, the Swing
 * look-and-feel name and the main window. Values are read from and written to config.ini under the
 * keys Host, Port and Skin. Changing the skin or the window reapplies the skin and rewrites the
 * file. reconnect builds an RMI URL from host and port and repeats the ScalesService lookup,
 * opening the settings dialog after each failure. Load the file before reconnecting so the lookup
 * uses the saved values instead of the defaults.
 */
package ru.garveza.set.scalemanager.additional;

import java.awt.Component;
import java.awt.Cursor;
import java.io.Console;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.rmi.Naming;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ru.garveza.remote.IScalesComponent;
import ru.garveza.set.scalemanager.AppPropertiesDialog;

/**
 * Объект, хранящий текущие локальные настройки
 *  - Адрес сервера
 *  - Стиль интерфейса
 *  - Родительский компонент для ссылки на главную форму
 */
public class LocalSettings {
	
	/**
	 * Defaults used until loadProperties succeeds: the Nimbus skin, the local host and the
	 * standard RMI registry port 1099.
	 */
	private LocalSettings(){
		lookAndFeel = "Nimbus";
		remoteHost = "127.0.0.1";
		remotePort = Registry.REGISTRY_PORT;
		for(UIManager.LookAndFeelInfo lafItem : UIManager.getInstalledLookAndFeels()) {
			lafs.add(lafItem.getName());
		}
	}
	
	private static LocalSettings instance;
	
	/**
	 * The first call creates the instance; every later call returns that same object.
	 */
	public static LocalSettings getInstance(){
		if(instance == null)
			instance = new LocalSettings();
		return instance;
	}
	
	private IScalesComponent manager;

	private Component frame;
	
	/**
	 * Installed look-and-feel names, captured once in the constructor; getLookAndFeelNames returns
	 * them as an array.
	 */
	private List<String> lafs = new ArrayList<>();
	
	public Object[] getLookAndFeelNames(){
		return lafs.toArray();
	}
	
	public void reconnect(){
		setManager(null);

		// Переподсоединяемся к службе
		do{
			try{
				setManager( (IScalesComponent)Naming.lookup("rmi://"+getRemoteHost()+":"+getRemotePort()+"/ScalesService") );
			}catch (Exception e) {
				e.printStackTrace();
				askProperties();
			}
		}while(getManager() == null);
	}
	
	/**
	 * Builds a Console through its no-argument constructor and reads its private cs field by
	 * reflection. Any failure along the way, including no such constructor, prints the trace and
	 * falls back to the JVM default charset name.
	 */
	public String getConsoleCharSet() {
		try {
			Constructor<?> ctor = null;
			for (Constructor<?> c : Console.class.getDeclaredConstructors()) {
				if (c.getGenericParameterTypes().length == 0) {
					ctor = c;
					break;
				}
			}
			ctor.setAccessible(true);
			Console c = (Console) ctor.newInstance();
			Field f = c.getClass().getDeclaredField("cs");
			f.setAccessible(true);
			return f.get(c).toString();
		} catch (Exception x) {
			x.printStackTrace();
		}
		return Charset.defaultCharset().toString();
	}	
	public void setManager(IScalesComponent manager) {
		this.manager = manager;
	}	
	public IScalesComponent getManager() {
		return manager;
	}
	
	private String lookAndFeel;
	private String remoteHost;
	private int remotePort;
	
	/**
	 * Returns true once Host, Port and Skin are read. If config.ini cannot be opened or read, or
	 * its Port is missing or not a number, the settings dialog is shown and false is returned.
	 */
	public boolean loadProperties(){
		
		Properties ini = new Properties();
		InputStream iniLoadStream;
		try{
			iniLoadStream = new FileInputStream("config.ini");
			ini.load(iniLoadStream);
			iniLoadStream.close();
			remoteHost 		= ini.getProperty("Host");
			// A missing Port gives parseInt(null), which throws NumberFormatException and leads to
			// the dialog; a missing Host or Skin just leaves that field null.
			remotePort 		= Integer.parseInt( ini.getProperty("Port") );
			lookAndFeel		= ini.getProperty("Skin");
			return true;
		}
		catch (IOException | NumberFormatException e) {
			askProperties();
			return false;
		} 		
	}
	
	/**
	 * The skin name is matched against installed look-and-feels ignoring case. The UI is switched
	 * only when a frame is set and the skin is installed, but the settings are saved in every
	 * case.
	 */
	private void applyLookAndFeel(){
		String lafClass = null;
		for(UIManager.LookAndFeelInfo lafItem : UIManager.getInstalledLookAndFeels()) {
	        if (lafItem.getName().toUpperCase().equals(getLookAndFeel().toUpperCase())){
	            lafClass = lafItem.getClassName();
		        break;
	        }
		}
	    try {
	    	if (frame != null && lafClass != null){
	    		UIManager.setLookAndFeel (lafClass);
	    		SwingUtilities.updateComponentTreeUI (frame);
	    	}
	    	// The save sits inside the try after the UI switch, so an exception from setting the
	    	// look-and-feel skips it.
	    	storeProperties();
	    } catch (Exception e1) {
	          e1.printStackTrace();
	    }		
	}
	
	public void storeProperties(){
		Properties ini = new Properties();
		OutputStream iniSaveStream;
		try{
			iniSaveStream = new FileOutputStream("config.ini");		
			ini.setProperty("Host", 	getRemoteHost());
			ini.setProperty("Port", 	String.valueOf(getRemotePort()));
			ini.setProperty("Skin", 	getLookAndFeel());
			ini.store(iniSaveStream, "");
			iniSaveStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void askProperties(){
		// Any result other than MR_OK terminates the JVM with status 0.
		if (AppPropertiesDialog.showProperties(this) != ModalResult.MR_OK)
			System.exit(0);
	}
	
	public String getLookAndFeel() {
		return lookAndFeel;
	}
	/**
	 * Applies the skin and saves at once, unlike the host and port setters, whose values take
	 * effect only on the next reconnect or storeProperties.
	 */
	public void setLookAndFeel(String lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
		applyLookAndFeel();
	}
	public String getRemoteHost() {
		return remoteHost;
	}
	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}
	public int getRemotePort() {
		return remotePort;
	}
	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}
	
	/**
	 * Reapplies the current skin to the new window; with a null window only the save happens.
	 */
	public void setFrame(Component comp){
		frame =comp;
		applyLookAndFeel();
	}
	
	public void setBusy(){
		if(frame != null)
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		
	}
	
	public void setIdle(){
		if(frame != null)
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
