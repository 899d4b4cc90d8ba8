package it.cise.dw1.dfm;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** I main leggono id fissi: Indicatore da dwh_import, Measure e HierarchyTypeConstraint da pworks. */
class DfmMainTest {
	@BeforeAll
	static void data() throws Exception {
		DfmData.load(DfmData.dwhImport());
		DfmData.load(DfmData.pworks());
	}

	@Test
	void indicatore() {
		assertDoesNotThrow(() -> Indicatore.main(new String[0]));
	}

	@Test
	void measure() {
		assertDoesNotThrow(() -> Measure.main(new String[0]));
	}

	@Test
	void hierarchyTypeConstraint() {
		assertDoesNotThrow(() -> HierarchyTypeConstraint.main(new String[0]));
	}
}
