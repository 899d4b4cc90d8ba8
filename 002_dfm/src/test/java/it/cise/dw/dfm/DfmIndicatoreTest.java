/*
 * Exercises Indicatore on the schema that DfmData builds. Helpers load Indicatore, Hierarchy and
 * Attribute rows by id; getBaseQuery turns them into SQL, and PreviewQuery runs that SQL so the
 * values can be read back. Other tests check the dashboard text from getCruscotto and the fact
 * table found by containMeasures. The remaining tests cover the inputs for which getBaseQuery is
 * expected to throw NoQueryForEvaluationException.
 */
package it.cise.dw.dfm;

import static org.junit.jupiter.api.Assertions.*;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.sql.PreviewQuery;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** L'indicatore 8 (nati*1000/residenti, filtro salvato anno>2001) sullo stand-in di pworks. */
class DfmIndicatoreTest {
	static DBConnectPool pool;

	@BeforeAll
	static void data() throws Exception {
		pool = DfmData.load();
	}

	static Indicatore indicatore(long id) {
		return DfmData.load(pool, new Indicatore(), id);
	}

	static Hierarchy gerarchia(long id) {
		return DfmData.load(pool, new Hierarchy(), id);
	}

	static Attribute attributo(long id) {
		return DfmData.load(pool, new Attribute(), id);
	}

	@Test
	void valoriPerAnnoDiForli() throws Exception {
		// Restricts rows to Forlì through attribute 6 of hierarchy 3; attribute 23 is passed as
		// the attribute whose values come back in the anno column.
		HierarchyFilter forli = new HierarchyFilter(gerarchia(3), attributo(6), "Forlì");

		PreviewQuery p = new PreviewQuery(pool);
		p.setPreview(indicatore(8).getBaseQuery("SUM", new HierarchyFilter[] { forli },
				new Attribute[] { attributo(23) }));

		// il filtro salvato (anno>2001) esclude il 2001
		Map<String, Double> valori = new HashMap<>();
		// The loop advances the counter and the cursor together, so each pass reads the current
		// record before nextRecord moves on.
		for (int i = 0; i < p.getNumberRecords(); i++, p.nextRecord())
			valori.put(p.getField("anno"), Double.valueOf(p.getField("ind")));
		// The preview's text is the failure message, so a mismatch shows what the query returned.
		assertEquals(Map.of("2002", 25.0, "2003", 30.0), valori, p.toString());
	}

	@Test
	void totaleSenzaFiltri() throws Exception {
		PreviewQuery p = new PreviewQuery(pool);
		// With null filters and null attributes, a single row holding the overall total of 186 is
		// expected.
		p.setPreview(indicatore(11).getBaseQuery("SUM", null, null));
		assertEquals(1, p.getNumberRecords(), p.toString());
		assertEquals(186.0, Double.valueOf(p.getField("ind")));
	}

	@Test
	void containMeasures() {
		FactTable[] fatti = indicatore(8).containMeasures();
		assertEquals(1, fatti.length);
		assertEquals("md.ft_nascite", fatti[0].getTabella());
	}

	@Test
	void cruscotto() {
		// crusc_tipo 5: quadrante con la media (min 0, max 50, media 28, valore 30)
		String cdl = indicatore(8).getCruscotto(0, "0", "50", "28", "", "30");
		assertTrue(cdl.contains("HandData = (\"Valore\",30,85),(\"AVG\",28,100)"), cdl);
		assertTrue(cdl.contains("Header                = (\"Natalita\""), cdl);
	}

	@Test
	void filtroSalvatoSenzaOperatore() {
		Indicatore ind = indicatore(9);
		// Indicator 9 has a saved filter with no operator, and the message is expected to quote
		// that filter as stored.
		Exception e = assertThrows(NoQueryForEvaluationException.class, () -> ind.getBaseQuery("SUM", null, null));
		assertTrue(e.getMessage().contains("{23}~2001"), e.getMessage());
	}

	@Test
	void filtroNulloNonLasciatoFuori() throws Exception {
		HierarchyFilter senzaComune = new HierarchyFilter(gerarchia(3), attributo(6), null);
		Indicatore ind = indicatore(11);
		// A filter with a null value is expected to make getBaseQuery throw rather than be left
		// out of the query.
		assertThrows(NoQueryForEvaluationException.class,
				() -> ind.getBaseQuery("SUM", new HierarchyFilter[] { senzaComune }, null));
	}

	@Test
	void aggregatoreNonValido() {
		Indicatore ind = indicatore(8);
		// MEDIANA is expected to be rejected as an aggregator.
		assertThrows(NoQueryForEvaluationException.class, () -> ind.getBaseQuery("MEDIANA", null, null));
	}

	@Test
	void nessunFattoConLeMisure() {
		Indicatore ind = indicatore(10);
		// Indicator 10 is expected to have no fact table holding its measures.
		assertThrows(NoQueryForEvaluationException.class, () -> ind.getBaseQuery("SUM", null, null));
	}
}
