/*
 * Checks the model objects read from schema md. It covers a fact table's hierarchies and on which
 * of them a measure may use an aggregator. It also covers a hierarchy's join, dimension and
 * attribute membership, and the SQL condition a HierarchyFilter builds for an operator or a null
 * value. Each helper loads a fresh object by id, so comparisons through Set.of and List.of rely on
 * equals between separately loaded instances.
 */
package it.cise.dw.dfm;

import static org.junit.jupiter.api.Assertions.*;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.sql.query.InvalidOperatorException;
import it.cise.sql.query.SQLOperator;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Fatti, misure, attributi e gerarchie dei dati di prova sullo stand-in di pworks. */
class DfmModelTest {
	static DBConnectPool pool;

	@BeforeAll
	static void data() throws Exception {
		pool = DfmData.load();
	}

	static FactTable fatto() {
		return DfmData.load(pool, new FactTable(), 1);
	}

	static Measure misura(long id) {
		return DfmData.load(pool, new Measure(), id);
	}

	static Hierarchy gerarchia(long id) {
		return DfmData.load(pool, new Hierarchy(), id);
	}

	static Attribute attributo(long id) {
		return DfmData.load(pool, new Attribute(), id);
	}

	@Test
	void gerarchieDelFatto() throws Exception {
		// Set.of rejects duplicates, so getHierarchies must return two distinct hierarchies; the
		// order is not compared.
		assertEquals(Set.of(gerarchia(6), gerarchia(3)), Set.of(fatto().getHierarchies()));
		// AVG e' ammessa per i nati solo sugli anni
		assertEquals(List.of(gerarchia(3)),
				Arrays.asList(fatto().getNotAggregableHierarchies(new Measure[] { misura(5) }, "AVG")));
	}

	@Test
	void misura() throws Exception {
		Measure nati = misura(5);
		// The first fact table returned is expected to be fact 1, the one fatto() loads.
		assertEquals(1L, nati.availableIn()[0].getIdentifier());
		assertEquals(Set.of("SUM", "AVG"), Set.of(nati.getAggregators(fatto(), gerarchia(6))));
		// AVG is allowed along hierarchy 6 but not hierarchy 3, which agrees with
		// getNotAggregableHierarchies returning hierarchy 3 above.
		assertTrue(nati.isAggregable(fatto(), gerarchia(6), "AVG"));
		assertFalse(nati.isAggregable(fatto(), gerarchia(3), "AVG"));
	}

	@Test
	void attributo() throws Exception {
		assertEquals(List.of(gerarchia(3)), Arrays.asList(attributo(7).getHierarchies()));
	}

	@Test
	void gerarchia() {
		Hierarchy comuni = gerarchia(3);
		// The join is expected fully qualified, as fact column equal to dimension column.
		assertEquals("md.ft_nascite.id_luogo=md.dim_luogo.id_luogo", comuni.getJoin(fatto()));
		assertEquals("comune", comuni.getDimension().getCampo());
		assertTrue(comuni.contains(attributo(7)));
		assertFalse(comuni.contains(attributo(23)));
	}

	@Test
	void condizione() throws Exception {
		HierarchyFilter comune = new HierarchyFilter(gerarchia(3), attributo(6), "Forlì");
		comune.setOperator(SQLOperator.OPERATOR_NOT_EQUALS);
		// The condition uses the qualified column, the chosen operator and the value quoted as
		// text.
		assertEquals("md.dim_luogo.comune<>'Forlì'", comune.getCondition());
		// With attribute 23 the value 2003 is expected unquoted, unlike the comune value above.
		assertEquals("md.dim_tempo.anno=2003", new HierarchyFilter(gerarchia(6), attributo(23), "2003").getCondition());
		// A null value gives an is null test on the bare column, without the schema and table
		// prefix.
		assertEquals("comune is null", new HierarchyFilter(gerarchia(3), attributo(6), null).getCondition());
	}

	@Test
	void attributoFuoriGerarchia() {
		Hierarchy anni = gerarchia(6);
		Attribute comune = attributo(6);
		// The constructor checks membership: attribute 6 is used with hierarchy 3 elsewhere and is
		// expected to be refused for hierarchy 6.
		assertThrows(AttributeNotInHierarchyException.class, () -> new HierarchyFilter(anni, comune, "Cesena"));
	}

	@Test
	void operatoreNonValido() throws Exception {
		HierarchyFilter anno = new HierarchyFilter(gerarchia(6), attributo(23), "2003");
		// Code 99 is expected to throw and leave the earlier operator, equality, in place, as the
		// next line checks.
		assertThrows(InvalidOperatorException.class, () -> anno.setOperator(99));
		assertEquals("md.dim_tempo.anno=2003", anno.getCondition());
	}
}
