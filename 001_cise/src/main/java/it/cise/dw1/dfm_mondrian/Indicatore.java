package it.cise.dw1.dfm_mondrian;

import it.cise.db.Record;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.dw1.chart.cruscotti.Cruscotto;
import it.cise.dw1.chart.cruscotti.ModeChart;
import it.cise.sql.QueryPager;
import it.cise.structures.preview.Row;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import mondrian.olap.Member;

/**
 * Indicator row of md_new.indicatori_progetti for one project. The name and schema are not in that
 * table: afterLoading copies them from the matching md_new.indicatori row.
 */
public class Indicatore extends Record {
	
	private static final String NAME_TABLE = "md_new.indicatori_progetti";
	private static final String REL_CUBI = "rel_indicatori_cubi_id_indicatore_fkey";
	private static final String REL_VALIDITA = "indicatori_progetti_id_intervallo_fkey";
	
	/**
	 * id dell'indicatore/id progetto nella tabella dei progetti
	 * @see Progetto
	 */
	public Long id_indicatore, id_progetto;
	
	/**
	 *  descrizione dell'indicatore
	 */
	public String descrizione;
	
	/**
	 * Numero di decimali
	 */
	public Long decimali;
	
	public String formato;
	
	/**
	 * Unità di misura
	 */
	public String udm;
	
	/**
	 * Tipo di cruscotto da associare al grafico
	 */
	public Long crusc_tipo;

	/**
	 * Forma di rappresentazione nel cruscotto
	 */
	public String crusc_mode;
	public String note_copertura;
	
	/**
	 * numero di optional 0/1 [SOLO SE IL FINE DATI E' L'ANNO ATTUALE] (Solo se validato=1
	 * allora controllo ragioni di copertura)
	 */
	public Long validato;

	/**
	 * Id del relativo intervallo temporale
	 */
	public Long id_intervallo;
	public Long nulltozero;
	
	/**
	 * Nome dell'indicatore
	 */
	public String nome;
	
	/**
	 * Schema (cubo) della misura
	 */
	public String schema;
	
	/**
	 * Intervallo temporale in cui l'indicatore è misurato
	 */
	public Long tInitDati,tFineDati;

	/**
	 * Progetto a cui è associato l'indicatore
	 */
	private Progetto progetto;
	
	/**
	 * Descrive la modalità di rappresentazione (modifica il "nome" dell'indicatore :)
	 */
	private Modalita modalita;
		
	/**
	 * Metodo di creazione di un indicatore da cui derivare indicatori "derivati" 
	 * @param p Progetto di cui fa parte l'indicatore
	 */	
	public Indicatore(Progetto p) {
		// The mode starts as absolute value; derived subclasses set their own mode after this
		// constructor returns.
		super(NAME_TABLE);
		this.setModalita(Modalita.VALORE_ASSOLUTO);
		// setProgetto reads p.id_progetto, so p must not be null.
		this.setProgetto(p);
	}
	
	protected Indicatore(Indicatore i) {
		// Copy constructor for derived indicators. The mode is reset to absolute value here, so
		// subclasses must call setModalita after super.
		super(NAME_TABLE,i);
		this.setModalita(Modalita.VALORE_ASSOLUTO);
		this.setProgetto(i.getProgetto());
	}
		
	
	/**
	 * @return the progetto
	 */
	public Progetto getProgetto() {
		return progetto;
	}

	/**
	 * Imposto il progetto relativo all'indicatore
	 * @param p il progetto 
	 */
	private void setProgetto(Progetto p) {
		this.progetto = p;
		this.id_progetto = progetto.id_progetto;
	}

	public Modalita getModalita() {
		return modalita;
	}
	
	/**
	 * Imposto la modalita di rappresentazione dell'indicatore
	 * @param m la modalità di rappresentazione
	 */
	protected void setModalita(Modalita m) {
		this.modalita = m;
	}
	
	/**
	 * Factory per la creazione di un indicatore caricato dal db nella modalità richiesta
	 * @param pool da cui connettersi al db di creazione
	 * @param p progetto di cui fa parte l'indicatore
	 * @param id id dell'indicatore
	 * @param mode modalita di rappresentazione dell'indicatore
	 * @return l'indicatore generato
	 * @see Modalita#VARIAZIONE_BREVE
	 */
	public static Indicatore newInstance(DBConnectPool pool,Progetto p, Long id, Modalita mode, List<Member> ... arguments) {
		// Order matters: initialize attaches the pool and the id must be set before load reads the
		// row.
		Indicatore newIndicatore = new Indicatore(p);
		newIndicatore.initialize(pool);
    	newIndicatore.id_indicatore = id;
    	newIndicatore.load();
		// For any mode other than absolute value, the result is a new derived object that wraps
		// the loaded indicator.
		return newIndicatore.generaModalita(mode,arguments);
	}
	
	/**
	 * Restitusisce la descrizione con modalità, quindi derivata valorizzata comprensiva dei 2
	 * membri su cui fare l'incidenza per la modalità incidenza percentuale
	 * @param mode Modalità di rappresentazione dell'indicatore
	 * @param arguments membro/i su cui fare l'incidenza
	 * @return l'indicatore nella modalità richiesta
	 */
	public Indicatore generaModalita(Modalita mode, List<Member>... arguments) {
		switch (mode) {
		case VALORE_ASSOLUTO:return this;
		case VARIAZIONE_BREVE:
		case VARIAZIONE_MEDIO:
		// Derived constructors reject an indicator that is not inserted, so this needs a loaded
		// indicator.
		case VARIAZIONE_LUNGO:return new Variazione(this,mode);
		case INCIDENZA:{				
				List<Member> di=null,su=null;
				// When arguments are given, both the first and the second list must be present.
				// With no arguments, di and su stay null.
				if (arguments.length>0) {di=arguments[0]; su=arguments[1];}
				return new Incidenza(this,di,su);
			}
		default:throw new IllegalArgumentException("Modalità di indicatore ("+mode+") NON esistente");
		}
	}

	/**
	 * Inizializza il record per la connessione al db 
	 * @see {@link it.cise.db.Record#initialize(DBConnectPool)}
	 * @param connessione parametri di connessione al db
	 */
	@Override
	public void initialize(DBConnectPool connessione) {
		super.initialize(connessione);
		// Copies the project id again after the base initialisation, so it always matches the
		// attached project.
		if (progetto!=null) id_progetto = progetto.id_progetto;
	}
	
	/* (non-Javadoc)
	 * @see it.cise.db.Record#afterLoading()
	 */
	@Override
	public void afterLoading() {
		// Only done when isInserted() holds. The interval and the name both need the loaded id.
		if (isInserted()) {
			this.loadIntervalloDati();
			_Indicatore _i = new _Indicatore();
			_i.initialize(this.getPool()); 
			_i.id_indicatore = id_indicatore;
			_i.load();
			nome = _i.nome;
			schema = _i.schema;
		}
	}
	
	/**
	 * Carica l'intervallo temporale in cui sono presenti i dati dell'indicatore
	 */
	public void loadIntervalloDati() {	
		try {
			// Only the first related interval is used. With none, both years become null,
			// tempoMDXSet returns null and dataAvailable is false.
			Record rVal = this.getRelation(REL_VALIDITA).getRecords().get(0);
			tInitDati = (Long)rVal.getField("annoi").getValue();
			tFineDati = (Long)rVal.getField("annof").getValue();
		} catch(IndexOutOfBoundsException  e) { tInitDati = null; tFineDati = null; }
		catch (NoSuchFieldException nsfe) {nsfe.printStackTrace(); tInitDati = null; tFineDati = null;}	
	}
	
	/**
	 * Restituisce il nome dell'indicatore
	 * @return il nome dell'indicatore
	 */
	public String getNome() {
		return this.nome;
	}	
	
	public String getNomeCompleto() {
		return getNome();
	}
	
	/**
	 * Restituisce il nome dell'indicatore con l'udm se esiste
	 * @return il nome per la generazione del grafico
	 */
	public String getNameForChart() {
		// For example, nome "X" with udm "%" gives "X [%]"; with no udm it gives just "X".
		return getNome()+((getUdm()!=null)?  " ["+getUdm()+"]" : "" );
	}
	
	/**
	 * Restituisce il numero di decimali da rappresentare nei cruscotti
	 * @return i decimali da rappresentare
	 */
	public Long getDecimali() {
		return this.decimali;
	}
	
	/**
	 * Restituisce l'udm per l'indicatore
	 * @return udm
	 */
	public String getUdm() {
		return this.udm;
	}
	
	/**
	 * Restituisce il template per il cruscotto dell'indicatore (quello di default se non impostato)
	 * @return template per il cruscotto
	 */
	public String getCrusc_mode() {
		String cmFinal = crusc_mode;
		// A null template falls back to the dashboard default.
		if ( cmFinal == null) cmFinal = Cruscotto.defaultTemplate();
		return cmFinal;
	}
	
	/**
	 * Restituisce la descrizione dell'indicatore 
	 * @return la descrizione dell'indicatore
	 */
	public String getDescrizione() {
		return this.descrizione;
	}
	
	/**
	 * Restituisce value se i valori vuoti sono da considerare 0 o no
	 * @return true se vuoto=0, false se il vuoto = nulli
	 */
	public boolean nullIsZero() {
		// Only the value 1 means empty cells count as zero.
		if ((this.nulltozero != null)&&(this.nulltozero == 1)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Restituisce value se indicatore valido o no
	 * @return true se validato=1, false se non validato
	 */
	public boolean isValid() {
		// A null validato, or any value other than 1, counts as not validated.
		if ((this.validato != null)&&(this.validato == 1)) {
			return true;
		}		
		return false;
	}
	
	/**
	 * Controlla che ci siano dati per l'indicatore (se è presente il tempo attribuito)
	 * @return true se ci sono dati, false altrimenti
	 * @see Indicatore#tempoMDXSet
	 */
	public boolean dataAvailable() {
		// True only when both years are known and start <= end.
		if (this.tempoMDXSet() != null) return true;
		return false;
	}
	
	/**
	 * @see Indicatore#tempoMDXSet
	 */
	public String getMDXMeasure() {
		// Derived classes replace this with an expression built on the parent's measure.
		return "[Measures].["+nome+"]";
	}
	
	/**
	 * Restituisce la stringa mdx con l'intervallo temporale dell'indicatore
	 * 
	 * @return la stringa mdx con l'intervallo temporale oppure null se l'intervallo è vuoto
	 */
	public String tempoMDXSet() {
		
		String intervallo = null;
		
		if (tempoDal() != null && tempoAl() != null) {
			long realInit=tempoDal();		
			long realFine=tempoAl();
			
			// For example, years 2005 to 2010 give "{ [Tempo].[Anno].[2005] :
			// [Tempo].[Anno].[2010] } ". A start after the end gives null.
			if (realInit <= realFine) {
				intervallo = "{ [Tempo].[Anno].["+realInit+"] : [Tempo].[Anno].["+realFine+"] } ";
			}
		}
		
		return intervallo;	
	}
	
	/**
	 * Restituisce la stringa mdx con l'intervallo temporale dell'indicatore con
	 * delle date filtro
	 * 
	 * @param annoDal
	 * @param annoAl
	 * @return la stringa mdx con l'intervallo temporale oppure null se l'intervallo è vuoto
	 */
	public String tempoMDXSet(long annoDal, long annoAl) {
		
		String intervallo = null;
		
		if (tempoDal() != null && tempoAl() != null) {
			long realInit=tempoDal();		
			long realFine=tempoAl();	
			
			if (realInit <= realFine) {
				// Both filter years must lie inside the data range. For data 2000–2010, a filter
				// of 2003–2005 gives a set, while 1999–2005 gives null.
				if ((annoDal >= realInit) && (annoDal <= realFine) && (annoAl >= realInit) && (annoAl <= realFine)) {
					intervallo = "{ [Tempo].[Anno].["+annoDal+"] : [Tempo].[Anno].["+annoAl+"] } ";
				}	
			}
		}
		
		return intervallo;
	}

	
	/**
	 * @return l'anno di inizio dei dati
	 */
	public Long tempoDal() {
		return tInitDati;
	}
	
	/**
	 * @return l'anno di fine dei dati
	 */
	public Long tempoAl() {
		return tFineDati;
	}
	
	public String getCruscotto(ModeChart mode, String min, String max, String avg, String sdv, String value) {
		// getDecimali() must be non-null. Percentage subclasses always return 2.
		return Cruscotto.chartCDL(mode, getCrusc_mode(), getNameForChart(), min, max, avg, sdv, value, getDecimali().intValue());
	}
	
	public String getCruscotto(ModeChart mode, String min, String max, String avg, String sdv, String value, List<String> puntiVincolo) {
		return Cruscotto.chartCDL(mode, getCrusc_mode(), getNameForChart(), min, max, avg, sdv, value, getDecimali().intValue(), puntiVincolo);
	}
	
	/**
	 * Restituisce le eventuali ragioni per cui non tutte le regioni hanno un valore
	 * per quell'indicatore (es. dato per il quale è prevista copertura a partire da
	 * quell'anno, oppure dato nazionale)
	 * @return note relative allo stato di copertura
	 * @see Indicatore#note_copertura
	 */
	public String getNote_copertura() {
		return note_copertura;
	}
	
	/**
	 * Restituisce le fonti per l'indicatore associato (memorizzate in
	 * indicatoriprogetti_fonti)
	 */
	public Vector<Fonte> getFonti() {
		// Returns null, not an empty vector, when the indicator has no sources.
		Vector<Fonte> li=null;
		String q="SELECT distinct if.id_fonte FROM md_new.indicatoriprogetti_fonti if " +
		"WHERE if.id_indicatore="+id_indicatore+" AND if.id_progetto="+id_progetto;		 
		
		QueryPager qp = new QueryPager(getPool());
		// A query failure becomes an IllegalStateException that carries the SQL text.
		try {qp.set(q);} 
		catch (SQLException e) {throw new IllegalStateException("Impossibile eseguire la query: "+q);}

		if (qp.getNumberRecords()>0) {
			li = new Vector<Fonte>();
			for (Row<String> r: qp) {
				Fonte i = new Fonte();
				i.initialize(this.getPool());
				try {i.codice = r.getField("id_fonte");}
				catch (NoSuchFieldException nsf) {throw new IllegalStateException(nsf.getMessage());}
				catch (NoSuchElementException nse) {throw new IllegalStateException(nse.getMessage());}
				// One load per source row, so the cost grows with the number of sources.
				i.load();
				li.add(i);
			}
			return li;
		}
		else return li;
	}
	
	/**
	 * Restituisce il primo cubo associato all'indicatore
	 * @return il nome del cubo principale
	 * @see it.cise.dw1.dfm_mondrian.Indicatore#getCubes()
	 */
	public String getCube() {
		List<String> cubi = getCubes();
		// Null when no cube is linked.
		return cubi.size() == 0 ? null : cubi.get(0);
	}
	
	/**
	 * Restituisce i nomi dei cubi associati all'indicatore, con il principale in testa
	 * @return i nomi dei cubi in quel progetto
	 * @see Indicatore#REL_CUBI
	 */
	public List<String> getCubes() {
		Boolean principale;
		List<String> nomiCubi = new ArrayList<String>();
		
		for (Record cc : getRelation(REL_CUBI).getRecords()) {
			try {
				// A cube is principal only when principale equals 1.
				principale = (Long)cc.getField("principale").getValue() == 1;
				Cubo cubo = new Cubo();
				cubo.initialize(this.getPool());
				cubo.id_cubo = (Long)cc.getField("id_cubo").getValue();
				cubo.load();
				// Principal cubes go to the head. If several are principal, the last one read ends
				// up first.
				if (principale) {
					nomiCubi.add(0,cubo.nome);
				} else { //secondari
					nomiCubi.add(cubo.nome);
				}
			}
			catch (NoSuchFieldException nsfe) {nsfe.printStackTrace();}
		}
			
		return nomiCubi;
	}
	
	/**
	 * Manual check: loads project 1 and indicator 286, then prints its sources.
	 */
	public static void main(String args[]) {
		DBConnectPool pool = new DBConnectPool("it.cise.db.database.Dwh",
				"it.cise.db.user.Postgres", 1, 5, 1);

		Progetto progetto = new Progetto();
		progetto.initialize(pool);
		progetto.id_progetto = new Long(1);
		progetto.load();
		
    	Indicatore ind = new Indicatore(progetto);
    	ind.initialize(pool);
    	ind.id_indicatore = new Long(286);
    	ind.load();
		System.out.println(ind.getFonti());

	}
	
}
