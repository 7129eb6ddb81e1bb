/*
 * Describes one field of an import file line: which product field it fills (mnemonic holds the
 * name of an ImportMnemonics constant as text), a display name, format and conformity strings, and
 * a length and an offset. It has no equals or hashCode, so list lookups such as remove(Object)
 * match only the same instance.
 */
package ru.garveza;

import java.io.Serializable;

/**
 * Поле строки файла импорта
 */
public class MnemonicField implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer number;
	// Имя ImportMnemonics
	private String mnemonic;
	private String name;
	private String format;
	private String conformity;
	private Integer length;
	private Integer offset;

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getConformity() {
		return conformity;
	}

	public void setConformity(String conformity) {
		this.conformity = conformity;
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
