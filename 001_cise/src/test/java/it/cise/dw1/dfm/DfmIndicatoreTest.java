/*
 * Exercises indicator 60's neighbours and chiefly indicator 59 of the dfm model against test data
 * reloaded once into dwh_import before all tests. Small helpers load an Indicatore, HierarchyType
 * or Attribute by writing its public key field through DfmData.load, which fails the test when the
 * row is absent. Most tests build a base query with a chosen aggregator, optional filters and
 * grouping attributes, run it through PreviewQuery and read the fields of the resulting rows. The
 * others check the exceptions thrown, the fact tables and hierarchies an indicator reaches, and
 * the dial text from getCruscotto.
 */
package it.cise.dw1.dfm;

import static org.junit.jupiter.api.Assertions.*;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.dw1.chart.cruscotti.ModeChart;
import it.cise.sql.PreviewQuery;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** L'indicatore 59 (nati/residenti, filtro salvato anno>2001) su dwh_import. */
class DfmIndicatoreTest {
	static DBConnectPool pool;

	@BeforeAll
	static void data() throws Exception {
		pool = DfmData.load(DfmData.dwhImport());
	}

	static Indicatore indicatore(long id) throws Exception {
		return DfmData.load(pool, new Indicatore(), "id_indicatore", id);
	}

	static HierarchyType tipo(long id) throws Exception {
		return DfmData.load(pool, new HierarchyType(), "id_tipogerarchia", id);
	}

	static Attribute attributo(long id) throws Exception {
		return DfmData.load(pool, new Attribute(), "id_attributo", id);
	}

	@Test
	void valoriPerAnnoDiForli() throws Exception {
		HierarchyTypeFilter forli = new HierarchyTypeFilter(tipo(2), attributo(6), "Forlì");
		HierarchyTypeAttribute anno = new HierarchyTypeAttribute(tipo(1), attributo(23));

		PreviewQuery p = new PreviewQuery(pool);
		// One filter on place, by default comune equal to the given name, and one grouping
		// attribute on time, so the query yields one row per year with the columns anno and ind.
		p.setPreview(indicatore(59).getBaseQuery("SUM", new HierarchyTypeFilter[] { forli },
				new HierarchyTypeAttribute[] { anno }));

		// il 2001 e' escluso dal filtro salvato
		assertEquals(2, p.getNumberRecords(), p.toString());
		assertEquals("2002", p.getField("anno"));
		// For 2002 the data give 25 births over 1000 residents, so ind is 0.025.
		assertEquals(25.0 / 1000, Double.parseDouble(p.getField("ind")), 1e-9);
		p.nextRecord();
		assertEquals("2003", p.getField("anno"));
		assertEquals(36.0 / 1200, Double.parseDouble(p.getField("ind")), 1e-9);
	}

	@Test
	void divisoreSeguitoDaAltriTermini() throws Exception {
		Indicatore ind = indicatore(59);
		// The formula is changed only on this loaded object: the divisor is followed by a further
		// product, so the expected result is 136/1000*4200 = 571.2, not 136/(1000*4200).
		ind.formula = "SUM([5])/1000*SUM([7])";
		PreviewQuery p = new PreviewQuery(pool);
		p.setPreview(ind.getBaseQuery("SUM", null, null));
		// 2002 e 2003 dei due comuni: 136 nati, 4200 residenti
		assertEquals(136.0 / 1000 * 4200, Double.parseDouble(p.getField("ind")), 1e-6, p.toString());
	}

	@Test
	void misuraSenzaOperatore() throws Exception {
		Indicatore ind = indicatore(59);
		ind.formula = "[5]/SUM([7])";
		// Measure [5] has no aggregate operator around it, and getBaseQuery refuses it with
		// NoFactTableException.
		assertThrows(NoFactTableException.class, () -> ind.getBaseQuery("SUM", null, null));
	}

	@Test
	void containMeasures() throws Exception {
		FactTable[] fatti = indicatore(59).containMeasures();
		assertEquals(1, fatti.length);
		assertEquals("md.ft_nascite", fatti[0].getTabella());
	}

	@Test
	void gerarchieDelTempoEDelLuogo() throws Exception {
		Indicatore ind = indicatore(59);
		// With no attribute the first time hierarchy is 6; passing the place attribute 6 gives no
		// time hierarchy, only the single place hierarchy on md.dim_luogo.
		assertEquals(6L, ind.getTimeHierarchy(null)[0].id_gerarchia);
		assertNull(ind.getTimeHierarchy(attributo(6)));
		Hierarchy[] luogo = ind.getSpaceHierarchies(attributo(6));
		assertEquals(1, luogo.length);
		assertEquals("md.dim_luogo", luogo[0].getTabella());
	}

	@Test
	void betweenDtIDtF() throws Exception {
		assertTrue(indicatore(59).betweenDtIDtF());
	}

	@Test
	void cruscotto() throws Exception {
		// Arguments are strings; the asserted HandData puts the average at 0.028 (third argument)
		// and the value at 0.03 (fifth argument).
		String cdl = indicatore(59).getCruscotto(ModeChart.NORMAL, "0", "0.05", "0.028", "0.005", "0.03");
		assertTrue(cdl.contains("HandData = (\"avg\",0.028,100), (\"valore\",0.03,85)"), cdl);
	}

	@Test
	void filtroSalvatoSenzaOperatore() throws Exception {
		Indicatore ind = indicatore(60);
		Exception e = assertThrows(NoQueryForEvaluationException.class, () -> ind.getBaseQuery("SUM", null, null));
		// The saved filter of indicator 60 holds a condition with no recognised operator, and the
		// exception message must quote it as written.
		assertTrue(e.getMessage().contains("{23}~2001"), e.getMessage());
	}

	@Test
	void nessunFattoConLeMisure() throws Exception {
		Indicatore ind = indicatore(61);
		assertThrows(NoQueryForEvaluationException.class, () -> ind.getBaseQuery("SUM", null, null));
	}

	@Test
	void attributoFuoriGerarchia() throws Exception {
		HierarchyType tempo = tipo(1);
		Attribute comune = attributo(6);
		// Attribute 6 belongs to the place hierarchies, not to time type 1, so the constructor
		// refuses the pair.
		assertThrows(AttributeNotInHierarchyException.class, () -> new HierarchyTypeAttribute(tempo, comune));
	}
}
