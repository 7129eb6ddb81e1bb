/*
 * One entry of MainSettings.getNameMnemonicsList(); the boxed length and offset may be null until
 * filled in. Without equals or hashCode, list lookups such as remove(Object) match only the same
 * instance.
 */
package ru.garveza;

import java.io.Serializable;

/**
 * Мнемоника наименования: часть наименования заданной длины со смещением
 */
public class NameMnemonics implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mnemonicName;
	private Integer length;
	private Integer offset;

	public String getMnemonicName() {
		return mnemonicName;
	}

	public void setMnemonicName(String mnemonicName) {
		this.mnemonicName = mnemonicName;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}
}
