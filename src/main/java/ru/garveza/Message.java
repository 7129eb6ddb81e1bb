/*
 * A scale message with a number and four text lines. Equality and hash use only the number, so
 * every new message (number null) equals every other new one, and a message with edited text still
 * equals its saved copy.
 */
package ru.garveza;

import java.io.Serializable;

/**
 * Сообщение в весах: четыре строки. Номер null - новое сообщение
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer messageNumber;
	private String messageText1;
	private String messageText2;
	private String messageText3;
	private String messageText4;

	public Integer getMessageNumber() {
		return messageNumber;
	}

	public void setMessageNumber(Integer messageNumber) {
		this.messageNumber = messageNumber;
	}

	public String getMessageText1() {
		return messageText1;
	}

	public void setMessageText1(String messageText1) {
		this.messageText1 = messageText1;
	}

	public String getMessageText2() {
		return messageText2;
	}

	public void setMessageText2(String messageText2) {
		this.messageText2 = messageText2;
	}

	public String getMessageText3() {
		return messageText3;
	}

	public void setMessageText3(String messageText3) {
		this.messageText3 = messageText3;
	}

	public String getMessageText4() {
		return messageText4;
	}

	public void setMessageText4(String messageText4) {
		this.messageText4 = messageText4;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Message)) return false;
		Integer other = ((Message) obj).messageNumber;
		// Null-safe comparison of numbers: null equals only null, otherwise Integer.equals
		// compares the values.
		return messageNumber == null ? other == null : messageNumber.equals(other);
	}

	@Override
	public int hashCode() {
		// New messages hash to 0; the others hash to their number, e.g. message 12 hashes to 12,
		// matching equals.
		return messageNumber == null ? 0 : messageNumber;
	}
}
