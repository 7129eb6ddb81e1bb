/*
 * One barcode weight prefix kept in MainSettings: the prefix number, the barcode length, an offset
 * and a required flag. Equality and hash rest on the prefix alone.
 */
package ru.garveza;

import java.io.Serializable;

/**
 * Весовой префикс штрих-кода
 */
public class PrefixSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer prefix;
	private Integer barcodeLength;
	private Integer offset;
	private boolean required;

	public Integer getPrefix() {
		return prefix;
	}

	public void setPrefix(Integer prefix) {
		this.prefix = prefix;
	}

	public Integer getBarcodeLength() {
		return barcodeLength;
	}

	public void setBarcodeLength(Integer barcodeLength) {
		this.barcodeLength = barcodeLength;
	}

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PrefixSettings)) return false;
		Integer other = ((PrefixSettings) obj).prefix;
		// Entries with the same prefix are equal whatever their length, offset or flag, e.g.
		// prefix 22 with length 13 equals prefix 22 with length 12; null prefixes equal each
		// other.
		return prefix == null ? other == null : prefix.equals(other);
	}

	@Override
	public int hashCode() {
		// A null prefix hashes to 0, others to the prefix itself, matching equals.
		return prefix == null ? 0 : prefix;
	}
}
