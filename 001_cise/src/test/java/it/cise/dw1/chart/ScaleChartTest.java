/*
 * Builds chart scales from a minimum, a maximum, a precision, a tic count and an optional symmetry
 * point, then checks the tic labels, which use a dot as the thousands separator.
 */
package it.cise.dw1.chart;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ScaleChartTest {

	/**
	 * Applies every setting before adjustScale, with both of its flags off, and returns only the
	 * labels.
	 */
	static String[] scala(double min, double max, int precisione, int tics, Double simmetria) {
		ScaleChart s = new ScaleChart(min, max);
		s.setPrecisione(precisione);
		s.setTics(tics);
		if (simmetria != null)
			s.setSymmetry(simmetria);
		s.adjustScale(false, false);
		return s.getTicLabels();
	}

	@Test
	void estremiCoincidenti() {
		// Widened by 4 units of the power below the leading digit, as 25 gives [21, 29]
		assertEquals("-29", scala(-25, -25, 0, 9, null)[0]);
		assertEquals("21.000.000", scala(2.5e7, 2.5e7, 0, 9, null)[0]);
	}

	@Test
	void simmetricaConTicPari() {
		// With symmetry at 0 and eight tics, the scale is centred on zero: -70..100 becomes
		// -140..140 in steps of 40, so zero itself is not a tic.
		assertArrayEquals(new String[] {"-140", "-100", "-60", "-20", "20", "60", "100", "140"}, scala(-70, 100, 0, 8, 0.0));
	}

	@Test
	void simmetricaConPrecisione() {
		// With nine tics, zero gets a label, and -0.3..0.2 widens to -8..8 in steps of 2.
		assertArrayEquals(new String[] {"-8", "-6", "-4", "-2", "0", "2", "4", "6", "8"}, scala(-0.3, 0.2, 0, 9, 0.0));
	}
}
