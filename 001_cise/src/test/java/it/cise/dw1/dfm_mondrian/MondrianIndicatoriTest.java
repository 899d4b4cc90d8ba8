/*
 * Tests the indicator catalogue of the md_new schema and its evaluation through Mondrian. Before
 * all tests the schema is dropped and rebuilt from ddl/md_new.sql, then the data script is run
 * with @H_FILE@ replaced by the schema file path without its .xml ending. Project 1 holds one
 * theme, argument and phenomenon with the indicators Addetti and Imprese; project 3 holds none, so
 * its listings come back null rather than empty. Indicatore.newInstance builds an indicator for a
 * mode and returns a Variazione or an Incidenza for the matching modes.
 */
package it.cise.dw1.dfm_mondrian;

import static org.junit.jupiter.api.Assertions.*;

import it.cise.db.Initalizer;
import it.cise.db.SQLTransactionManager;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.DBPoolManager;
import it.cise.dw1.chart.cruscotti.ModeChart;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import mondrian.olap.Connection;
import mondrian.olap.Result;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Catalogo md_new (ddl/md_new.sql) e valutazione Mondrian sullo schema mondrian/indicatori.xml,
 * con i dati di mondrian/dati.sql nel database dwh.
 */
class MondrianIndicatoriTest {

	static DBConnectPool pool;

	@BeforeAll
	static void caricaDati() throws Exception {
		pool = DBPoolManager.getInstance().getPool("it.cise.db.database.Dwh", "it.cise.db.user.Postgres");
		String xml = Paths.get(MondrianIndicatoriTest.class.getResource("/mondrian/indicatori.xml").toURI()).toString();
		// Strips the four characters of .xml, so /x/indicatori.xml becomes /x/indicatori, the text
		// that replaces @H_FILE@ in the data script.
		String hFile = xml.substring(0, xml.length() - ".xml".length());
		SQLTransactionManager tm = new SQLTransactionManager(MondrianIndicatoriTest.class, pool);
		assertTrue(tm.executeCommandQuery("drop schema if exists md_new cascade"));
		// Each resource is sent as a single command, unlike DfmData.run, which splits a script on
		// semicolons.
		assertTrue(tm.executeCommandQuery(risorsa("/ddl/md_new.sql")));
		assertTrue(tm.executeCommandQuery(risorsa("/mondrian/dati.sql").replace("@H_FILE@", hFile)));
	}

	static String risorsa(String nome) throws Exception {
		try (InputStream in = MondrianIndicatoriTest.class.getResourceAsStream(nome)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static Progetto progetto(long id) {
		Progetto p = new Progetto();
		p.initialize(pool);
		p.id_progetto = id;
		// load must find the project row, otherwise the test stops here.
		assertTrue(p.load());
		return p;
	}

	static List<String> nomi(List<Indicatore> indicatori) {
		return indicatori.stream().map(Indicatore::getNome).collect(Collectors.toList());
	}

	@Test
	void catalogoDelProgetto() {
		Progetto p = progetto(1);
		List<Tema> temi = Tema.List(p, pool);
		assertEquals(1, temi.size());
		Tema t = temi.get(0);
		assertEquals("Lavoro", t.nome);
		assertTrue(t.isVisible());
		Argomento a = t.getArgomenti().get(0);
		assertEquals("Occupazione", a.nome);
		Fenomeno f = a.getFenomeni().get(0);
		assertEquals("Addetti alle imprese", f.nome);
		assertEquals(List.of("Addetti", "Imprese"), nomi(f.getIndicatori()));

		List<Argomento> argomenti = Argomento.List(p, pool);
		assertEquals(1, argomenti.size());
		assertEquals("Lavoro", argomenti.get(0).getTema().nome);
		List<Fenomeno> fenomeni = Fenomeno.List(p, pool);
		assertEquals(1, fenomeni.size());
		assertEquals("Occupazione", fenomeni.get(0).getArgomento().nome);
		assertTrue(fenomeni.get(0).isVisible());
	}

	@Test
	void indicatoreNelleModalita() {
		Progetto p = progetto(1);
		Indicatore i = Indicatore.newInstance(pool, p, 286L, Modalita.VALORE_ASSOLUTO);
		assertEquals(Indicatore.class, i.getClass());
		assertEquals("[Measures].[Addetti]", i.getMDXMeasure());
		// Absolute value covers 2000 to 2010, while medium-term variation below starts at 2005.
		assertEquals("{ [Tempo].[Anno].[2000] : [Tempo].[Anno].[2010] } ", i.tempoMDXSet());
		assertEquals(List.of("Indicatori", "Archivio"), i.getCubes());
		assertEquals("Indicatori", i.getCube());
		assertEquals("Dati occupazionali", i.getFonti().get(0).nome);
		// template di default (crusc_mode null): settore della media +/- scarto e lancetta del valore
		String cdl = i.getCruscotto(ModeChart.NORMAL, "100", "200", "150", "30", "150");
		// Arguments are min 100, max 200, average 150, spread 30 and value 150, so the sector runs
		// from 150-30 = 120.0 to 150+30 = 180.0 and the hand sits at 150.0.
		assertTrue(cdl.contains("(\"STANDARD1\",120.0,180.0)") && cdl.contains("(\"valore\",150.0,85)"), cdl);

		Indicatore v = Indicatore.newInstance(pool, p, 286L, Modalita.VARIAZIONE_MEDIO);
		assertTrue(v instanceof Variazione);
		assertEquals("Variazione % di medio periodo - Addetti", v.getNomeCompleto());
		assertEquals("{ [Tempo].[Anno].[2005] : [Tempo].[Anno].[2010] } ", v.tempoMDXSet());

		Indicatore inc = Indicatore.newInstance(pool, p, 286L, Modalita.INCIDENZA);
		assertTrue(inc instanceof Incidenza);
		// Incidence divides the measure by a base measure and multiplies by 100; here both sides
		// are Addetti.
		assertEquals("[Measures].[Addetti] / [Measures].[Addetti] * 100", inc.getMDXMeasure());

		Fonte dol = i.getFonti().get(0);
		assertEquals(List.of("Addetti"), nomi(dol.getIndicatori(p)));
	}

	@Test
	void valutazioneMondrian() {
		Progetto p = progetto(1);
		Variazione v = (Variazione) Indicatore.newInstance(pool, p, 286L, Modalita.VARIAZIONE_MEDIO);
		Connection c = p.getMondrianConnection(Initalizer.getProperties().getProperty("dbms.dw_simet.ip"));
		// Defines the variation as a calculated member and selects it next to the measure it
		// derives from, over the time set on rows, one row per year.
		String mdx = "with member [Measures].[Variazione] as '" + v.getMDXMeasure() + "' "
				+ "select {" + v.derivaDa().getMDXMeasure() + ", [Measures].[Variazione]} on columns, "
				+ v.tempoMDXSet() + " on rows from [" + v.getCube() + "]";
		Result r = c.execute(c.parseQuery(mdx));
		// Six rows, one per year from 2005 to 2010 inclusive.
		assertEquals(6, r.getAxes()[1].getPositions().size());
		// 2005: 150 addetti, +50% sul 2000; 2010: 200, +33,3% sul 2005
		assertEquals(150, ((Number) r.getCell(new int[] {0, 0}).getValue()).intValue());
		// Cell coordinates are {column, row}: column 0 is the base measure, column 1 the
		// variation, and row 0 is 2005.
		assertEquals(50.0, ((Number) r.getCell(new int[] {1, 0}).getValue()).doubleValue(), 1e-9);
		assertEquals(200, ((Number) r.getCell(new int[] {0, 5}).getValue()).intValue());
		// Row 5 is 2010; 200 over 150 is 4/3, so the variation must equal 100/3 within 1e-9.
		assertEquals(100.0 / 3, ((Number) r.getCell(new int[] {1, 5}).getValue()).doubleValue(), 1e-9);
		// The given host ends up in the JDBC URL with port 5432.
		assertTrue(p.getMondrianConnection("127.0.0.1").getConnectString().contains("//127.0.0.1:5432/"));
	}

	@Test
	void metodiMain() {
		String[] args = {};
		assertDoesNotThrow(() -> Tema.main(args));
		assertDoesNotThrow(() -> Argomento.main(args));
		assertDoesNotThrow(() -> Fenomeno.main(args));
		assertDoesNotThrow(() -> Fonte.main(args));
		assertDoesNotThrow(() -> Indicatore.main(args));
	}

	@Test
	void progettoSenzaIndicatori() {
		Progetto p = progetto(3);
		// A project with no indicators yields null lists, not empty ones, and any of its themes is
		// not visible.
		assertNull(Tema.List(p, pool));
		assertNull(Argomento.List(p, pool));
		assertNull(Fenomeno.List(p, pool));
		assertFalse(new Tema(p, 1L).isVisible());
		Fonte dol = new Fonte();
		dol.initialize(pool);
		dol.codice = "DOL";
		assertTrue(dol.load());
		assertNull(dol.getIndicatori(p));
	}

	@Test
	void indicatoreSenzaDatiCuboFonti() {
		Progetto p = progetto(1);
		Indicatore i = Indicatore.newInstance(pool, p, 287L, Modalita.VALORE_ASSOLUTO);
		assertNull(i.getCube());
		assertNull(i.getFonti());
		// Indicator 287 has no cube, sources or time data, so the time set is null even for an
		// explicit 2000 to 2007 range, and long-term variation reports no data.
		assertNull(i.tempoMDXSet(2000, 2007));
		Indicatore lungo = Indicatore.newInstance(pool, p, 287L, Modalita.VARIAZIONE_LUNGO);
		assertNull(lungo.tempoMDXSet());
		assertFalse(lungo.dataAvailable());
		assertFalse(new Indicatore(p).nullIsZero());
	}

	@Test
	void modalitaNonGestite() {
		Progetto p = progetto(1);
		Indicatore i = Indicatore.newInstance(pool, p, 286L, Modalita.VALORE_ASSOLUTO);
		// Variation refuses mode code 7, an unknown mode code 9 raises TypeNotPresentException, a
		// percentage indicator has no MDX measure, and an unknown indicator id 999 is rejected.
		assertThrows(IllegalArgumentException.class, () -> new Variazione(i, 7));
		assertThrows(TypeNotPresentException.class, () -> Modalita.getModalita(9));
		assertThrows(UnsupportedOperationException.class, () -> new IndicatorePercentuale(i).getMDXMeasure());
		assertThrows(IllegalArgumentException.class,
				() -> Indicatore.newInstance(pool, p, 999L, Modalita.VARIAZIONE_BREVE));
	}
}
