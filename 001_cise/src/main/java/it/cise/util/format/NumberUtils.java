/*
 * Formats and rounds numbers with HALF_UP through BigDecimal, printing in Italian-locale style
 * with an optional grouping separator and a fixed count of decimals.
 */
package it.cise.util.format;

import cise.utils.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class NumberUtils {
	public static String currencyFormat (BigDecimal num, boolean sepMigliaia, int numDecimali) {		
		// Rounding here, before DecimalFormat, makes HALF_UP win over DecimalFormat's default
		// HALF_EVEN: 1956.645 at 2 decimals becomes 1956.65, not 1956.64.
		num = num.setScale(numDecimali, RoundingMode.HALF_UP);
		String pattern = "0";
		if (sepMigliaia)
			pattern = "#,##" + pattern;
		if (numDecimali > 0) {
			pattern += ".";
			for (int i=0; i< numDecimali; i++)
				pattern += "0";
		}
		// Locale.ITALIAN gives '.' for grouping and ',' for decimals, so pattern "#,##0.00" turns
		// 1956.65 into "1.956,65".
		NumberFormat formatter = NumberFormat.getInstance(Locale.ITALIAN);
		((DecimalFormat)formatter).applyPattern(pattern);
		return formatter.format(num);
	}

	public static String currencyFormat (String num_str, boolean sepMigliaia, int numDecimali) {
		return currencyFormat (new BigDecimal(num_str), sepMigliaia,numDecimali);
	}

	/** Come currencyFormat, per un double. */
	public static String defaultFormat (double num, boolean sepMigliaia, int numDecimali) {
		return currencyFormat (BigDecimal.valueOf(num), sepMigliaia, numDecimali);
	}

	/** Arrotonda a numDecimali cifre, con HALF_UP. */
	public static double round (double num, int numDecimali) {
		// BigDecimal.valueOf goes through Double.toString, so 2.675 is taken as "2.675" and rounds
		// to 2.68 at 2 decimals.
		return BigDecimal.valueOf(num).setScale(numDecimali, RoundingMode.HALF_UP).doubleValue();
	}

	public static void main (String args[]) {
		java.math.BigDecimal num = new java.math.BigDecimal("1956.645");
		Logger.write("*********** 1956,645 --> " + NumberUtils.currencyFormat(num, true, 2));
	}


}
