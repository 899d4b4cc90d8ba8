package it.cise.dw1.dfm;

import cise.utils.Chronometer;
import cise.utils.DateUtils;
import cise.utils.Logger;
import cise.utils.StringUtils;

import it.cise.db.CounterRecord;
import it.cise.db.PrimaryKeyException;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.dw1.chart.cruscotti.Cruscotto;
import it.cise.dw1.chart.cruscotti.ModeChart;
import it.cise.sql.PreviewQuery;
import it.cise.sql.query.InvalidOperatorException;
import it.cise.sql.query.Query;
import it.cise.sql.query.SQLOperator;
import it.cise.structures.field.NullValueException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Record of table md.indicatori. The data derived from the formula and the metadata tables is read
 * on first use and cached on the instance. Changing formula or the key after that has no effect on
 * later queries.
 */
public class Indicatore extends CounterRecord {
	private static final String NAME_TABLE = "md.indicatori";
	public Long id_indicatore;
	public String nome;
	public String nome_breve;
	public String nome_web;
	public String descrizione;
	public String webpage;
	public String formula;
	public Long decimali;
	public String udm;
	public Long crusc_tipo;
	public String crusc_mode;
	public Double crusc_f_min;
	public Double crusc_f_max;
	public Double crusc_f_avg;
	public String descr_rappr;
	public Date dt_inizio;
	public Date dt_fine;
	public String note_copertura;
	public Long validato;

	/**
	 * Filled once by getMeasuresAndOperators. Each key is a loaded Measure and each value is the
	 * HashSet of operator names found before that measure in the formula.
	 */
	private Hashtable misureOperatori = null;
	/**
	 * Cache for containMeasures. An empty array is cached too, so the lookup is not repeated.
	 */
	private FactTable[] fatti = null;
	/**
	 * Cache for getRelatedHierarchies. An empty list means no rows were found; null means the rows
	 * have not been read yet.
	 */
	private List vincoli = null;

	/**
	 * Costruttore di default
	 */
	public Indicatore() {
		super(NAME_TABLE);
	}

	public String getNome() {
		return nome;
	}

	public String getNome_breve() {
		return nome_breve;
	}

	public String getNome_web() {
		return nome_web;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public String getWebpage() {
		return webpage;
	}

	public String getFormula() {
		return formula;
	}

	public Long getDecimali() {
		return decimali;
	}

	public String getUdm() {
		return udm;
	}

	public Long getCrusc_tipo() {
		return crusc_tipo;
	}

	public String getCrusc_mode() {
		return crusc_mode;
	}

	public Double getCrusc_f_min() {
		return crusc_f_min;
	}

	public Double getCrusc_f_max() {
		return crusc_f_max;
	}

	public Double getCrusc_f_avg() {
		return crusc_f_avg;
	}

	public String getDescr_rappr() {
		return descr_rappr;
	}

	public Date getDt_inizio() {
		return dt_inizio;
	}

	public Date getDt_fine() {
		return dt_fine;
	}

	public String getNote_copertura() {
		return note_copertura;
	}

	public Long getValidato() {
		return validato;
	}

	/*
	 * Calcola se la data odierna è compresa tra dt_inizio e dt_fine
	 */
	public boolean betweenDtIDtF() {
		// Both bounds are exclusive: a dt_inizio at the same instant as today gives false. A null
		// dt_inizio always gives false, and a null dt_fine leaves the range open.
		Date today = DateUtils.stringToDate(DateUtils.today());

		if (dt_inizio != null
				&& today.getTime() > dt_inizio.getTime()
				&& ((dt_fine != null
				&& today.getTime() < dt_fine.getTime())
				|| dt_fine == null))
			return true;

		return false;
	}

	/**
	 * decimali must be set, because it is unboxed for the chart.
	 */
	public String getCruscotto(ModeChart mode, String min, String max, String avg, String sdv, String value) {
		return Cruscotto.chartCDL(mode, getCrusc_mode(), getNameForChart(),
				min, max, avg, sdv, value, (int) decimali.longValue(), null);
	}

	public String getCruscotto(ModeChart mode, String min, String max, String avg, String sdv, String value, List<String> puntiVincolo) {

		return Cruscotto.chartCDL(mode, getCrusc_mode(), getNameForChart(),
				min, max, avg, sdv, value, (int) decimali.longValue(), puntiVincolo);
	}

	/*
	 * Determina il nome da visualizzare sulla chart basandosi sulla lunghezza
	 * totale tra nome e udm
	 */
	public String getNameForChart() {
		// The extra 3 counts " [" and "]". With nome of 25 characters and udm "kg", 25+2+3=30 is
		// not over 30, so nome is used: "... [kg]".
		int lenUdm = 0;
		if (getUdm() != null)
			lenUdm = getUdm().length() + 3;
		return (getNome().length() + lenUdm > 30 ? getNome_breve()
				: getNome()) + (getUdm() != null ? " [" + getUdm() + "]" : "");
	}

	public String getDescrRappr() {
		return descr_rappr;
	}

	/**
	 * Returns null rather than an empty array when no hierarchy qualifies. Only rows with
	 * id_tipogerarchia=1 are read. A null attribute keeps every hierarchy; otherwise only the
	 * hierarchies that contain it are loaded and kept.
	 */
	public Hierarchy[] getTimeHierarchy(Attribute attribute) throws NoAssignedPoolException, PrimaryKeyException {
		PreviewQuery prev = new PreviewQuery(getPool());
		try {
			String query = "select distinct fg.id_gerarchia from md.rel_indicatori_misure rim, "
					+ "md.fatti_misure fm, md.fattogerarchie fg "
					+ "where rim.id_indicatore = " + getPrimaryKey().getValueList()
					+ " and rim.id_misura=fm.id_misura and fm.id_fatto=fg.id_fatto "
					+ "and fg.id_tipogerarchia=1";
			prev.setPreview(query);
		} catch (NullValueException e) {
			throw new PrimaryKeyException("Chiave primaria non inizializzata");
		}

		Vector hs = new Vector();
		for (int i = 0; i < prev.getNumberRecords(); i++) {
			Hierarchy h = new Hierarchy();
			h.initialize(getPool());
			try {
				h.id_gerarchia = Long.parseLong(prev.getField("id_gerarchia"));

				if (attribute == null || h.contains(attribute)) {
					h.load();
					hs.add(h);
				}

			} catch (NullValueException e) {
				e.printStackTrace();
				Logger.write(this,
						"L'errore precedente non dovrebbe succedere se la query precedente \u00ef\u00bf\u00bd corretta e non ha dato errore");
			}
			prev.nextRecord();
		}

		// The size-1 seed only gives toArray its element type, and it is replaced when the list is
		// longer.
		Hierarchy[] hsVector = null;
		if (hs.size() > 0) {
			hsVector = new Hierarchy[1];
			hsVector = (Hierarchy[]) hs.toArray(hsVector);
		}
		return hsVector;
	}

	/**
	 * Ottiene le gerarchie spaziali (id_tipogerarchia=2) collegate
	 * all'indicatore
	 */
	public Hierarchy[] getSpaceHierarchies(Attribute attribute) throws NoAssignedPoolException, PrimaryKeyException {
		PreviewQuery prev = new PreviewQuery(getPool());
		try {
			String query = "select distinct fg.id_gerarchia from md.rel_indicatori_misure rim, "
					+ "md.fatti_misure fm, md.fattogerarchie fg "
					+ "where rim.id_indicatore = " + getPrimaryKey().getValueList()
					+ " and rim.id_misura=fm.id_misura and fm.id_fatto=fg.id_fatto "
					+ "and fg.id_tipogerarchia=2";
			prev.setPreview(query);
		} catch (NullValueException e) {
			throw new PrimaryKeyException("Chiave primaria non inizializzata");
		}

		Vector hs = new Vector();
		for (int i = 0; i < prev.getNumberRecords(); i++) {
			Hierarchy h = new Hierarchy();
			h.initialize(getPool());
			try {
				h.id_gerarchia = Long.parseLong(prev.getField("id_gerarchia"));

				if (attribute == null || h.contains(attribute)) {
					h.load();
					hs.add(h);
				}

			} catch (NullValueException e) {
				e.printStackTrace();
				Logger.write(this,
						"L'errore precedente non dovrebbe succedere se la query precedente \u00ef\u00bf\u00bd corretta e non ha dato errore");
			}
			prev.nextRecord();
		}

		Hierarchy[] hsVector = null;
		if (hs.size() > 0) {
			hsVector = new Hierarchy[1];

			hsVector = (Hierarchy[]) hs.toArray(hsVector);
		}
		return hsVector;
	}

	/**
	 * Ritorna una query completa (clausole select, from, where, group by e
	 * order by) corrispondente all'indicatore, ai filtri e alla view.
	 * 
	 * @param operatore
	 *            non utilizzato
	 * @param filters
	 *            Path dei filtri scelti
	 * @param view
	 *            HierarchyTypeAttribute della view
	 */
	public Query getBaseQuery(String operatore,
			HierarchyTypeFilter[] filters,
			HierarchyTypeAttribute[] view) throws Exception {

		Chronometer timer = new Chronometer();
		timer.start();

		Query q = new Query();
		q.setGrouping(true);

		HierarchyTypeConstraint[] selfFilters = null;

		/*
		 * Considero i filtri obbligatori dell'indicatore
		 */
		try {
			selfFilters = getRelatedHierarchies();
		} catch (InvalidOperatorException e) {

			/*
			 * Se nella tabella i filtri obbligatori dell'indicatore sono
			 * configurati in modo errato, lancio un'eccezione.
			 */
			throw new NoQueryForEvaluationException("Filtri obbligatori sulle gerarchie salvati in forma errata:" + e.getMessage());
		} catch (AttributeNotInHierarchyException e) {

			/*
			 * Se nella tabella i filtri obbligatori dell'indicatore sono
			 * configurati in modo errato, lancio un'eccezione.
			 */
			throw new NoQueryForEvaluationException("Filtri obbligatori non compatibili con la gerarchiaa cui si riferiscono:" + e.getMessage());
		}

		timer.getTime("1. start");

		/*
		 * Crea un analizzatore di gerarchie
		 */
		HierarchyTypeAnalyzer analyzer = new HierarchyTypeAnalyzer();
		/*
		 * Aggiungo all'analizzatore di gerarchie i filtri chiusi (non
		 * modificabili)
		 */
		analyzer.add(selfFilters);
		timer.getTime("1. selfFilters");
		/*
		 * Aggiungo all'analizzatore di gerarchie i filtri
		 */
		analyzer.add(filters);
		timer.getTime("1. filters");
		/*
		 * Aggiungo all'analizzatore di gerarchie i view
		 */
		analyzer.add(view);
		timer.getTime("1. view");

		timer.getTime("Added HierarchyTypeConstraint");

		/*
		 * Ottengo la tabella dei fatti che verrà usata nella clausola FROM
		 */
		FactTable ft = getFactTable(analyzer);

		timer.getTime("Ottenuta FactTable");

		if (ft == null)
			throw new NoQueryForEvaluationException("Impossibile trovare una fact table collegata a tutte le gerarchie necessarie");

		/*
		 * Ottimizzo il piano di valutazione della query se ft ha come
		 * associazioni gerarchie degeneri
		 */
		HierarchyTypeConstraint[] hDeg = ft.getNotAggregableHierarchies(getMeasuresAndOperators());

		timer.getTime("Ottimizzazione gerarchie degeneri..1");

		/*
		 * Aggiungo i filtri necessari per una valutazione ottimizzata
		 */
		analyzer.add(hDeg);

		timer.getTime("Ottimizzazione gerarchie degeneri..2");

		/*
		 * Ottimizzo le associazioni
		 */
		analyzer.optimize();

		timer.getTime("Ottimizzazione gerarchie degeneri..3");

		// The indicator value is always the first select column, with alias "ind".
		q.addSelect(getFormula(ft), "ind");

		/*
		 * Aggiunge la view alla query SQL: aggiunge la clausola select e la
		 * clausola group by
		 */
		if (view != null) {
			for (int i = 0; i < view.length; i++) {

				/*
				 * Aggiunge l'attributo alla clausola SELECT
				 */
				q.addSelect(analyzer.getAttribute(view[i]));

				/*
				 * Aggiunge l'attributo order alla clausola GROUP BY
				 */

				/*
				 * Ottengo l'Attribute riferito dalla HierarchyTypeAttribute
				 */
				Attribute attr = view[i].getAttribute();
				/*
				 * Ottengo l'Attribute order a attr
				 */
				Attribute attrOrd = attr.getOrderAttribute();
				/*
				 * Costruisco il nome dell'Attribute order per la clausola GROUP
				 * BY
				 */
				String nameOrd = view[i].getHierarchyType().nome + "." + attrOrd.getCampo();
				/*
				 * Aggiungo alla clausola GROUP BY
				 */
				q.addGroupBy(nameOrd);

				q.addOrderBy(nameOrd, 0);
			}
		}

		timer.getTime("Added view");

		/*
		 * Aggiunto le dimensioni delle gerarchie degeneri alle select Aggiunti
		 * order by
		 */
		if (hDeg != null)
			for (int i = 0; i < hDeg.length; i++) {
				Attribute attr = analyzer
						.getHierarchy(hDeg[i].getHierarchyType())
						.getDimension();
				/*
				 *Aggiunto l'attributo dimensione alla SELECT
				 */
				q.addSelect(hDeg[i].getHierarchyType().nome + "." + attr.getCampo());

				/*
				 * Ottengo l'Attribute order a attr
				 */
				Attribute attrOrd = attr.getOrderAttribute();
				/*
				 * Costruisco il nome dell'Attribute order per la clausola GROUP
				 * BY
				 */
				String nameOrd = hDeg[i].getHierarchyType().nome + "." + attrOrd.getCampo();
				/*
				 * Aggiungo alla clausola GROUP BY
				 */
				q.addGroupBy(nameOrd);
				/*
				 * Aggiungo alla clausola ORDER BY
				 */

				q.addOrderBy(nameOrd, 1);
				Logger.write("order ...1");

			}

		timer.getTime("Added gerarchie degeneri");

		HierarchyType[] tipiGerarchie = analyzer.getHierarchyTypes();

		timer.getTime("Query... tabella dei fatti 1");
		String tt = ft.getTabella();

		timer.getTime("Query... tabella dei fatti 2");
		/*
		 * Aggiunge la tabella dei fatti alla clausola FROM
		 */
		q.addFrom(tt);

		timer.getTime("Query... tabella dei fatti 3");
		/*
		 * Per ogni gerarchia aggiunge la tabella alla clausola FROM e il join
		 * alla clausola WHERE
		 */
		for (int i = 0; i < tipiGerarchie.length; i++) {
			/*
			 * Aggiunge il nome della tabella alla clausola FROM
			 */
			timer.getTime("Query... tabella 1");
			q.addFrom(analyzer.getTable(tipiGerarchie[i]));

			timer.getTime("Query... tabella 2");
			/*
			 * Aggiunge i join alla tabella dei fatti alla clausola WHERE
			 */
			q.addWhere(analyzer.getJoin(tipiGerarchie[i], ft));

			timer.getTime("Query... join");
		}

		if (filters != null)
			/*
			 * Aggiunge i filtri alla query (alla clausola WHERE)
			 */
			for (int i = 0; i < filters.length; i++) {
				q.addWhere(analyzer.getCondition(filters[i]));
			}

		timer.getTime("Query... filters 1");

		if (selfFilters != null)
			/*
			 * Aggiunge i filtri alla query (alla clausola WHERE)
			 */
			for (int i = 0; i < selfFilters.length; i++) {
				// Only real filters add a WHERE condition. "NO FILTER" entries are plain
				// constraints; they only force their hierarchy into the FROM clause and the joins.
				if (selfFilters[i] instanceof HierarchyTypeFilter) {
					q.addWhere(analyzer
							.getCondition((HierarchyTypeFilter) selfFilters[i]));
				}
			}

		timer.getTime("Query... creata");

		Logger.write(this, q);
		Logger.write(this, timer);

		return q;
	}

	private String getFormula(FactTable ft) {
		// Only the text after the first '/' goes to addCase, which handles any further divisions.
		// For "[1]/[2]" the result is "[1]/(case when ([2])=0 then null else ([2]) end)", and the
		// measure tokens are then replaced by the measure names.
		String tmpFormula = getFormula();

		if (tmpFormula.contains("/"))
			/*
			 * Modifica tmpFormula aggiungendo un case per ogni divisione
			 * presente nella formula
			 */
			tmpFormula = tmpFormula.substring(0, tmpFormula.indexOf('/') + 1)
					+ addCase(tmpFormula.substring(tmpFormula.indexOf('/') + 1, tmpFormula.length()));

		Measure[] misure = getMeasures();

		for (int i = 0; i < misure.length; i++)
			tmpFormula = StringUtils.replaceAll(tmpFormula,
					"[" + misure[i].id_misura + "]", misure[i].getNome());
		return tmpFormula;
	}

	/*
	 * Aggiunge un case per ogni divisione presente nella formula, in modo che
	 * un denominatore uguale a zero dia null.
	 */
	private String addCase(String tmpFormula) {

		/*
		 * Ricorsione fino all'ultima divisione presente a destra
		 */
		if (tmpFormula.contains("/")
				&& !tmpFormula.contains("case"))
			tmpFormula = tmpFormula.substring(0, tmpFormula.indexOf('/') + 1)
					+ addCase(tmpFormula.substring(tmpFormula.indexOf('/') + 1, tmpFormula.length()));

		// The recursion has already rewritten the divisions further right, so for "[1]/[2]/[3]"
		// this level sees "[2]/(case ...)" and guards only "[2]".
		char[] denChar = tmpFormula.toCharArray();
		int numParOpen = 0;
		int numParClose = 0;
		int rDelimiter = -1;
		int i = 0;

		// The denominator runs from the start up to the first point where the open and closed
		// parentheses balance, or up to the first +, -, * or / outside parentheses or the ')' that
		// closes an enclosing group, or to the end. For "([3]+[4])*100" it is "([3]+[4])", for
		// "1000*[7]" it is "1000" and for "[7])*100" it is "[7]".
		/*
		 * Ricercare della massima sottoespressione considerando il
		 * contributo delle tonde
		 */
		while (i < denChar.length && rDelimiter == -1) {

			if (denChar[i] == '(')
				numParOpen++;
			if (denChar[i] == ')')
				numParClose++;

			if (numParOpen == numParClose && numParOpen > 0
					&& numParClose > 0)
				rDelimiter = i;
			else if (numParClose > numParOpen || (numParOpen == numParClose && i > 0
					&& "+-*/".indexOf(denChar[i]) != -1))
				rDelimiter = i - 1;
			i++;
		}
		if (rDelimiter == -1)
			rDelimiter = tmpFormula.length()-1;

		/*
		 * Estraggo il denominatore
		 */
		String denominatore = tmpFormula.substring(0, rDelimiter + 1);

		/*
		 * Aggiungo i case al denominatore
		 */
		denominatore = "(case when (" + denominatore + ")=0 then null else ("
				+ denominatore + ") end)";

		/*
		 * Inserisco il denominatore nella formula e torno il risultato
		 * ottenuto
		 */
		tmpFormula = denominatore
				+ tmpFormula.substring(rDelimiter + 1, tmpFormula.length());
		return tmpFormula;
	}

	private Hashtable getMeasuresAndOperators() throws Exception {
		if (misureOperatori == null) {
			// I caratteri e le parole riservate nella formula
			final String[] FORMULA_SPECIAL_CHARS = { " ", "/", "*", "-", "+",
					"(", ")", "sqrt", "1000", "100" };

			// I delimitatori di una misura
			final String MEASURE_DELIMITER_UP = "[";
			final String MEASURE_DELIMITER_DOWN = "]";

			String formulaTmp = getFormula();
			
			PreviewQuery pOper = new PreviewQuery(getPool());
			pOper.setPreview("select sql_op from md.operatori");
			Vector vOper = pOper.exportFieldValue("sql_op");
			String[] operators = new String[1];
			operators = (String[]) vOper.toArray(operators);
			Hashtable misure = new Hashtable();

			int posUp = -1;
			int posDown = -1;
			boolean trovato;

			Logger.write(formulaTmp);

			// A measure is written "[id]". The operator must end one character before '['. In
			// "SUM([12])" the name "SUM" is at positions 0-2 and '(' is at 3. The text is
			// uppercased before the comparison, so it only matches sql_op values stored in upper
			// case.
			while ((posUp = formulaTmp.indexOf(MEASURE_DELIMITER_UP)) != -1) {
				posDown = formulaTmp.indexOf(MEASURE_DELIMITER_DOWN);

				String idMisura = formulaTmp.substring(posUp + 1, posDown);

				/*
				 * Cerco l'operatore che precede la misura cercata
				 */
				trovato = false;
				// The first operator in query order whose text matches wins, and the other
				// operators are not tried.
				for (int i = 0; !trovato && i < operators.length; i++) {
					if ((posUp
							- operators[i].length()
							- 1 >= 0)
							&& formulaTmp
									.substring(posUp
											- operators[i].length()
											- 1, posUp - 1)
									.toUpperCase()
									.equals(operators[i])) {
						trovato = true;

						/*
						 * Inserisco l'operatore e l'id_misura nella Hashtable
						 */
						HashSet operatori;
						if ((operatori = (HashSet) misure.get(idMisura)) == null) {
							operatori = new HashSet();
							operatori.add(operators[i]);
							misure.put(idMisura, operatori);
						} else
							/*
							 * Se la misura compare associata a più operatori
							 * inserisco la misura una sola volta (un HashSet
							 * non contiene duplicati) ma conservo gli
							 * operatori.
							 */
							operatori.add(operators[i]);
					}
				}

				// Each measure must have a known operator; one bare "[id]" aborts the whole parse.
				if (!trovato)
					throw new Exception(
							"Non trovato operatore associato alla misura");
				// Skips "]" and the character after it, normally the closing parenthesis.
				// "SUM([12])/SUM([13])" leaves "/SUM([13])".
				formulaTmp = formulaTmp.substring(posDown + 2);
			}

			if (misure.size() == 0)
				throw new Exception("Formula senza misure " + getFormula());

			misureOperatori = new Hashtable();

			Enumeration keys = misure.keys();
			while (keys.hasMoreElements()) {
				String id = (String) keys.nextElement();
				Measure m = new Measure();
				m.initialize(getPool());
				m.id_misura = new Long(id);
				m.load();

				misureOperatori.put(m, misure.get(id));
			}
		}

		return misureOperatori;
	}

	private FactTable getFactTable(HierarchyTypeAnalyzer analyzer)
			throws NoFactTableException, NoHierarchiesException {
		FactTable ftFound = null;
		FactTable[] ft = containMeasures();
		
		Chronometer c = new Chronometer();
		c.start();

		// containMeasures returns null when no pool is assigned, the formula cannot be parsed or the
		// fact tables cannot be read. When no fact table matches, the array is empty, the loop below
		// does not run and null is returned. getBaseQuery then reports the missing fact table.
		if (ft == null)
			throw new NoFactTableException(
					"Nessuna fact table contiene tutte le misure selezionate");

		Vector gerVector = null;
		HierarchyType[] types = analyzer.getHierarchyTypes();
		boolean trovato = false;
		boolean contenuti;
		int i = 0;
		int t;

		c.getTime("a");
		
		// Cerca la prima tabella dei fatti che contiene tutte le gerarchie richieste
		while (!trovato && i < ft.length) {
			c.getTime("b");
			gerVector = new Vector();
			for (t = 0, contenuti = true; t < types.length && contenuti; t++) {
				c.getTime("c");

				/*
				 * Se lo HierarchyTypeAnalyzer contiene la gerarchia di nome
				 * types[t] figlia della tabella dei fatti ft[i]
				 */
				if (analyzer.contains(types[t], ft[i].getHierarchy(types[t])))
					gerVector.add(ft[i].getHierarchy(types[t]));
				else
					contenuti = false;
			}

			if (contenuti)
				trovato = true;
			else
				i++;
		}
		
		c.getTime("d");

		if (trovato) {
			ftFound = ft[i];
			HierarchyTypeConstraint[] htConstr = new HierarchyTypeConstraint[gerVector
					.size()];

			// gerVector was filled in the order of types and is complete when trovato is set, so
			// entry j belongs to types[j].
			for (int j = 0; j < gerVector.size(); j++)
				try {
					
					htConstr[j] = new HierarchyTypeConstraint(types[j]);
					htConstr[j].lock((Hierarchy) gerVector.get(j));
					
					c.getTime("e");
					
				} catch (Exception e) {
					e.printStackTrace();
					Logger
							.write("L'errore precedente non dovrebbe accadere perch\u00ef\u00bf\u00bd l'attributo \u00ef\u00bf\u00bd dimensione per una gerarchia dello HierarchyType");
				}

			// Locks each hierarchy type to the hierarchy of the chosen fact table. getBaseQuery
			// relies on this side effect before it optimizes and builds the joins.
			analyzer.add(htConstr);
		}
		
		c.getTime("f");
		Logger.write(c);

		return ftFound;
	}

	/**
	 * Ritorna i vincoli sulle gerarchie definiti per l'indicatore nella
	 * tabella md.rel_indicatori_tipogerarchie: un HierarchyTypeFilter per ogni
	 * filtro reale, un HierarchyTypeConstraint per ogni "NO FILTER". I vincoli
	 * letti vengono conservati e non vengono riletti.
	 * 
	 * @throws InvalidOperatorException
	 *             Lanciata se l'operatore memorizzato nella tabella per
	 *             configurare i filtri obbligatori è errato
	 * 
	 * @throws AttributeNotInHierarchyException
	 *             Se all'interno del codice presente nella tabella dei foltri
	 *             non si riferisce ad una Hierachy conforme alla Hierarchy
	 *             collegata
	 */
	private HierarchyTypeConstraint[] getRelatedHierarchies()
			throws InvalidOperatorException, AttributeNotInHierarchyException {
		HierarchyTypeConstraint[] hf = null;

		/*
		 * Considero le gerarchie solo se non sono state già lette in
		 * precedenza.
		 */
		if (vincoli == null) {
			try {
				/*
				 * Ottengo dalla tabella delle associazioni indicatori/filtri i
				 * tipi di filtro da considerare
				 */
				String q = "select id_tipogerarchia, filtro "
						+ "from md.rel_indicatori_tipogerarchie where id_indicatore="
						+ getPrimaryKey().getValueList()
						+ " order by id_tipogerarchia";

				PreviewQuery p = new PreviewQuery(getPool());
				// il filtro e' SQL: va letto senza entita' HTML (> non diventa &gt;)
				p.setWebField(false);
				p.setPreview(q);

				if (p.getNumberRecords() > 0) {
					hf = new HierarchyTypeConstraint[p.getNumberRecords()];

					HierarchyType tipoGer = null;

					/*
					 * Ottengo i tipi di filtro
					 */
					for (int i = 0; i < p.getNumberRecords(); i++) {

						/*
						 * Ottengo il tipo di gerarchia
						 */
						if (tipoGer == null
								|| !tipoGer.getPrimaryKey().getValueList()
										.equals(
												p.getField("id_tipogerarchia"))) {
							tipoGer = new HierarchyType();
							tipoGer.initialize(getPool());
							try {
								tipoGer.id_tipogerarchia = new Long(p
										.getField("id_tipogerarchia"));
								tipoGer.load();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						/*
						 * La condizione è realmente un filtro soltanto se non è
						 * un "NO FILTER".
						 */
						if (p.getField("filtro").equals("NO FILTER")) {
							/*
							 * Il filtro è uguale a "NO FILTER", allora
							 * inserisco un generico HierarchyTypeConstraint
							 * come gerarchia da filtrare.
							 */
							hf[i] = new HierarchyTypeConstraint(tipoGer);
						} else {
							/*
							 * Il filtro è reale
							 */

							/*
							 * Buffer in cui splitCondition restituisce
							 * attributo e valore della condizione
							 */
							StringBuffer attributoBuf = new StringBuffer();
							StringBuffer valoreBuf = new StringBuffer();

							int operatore = SQLOperator.splitCondition(p
									.getField("filtro"), attributoBuf,
									valoreBuf);

							/*
							 * Se l'operatore non è determinabile, il filtro è
							 * memorizzato in modo errato nella base di dati.
							 */
							if (operatore == -1)
								throw new InvalidOperatorException(
										"Impossibile determinare un operatore nella condizione "
												+ i + ", filtro: "
												+ p.getField("filtro"));

							/*
							 * Estraggo l'attributo
							 */
							String attributo = attributoBuf.toString();

							/*
							 * Estraggo il valore
							 */
							String valore = valoreBuf.toString();

							/*
							 * Elimino le graffe preservando gli altri
							 * caratteri, infatti sostituisco la stringa
							 * usando le posizioni
							 */
							int last = attributo.length() - 1;
							// Drops the first and last character of the attribute part, so "{42}"
							// becomes "42".
							attributo = attributo.substring(1, last);

							/*
							 * Istanzio il filtro da considerare
							 */
							Attribute attr = new Attribute();
							attr.initialize(getPool());
							try {
								attr.id_attributo = Long
										.parseLong(attributo);
								attr.load();
							} catch (Exception e) {
								e.printStackTrace();
							}
							hf[i] = new HierarchyTypeFilter(tipoGer, attr,
									valore);

							((HierarchyTypeFilter) hf[i])
									.setOperator(operatore);
						}
						p.nextRecord();
					}

					// Cached for later calls. Those calls return null when no rows were found and
					// a new array copy otherwise.
					vincoli = Arrays.asList(hf);
				} else
					vincoli = new ArrayList();
			} catch (NoAssignedPoolException e) {
				// Nothing is cached here, so a later call reads the table again.
				return null;
			} catch (NullValueException nve) {
				nve.printStackTrace();
				Logger
						.write(this,
								"L'errore precedente non dovrebbe succedere se \u00ef\u00bf\u00bd inizializzata la chiave primaria!");
				Logger.write(this, this);
				// vincoli stays null, so the next call reads the table again.
				hf = null;
			}
		} else if(vincoli.size()>0){
			hf = new HierarchyTypeConstraint[1];
			hf = (HierarchyTypeConstraint[]) vincoli.toArray(hf);
		}

		return hf;
	}

	private Measure[] getMeasures() {
		// Parses the formula on first use. Only the keys are needed here, not the operators.
		if (misureOperatori == null) {
			try {
				getMeasuresAndOperators();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.write(" ERRORE ");
				return null;
			}
		}

		Measure[] misure = (Measure[]) misureOperatori.keySet().toArray(
				new Measure[1]);
		return misure;
	}

	public FactTable[] containMeasures() {
		if (fatti == null) {
			try {
				Measure[] misure = getMeasures();
				if (misure == null)
					return null;

				PreviewQuery p = new PreviewQuery(getPool());
				// HAVING COUNT(*) equal to the number of measures keeps only the fact tables that
				// hold every measure. With measures 12 and 13 this gives "IN (12,13) ... HAVING
				// COUNT(*)=2". This relies on a single md.fatti_misure row per pair.
				String q = "SELECT id_fatto as id FROM md.fatti_misure WHERE id_misura IN ("
						+ addQuery2(misure)
						+ ") GROUP BY id_fatto HAVING COUNT(*)="
						+ misure.length;
				p.setPreview(q);

				int nrRec = p.getNumberRecords();
				if (nrRec < 0)
					return null;
				fatti = new FactTable[nrRec];

				for (int i = 0; i < nrRec; i++) {
					fatti[i] = new FactTable();
					fatti[i].initialize(getPool());
					try {
						fatti[i].id_fatto = Long.parseLong(p.getField("id"));
						fatti[i].load();
					} catch (Exception e) {
						e.printStackTrace();
						fatti = null;
						return null;
					}
					p.nextRecord();
				}
			} catch (NoAssignedPoolException e) {
				return null;
			}
		}
		return fatti;
	}

	/**
	 * Utilizzato dal metodo containMeasures, assembla in output l'elenco,
	 * separato da virgole, delle chiavi delle misure da inserire nella
	 * clausola IN della query
	 */
	private String addQuery2(Measure[] misure) {
		int nrMis = misure.length;
		// Comma-separated keys with no trailing comma, e.g. "12,13". If a key is missing, the keys
		// gathered so far are returned.
		String q = "";// ritornata dal metodo addQuery2

		try {
			for (int i = 0; i < nrMis; i++) {
				if (i == nrMis - 1)
					q += misure[i].getPrimaryKey().getValueList();
				else
					q += misure[i].getPrimaryKey().getValueList() + ",";
			}
			return q;

		} catch (NullValueException nve) {
			nve.printStackTrace();
			Logger
					.write(this,
							"L'errore precedente non dovrebbe succedere se \u00ef\u00bf\u00bd inizializzata la chiave primaria!");
			Logger.write(this, this);
		}

		return q;
	}

	/*
	 * Main per il test
	 */

	public static void main(String[] args) throws Exception {

		// Test entry point: it loads the indicator found by the query and prints its formula
		// rewritten against fact table 1. indicatori[0] requires the query to return a row.
		DBConnectPool connDWHimport = new DBConnectPool(
				"it.cise.db.database.Dwh_import", "it.cise.db.user.Postgres",
				1, 5, 1);

		int nrRec = 0;
		Indicatore[] indicatori = null;

		try {
			PreviewQuery p = new PreviewQuery(connDWHimport);
			String q = "SELECT id_indicatore FROM md.indicatori where id_indicatore=59";
			p.setPreview(q);

			nrRec = p.getNumberRecords();
			indicatori = new Indicatore[nrRec];

			for (int i = 0; i < nrRec; i++) {
				indicatori[i] = new Indicatore();
				indicatori[i].initialize(connDWHimport);
				try {
					indicatori[i].id_indicatore = Long
							.parseLong(p.getField("id_indicatore"));
					indicatori[i].load();
				} catch (Exception e) {
					e.printStackTrace();
				}
				p.nextRecord();
			}

		} catch (NoAssignedPoolException e) {
			System.out.println("Pool di connessioni non assegnato");
		}

		FactTable ft = new FactTable();
		ft.initialize(connDWHimport);
		ft.id_fatto = new Long(1);
		ft.load();
		System.out.println("Formula trasformata: "
				+ indicatori[0].getFormula(ft));
	}
}
