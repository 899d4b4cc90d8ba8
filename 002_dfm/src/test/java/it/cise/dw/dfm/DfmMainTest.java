/*
 * Runs the main method of Indicatore, FactTable, Hierarchy and Measure with no arguments and only
 * checks that none of them throws. The schema must be loaded first, because those mains read fixed
 * rows from it.
 */
package it.cise.dw.dfm;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** I main leggono id fissi (indicatore 8, fatto 1, gerarchie 6 e 3, attributi 23 e 6, misura 5). */
class DfmMainTest {
	@BeforeAll
	static void data() throws Exception {
		DfmData.load();
	}

	@Test
	void indicatore() {
		assertDoesNotThrow(() -> Indicatore.main(new String[0]));
	}

	@Test
	void factTable() {
		assertDoesNotThrow(() -> FactTable.main(new String[0]));
	}

	@Test
	void hierarchy() {
		assertDoesNotThrow(() -> Hierarchy.main(new String[0]));
	}

	@Test
	void measure() {
		assertDoesNotThrow(() -> Measure.main(new String[0]));
	}
}
