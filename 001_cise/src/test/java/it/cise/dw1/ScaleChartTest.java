package it.cise.dw1;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ScaleChartTest {

	@Test
	void decimaliNelMinimoEMassimoGrande() {
		// 0.001 and 5000 share the power 10^6: 5000 scaled no longer fits an int
		ScaleChart s = new ScaleChart(0.001f, 5000f);
		s.adjustScale();
		assertEquals(-200f, s.min);
		assertEquals(5400f, s.max);
		assertEquals(700f, s.step);
	}
}
