package ru.garveza.set.scalemanager.renderers;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

public class CurrencyCellRenderer extends DefaultTableCellRenderer{

	private static final long serialVersionUID = 1L;

	/**
	 * The formatter is static and shared by all instances, so the fraction digits are set again on
	 * every call.
	 */
	protected static NumberFormat formatter = NumberFormat.getInstance();

	@Override
	protected void setValue(Object value) {
		if (value != null && value instanceof Number) {
			// The digits follow the default locale's currency. With 2 digits, 12.5 shows as 12.50
			// and 3 shows as 3.00. A locale with no country has no currency: prices are kept in
			// hundredths, so it gets 2 digits.
			int digits = 2;
			if (!Locale.getDefault().getCountry().isEmpty())
				digits = Currency.getInstance(Locale.getDefault()).getDefaultFractionDigits();
			formatter.setMaximumFractionDigits(digits);
			formatter.setMinimumFractionDigits(digits);
			setText(formatter.format(((Number) value).doubleValue()));
		} else {
			super.setValue(value);
		}
		setHorizontalAlignment(JLabel.RIGHT);
	}

}
