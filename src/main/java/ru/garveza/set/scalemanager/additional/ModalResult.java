package ru.garveza.set.scalemanager.additional;

/**
 * Виды результатов в диалоговых окнах
 *  
 */
public enum  ModalResult {
	/**
	 * Dialog outcomes; askProperties treats anything but MR_OK as cancel.
	 */
	MR_NONE,
	MR_OK,
	MR_CANCEL,
	MR_YES,
	MR_NO;
}
