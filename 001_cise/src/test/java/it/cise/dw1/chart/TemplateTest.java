/*
 * Checks that a DIAL template with a fixed range of 0 to 80, instanced with no data, keeps those
 * bounds and gets a scale step of 10.
 */
package it.cise.dw1.chart;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class TemplateTest {

	@Test
	void limitiFissiSenzaDati() {
		Template t = new Template("graph(type=DIAL);range(lbound=0, ubound=80);ind(range=Y, value=Y, avg=Y)");
		t.instance(new HashMap<String, String>());
		assertEquals(0.0, t.getEstremi().min);
		assertEquals(80.0, t.getEstremi().max);
		assertEquals(10.0, t.getScale().getStep());
	}
}
