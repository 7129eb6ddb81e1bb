/*
 * Global settings: how scales are loaded, automatic until changed, plus the barcode weight
 * prefixes and the name mnemonics.
 */
package ru.garveza;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Общие настройки
 */
public class MainSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private DevicesLoadTypes loadingMode = DevicesLoadTypes.AUTOMATIC;
	// Весовые префиксы штрих-кодов
	private List<PrefixSettings> prefixSettingsList = new ArrayList<PrefixSettings>();
	// Мнемоники наименования
	private List<NameMnemonics> nameMnemonicsList = new ArrayList<NameMnemonics>();

	public DevicesLoadTypes getLoadingMode() {
		return loadingMode;
	}

	public void setLoadingMode(DevicesLoadTypes loadingMode) {
		this.loadingMode = loadingMode;
	}

	/**
	 * Both lists are returned live and have no setter, so any edit goes straight into these
	 * settings.
	 */
	public List<PrefixSettings> getPrefixSettingsList() {
		return prefixSettingsList;
	}

	public List<NameMnemonics> getNameMnemonicsList() {
		return nameMnemonicsList;
	}
}
