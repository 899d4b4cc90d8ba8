/*
 * Checks the dimensional model read from the md schema: fact table 1 with its hierarchies,
 * measures with the aggregators allowed on each hierarchy type, attributes with their levels, and
 * the constraint and analyzer classes that turn hierarchy types into tables, joins, columns and
 * conditions. Schema and data are rebuilt once in data(), and helpers load each record by its
 * public key field, failing when it is missing. queryErrata drops two catalog tables and reloads
 * everything in finally, so the other tests see the full data whatever order they run in.
 */
package it.cise.dw1.dfm;

import static org.junit.jupiter.api.Assertions.*;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.sql.query.InvalidOperatorException;
import it.cise.sql.query.SQLOperator;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Fatti, misure, attributi e gerarchie dei dati di prova su dwh_import. */
class DfmModelTest {
	static DBConnectPool pool;

	@BeforeAll
	static void data() throws Exception {
		pool = DfmData.load(DfmData.dwhImport());
	}

	static FactTable fatto() throws Exception {
		return DfmData.load(pool, new FactTable(), "id_fatto", 1);
	}

	static Measure misura(long id) throws Exception {
		return DfmData.load(pool, new Measure(), "id_misura", id);
	}

	static HierarchyType tipo(long id) throws Exception {
		return DfmData.load(pool, new HierarchyType(), "id_tipogerarchia", id);
	}

	static Hierarchy gerarchia(long id) throws Exception {
		return DfmData.load(pool, new Hierarchy(), "id_gerarchia", id);
	}

	static Attribute attributo(long id) throws Exception {
		return DfmData.load(pool, new Attribute(), "id_attributo", id);
	}

	@Test
	void gerarchieDelFatto() throws Exception {
		FactTable ft = fatto();
		assertEquals(2, ft.getHierarchies().length);
		assertEquals(gerarchia(6), ft.getHierarchy(tipo(1)));
		assertEquals(gerarchia(3), ft.getHierarchy(tipo(2)));
	}

	@Test
	void gerarchieNonAggregabili() throws Exception {
		// Raw Hashtable from a measure to the set of operators used on it; AVG on residents (7) is
		// not allowed along place type 2, so that type comes back as a constraint locked to
		// hierarchy 3.
		Hashtable misureOperatori = new Hashtable();
		misureOperatori.put(misura(7), Set.of("AVG"));
		HierarchyTypeConstraint[] c = fatto().getNotAggregableHierarchies(misureOperatori);
		assertEquals(1, c.length);
		assertEquals(tipo(2), c[0].getHierarchyType());
		assertTrue(c[0].isLocked());
		assertEquals(gerarchia(3), c[0].getHierarchies()[0]);
	}

	@Test
	void misura() throws Exception {
		Measure residenti = misura(7);
		assertEquals(fatto(), residenti.availableIn()[0]);
		// Residents can only be summed along place, while AVG stays allowed along time type 1.
		assertArrayEquals(new String[] { "SUM" }, residenti.getAggregators(fatto(), tipo(2)));
		assertFalse(residenti.isAggregable(fatto(), tipo(2), "AVG"));
		assertTrue(residenti.isAggregable(fatto(), tipo(1), "AVG"));
	}

	@Test
	void misuraSenzaFatto() throws Exception {
		Measure emigrati = misura(9);
		assertThrows(NoFactTableException.class, emigrati::availableIn);
	}

	@Test
	void secondaChiamataDopoErrore() throws Exception {
		Measure emigrati = misura(9);
		Attribute codiceIstat = attributo(8);
		Attribute senzaPool = new Attribute();
		// This Attribute is never initialized with a pool and has only its order field set;
		// getOrderAttribute must answer null rather than throw.
		senzaPool.ordinamento = 8L;
		// Run twice so that a failure on the first call leaves nothing that changes the second
		// answer.
		for (int i = 0; i < 2; i++) {
			assertThrows(NoFactTableException.class, emigrati::availableIn);
			assertThrows(NoHierarchiesException.class, codiceIstat::getHierarchies);
			assertNull(senzaPool.getOrderAttribute());
		}
	}

	@Test
	void queryErrata() throws Exception {
		Measure nati = misura(5);
		Attribute provincia = attributo(7);
		Indicatore natalita = DfmData.load(pool, new Indicatore(), "id_indicatore", 59);
		// With md.fatti_misure and md.percorsi gone, measures and attributes report their lookup
		// failure as exceptions while containMeasures returns null.
		DfmData.run(pool, "drop table md.fatti_misure; drop table md.percorsi");
		try {
			assertThrows(NoFactTableException.class, nati::availableIn);
			assertThrows(NoHierarchiesException.class, provincia::getHierarchies);
			assertNull(natalita.containMeasures());
		} finally {
			// Reloads schema and data so that later tests find the dropped tables again.
			DfmData.load(pool);
		}
	}

	@Test
	void attributo() throws Exception {
		Attribute provincia = attributo(7);
		// Province (7) is in hierarchy 3 only, at level 2; comune (6) is ordered by the field
		// cod_istat.
		assertEquals(Arrays.asList(gerarchia(3)), Arrays.asList(provincia.getHierarchies()));
		assertEquals(2, provincia.getLevel(gerarchia(3)));
		assertEquals("cod_istat", attributo(6).getOrderAttribute().getCampo());
	}

	@Test
	void livelloFuoriGerarchia() throws Exception {
		Attribute provincia = attributo(7);
		Hierarchy anni = gerarchia(6);
		assertThrows(AttributeNotInHierarchyException.class, () -> provincia.getLevel(anni));
	}

	@Test
	void gerarchia() throws Exception {
		Hierarchy comuni = gerarchia(3);
		// Join from the fact table to the place dimension under the alias luogo.
		assertEquals("md.ft_nascite.id_luogo=luogo.id_luogo", comuni.getJoin(fatto(), tipo(2)));
		assertEquals("comune", comuni.getDimension().getCampo());
		assertTrue(comuni.contains(attributo(7)));
		assertFalse(comuni.contains(attributo(23)));
	}

	@Test
	void gerarchieDelTipo() throws Exception {
		assertEquals(Arrays.asList(gerarchia(6)), Arrays.asList(tipo(1).getHierarchies()));
	}

	@Test
	void vincoli() throws Exception {
		HierarchyTypeConstraint luogo = new HierarchyTypeConstraint(tipo(2));
		// lock takes a hierarchy id; after locking to 3 that hierarchy is the first one returned.
		luogo.lock(3L);
		assertTrue(luogo.isLocked());
		assertEquals(gerarchia(3), luogo.getHierarchies()[0]);

		HierarchyTypeAttribute provincia = new HierarchyTypeAttribute(tipo(2), attributo(7));
		assertEquals(Arrays.asList(gerarchia(3)), Arrays.asList(provincia.getHierarchies()));

		HierarchyTypeFilter anno = new HierarchyTypeFilter(tipo(1), attributo(23), "2002");
		// Operator codes map to SQL text, so OPERATOR_GREATER reads back as >.
		anno.setOperator(SQLOperator.OPERATOR_GREATER);
		assertEquals(">", anno.getOperator());
		assertEquals("2002", anno.getValue());
	}

	@Test
	void operatoreNonValido() throws Exception {
		HierarchyTypeFilter comune = new HierarchyTypeFilter(tipo(2), attributo(6), "Cesena");
		// An unknown code is refused and the filter keeps its default operator =.
		assertThrows(InvalidOperatorException.class, () -> comune.setOperator(99));
		assertEquals("=", comune.getOperator());
	}

	@Test
	void analizzatore() throws Exception {
		HierarchyTypeAttribute comune = new HierarchyTypeAttribute(tipo(2), attributo(6));
		HierarchyTypeFilter anno = new HierarchyTypeFilter(tipo(1), attributo(23), "2003");
		HierarchyTypeAnalyzer a = new HierarchyTypeAnalyzer();
		a.add(new HierarchyTypeConstraint[] { comune });
		a.add(new HierarchyTypeConstraint[] { anno });
		// optimize resolves each hierarchy type from all added constraints before the getters run;
		// afterwards they give the aliased table, the fact join, the qualified column and the
		// condition with its value unquoted.
		a.optimize();
		assertEquals("md.dim_luogo luogo", a.getTable(tipo(2)));
		assertEquals("md.ft_nascite.id_tempo=tempo.id_tempo", a.getJoin(tipo(1), fatto()));
		assertEquals("luogo.comune", a.getAttribute(comune));
		assertEquals("tempo.anno=2003", a.getCondition(anno));
	}

	@Test
	void tipoSenzaGerarchieComuni() throws Exception {
		HierarchyType luogo = tipo(2), eta = tipo(3);
		Attribute provincia = attributo(7);
		assertThrows(AttributeNotInHierarchyException.class, () -> new HierarchyTypeAttribute(eta, provincia));
		// Two constraints on place locked to different hierarchies 3 and 4, and in b an unlocked
		// constraint on type 3, which province does not belong to; in both cases getTable raises
		// NotOptimizedException even after optimize.
		HierarchyTypeConstraint comuni = new HierarchyTypeConstraint(luogo), province = new HierarchyTypeConstraint(luogo);
		comuni.lock(3L);
		province.lock(4L);
		HierarchyTypeAnalyzer a = new HierarchyTypeAnalyzer(), b = new HierarchyTypeAnalyzer();
		a.add(new HierarchyTypeConstraint[] { comuni, province });
		a.optimize();
		b.add(new HierarchyTypeConstraint[] { new HierarchyTypeConstraint(eta) });
		b.optimize();
		assertThrows(NotOptimizedException.class, () -> a.getTable(luogo));
		assertThrows(NotOptimizedException.class, () -> b.getTable(eta));
	}
}
