package it.cise.dw1.dfm;

import cise.utils.Logger;

import it.cise.db.CounterRecord;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.DBPoolManager;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.sql.PreviewQuery;
import it.cise.structures.field.NullValueException;

/**
 * Rappresenta una Misura (record specifico)
 */
public class Measure extends CounterRecord 
{
	/* Nome Tabella di riferimento */
	private static final String NAME_TABLE = "md.misure";

	/* Id Misura (chiave primaria) */
	public Long id_misura;

	/* Nome della Misura (univoco) */
	public String nome;

	/* Descrizione della Misura (campo formato libero) */
	public String descrizione;

	/* Decimali */
	public Long decimali;

	/* Unita' di misura */
	public String udm;
	
	/** Array delle Fact Table nelle quali e' definita la misura */
	private FactTable[] fatti = null;

	/**
	 Costruisce una misura (record)
	*/
	public Measure()
	{
		super (NAME_TABLE);
	}

		

    /**
	 imposta il nome della Measure
    */
	public void setNome(String nome)
	{
		this.nome = nome;
	}

	/**
	 imposta la descrizione in formato libero della Misura
    */
	public void setDescrizione(String descrizione)
	{
		this.descrizione = descrizione;
	}

	/**
	 imposta il numero di decimali da visualizzare
    */
	public void setDecimali(Long decimali)
	{
		this.decimali = decimali;
	}

	/**
	 imposta l'unita' di misura
    */
	public void setUdm(String udm)
	{
		this.udm = udm;
	}

	/**
	 @return il nome della Misura
	 */
	public String getNome()
	{
		return this.nome;
	}

	/**
	 @return la descrizione libera della misura
	 */
	public String getDescrizione()
	{
		return this.descrizione;
	}

	/** @return il numero di decimali
	 */
	public Long getDecimali()
	{
		return this.decimali;
	}

	/** @return l'unita' di misura tra quelle valide
	 */
	public String getUdm()
	{
		return this.udm;
	}
							  

	/**
	 restituisce un array di istanze di FactTable nelle quali e'
	definita la misura identificata dall'istanza
	*/
	public FactTable[] availableIn()
		throws NoFactTableException
	{
		// The array is kept after the first load. It is assigned only after the count checks, so a
		// measure without fact tables throws on every call.
		if (fatti == null)
		{
			try
			{
				PreviewQuery p = new PreviewQuery(getPool());
				String q = "SELECT FM.id_fatto as id";
				q+= " FROM md.fatti_misure FM";				   
				// The primary key is pasted into the SQL text. It must be loaded, or a
				// NullValueException follows.
				q+= " WHERE FM.id_misura=" + getPrimaryKey().getValueList();
				p.setPreview(q);
				int nrRec = p.getNumberRecords();
				if (nrRec == 0)
					throw new NoFactTableException("Nessuna fact table definita per la misura specificata");
				if (nrRec < 0)
					throw new NoFactTableException("Errore nella query di caricamento FactTable");
				fatti = new FactTable[nrRec];
				for (int i=0; i<nrRec; i++)
				{	
					fatti[i] = new FactTable();
					fatti[i].initialize(getPool());
					// A row whose id fails to parse, or whose load throws, empties the cache and throws.
					try { 
						fatti[i].id_fatto = Long.parseLong(p.getField("id")); 
						fatti[i].load();
					}
					catch (Exception e)
					{
						fatti = null;
						throw new NoFactTableException("Errore nel caricamento della FactTable: " + e);
					}
					p.nextRecord();
				}
			}
			catch (NoAssignedPoolException e)
			{
				throw new NoFactTableException("Nessuna fact table disponibile: Errore nella connessione al db");
			}
			catch (NullValueException nve)
			{
				nve.printStackTrace();
				Logger.write(this, "L'errore precedente non dovrebbe succedere se \u00e8 inizializzata la chiave primaria!");
				Logger.write(this, this);
				// Leaves the cache empty so the next call retries.
				fatti = null;
				throw new NoFactTableException("Nessuna fact table disponibile: chiave primaria della misura non inizializzata");
			}
		}
		return fatti;
	}
	
	/**
  restituisce un array di Aggregator  (operatori di aggregazione) possibili per la fact table
  indicata e per il rispettivo tipo gerarchia per la misura correntemente definita
  @param ft FactTable fatti utilizzata nella query 
  @param ht HierarchyType tipo gerarchia/dimensione considerato
  @return Array di stringhe rappresentanti l'operatore appliabile
  @throws NoAggregatorsException se gestita errore di sistema
	*/
	public String[] getAggregators(FactTable ft, HierarchyType ht)
		throws NoAggregatorsException
	{
		try
		{
			PreviewQuery p= new PreviewQuery(getPool());
			// Selects the operators in md.operatori minus those listed as non-aggregable for this
			// measure, hierarchy type and fact table. For example, operators SUM, AVG and MAX with
			// AVG listed give {SUM, MAX}. In standard SQL, a NULL operatore in the subquery makes
			// NOT IN match nothing.
			String q = "select sql_op from md.operatori";
			q+= " where sql_op not in (";
			q+= "SELECT operatore ";
			q+= "FROM md.non_aggregabilita MFO";
			q+= " WHERE MFO.id_misura="+this.getPrimaryKey().getValueList() ;
			q+= " AND MFO.id_tipogerarchia=" + ht.getPrimaryKey().getValueList();
			q+= " AND MFO.id_fatto=" + ft.getPrimaryKey().getValueList() + ")";
			p.setPreview(q);
			int nrRec=p.getNumberRecords();
			String[] aggregators= new String[nrRec];
			for (int i=0; i<nrRec; i++)
			{
				aggregators[i] = p.getField("sql_op");
				p.nextRecord();
			}
			if (aggregators==null)
				throw new NoAggregatorsException("Nessun operatore di aggregazione disponibile per la misura specificata");
			// No rows give an empty array, not an exception.
			return aggregators;
		}

		catch (NoAssignedPoolException e)
		{
			throw new NoAggregatorsException("Nessun operatore di aggregazione disponibile: errore nella connessione al database");
		}
		catch (NullValueException nve)
		{
			nve.printStackTrace();
			Logger.write(this, "L'errore precedente non dovrebbe succedere se \u00e8 inizializzata la chiave primaria!");
			Logger.write(this, this);
			Logger.write(this, ht);
			Logger.write(this, ft);
			throw new NoAggregatorsException("Nessun operatore di aggregazione disponibile: chiave primaria non inizializzata");
		}
	}

	/**
 Valida l'aggregabilita' dell'operatore passato come parametro con la fact table 
 passata come parametro e con il tipo gerarchia/dimensione
 * passato come parametro
 * @param ft
 * @param ht
 * @param operator
 * @return
		- true se la misura possiede i requisiti di valutazione con l'operatore considerato
       - false se la misura non possiede i requisiti di valutazione con l'operatore considerato'
	*/
	public boolean isAggregable(FactTable ft, HierarchyType ht, String operator)
	{
		try
		{
			PreviewQuery p = new PreviewQuery(getPool());
			int nrRighe=0;
			String q= "SELECT operatore ";
			q+= "FROM md.non_aggregabilita MFO";
			q+= " WHERE MFO.id_misura="+this.getPrimaryKey().getValueList() ;
			q+= " AND MFO.id_tipogerarchia=" + ht.getPrimaryKey().getValueList();
			q+= " AND MFO.id_fatto=" + ft.getPrimaryKey().getValueList();
			// Single quotes are doubled. A null operator becomes the literal text 'null'.
			q+= " AND MFO.operatore='" + (operator == null ? null : operator.replace("'", "''")) + "'";
	
			p.setPreview(q);
			// The operator counts as aggregable when no prohibition row matches.
			if (p.getNumberRecords() == 0)
				return true;
			
			return false;
		}
		catch (NoAssignedPoolException e)
		{
			// A missing pool reads as not aggregable.
			return false;
		}
		catch (NullValueException nve)
		{
			nve.printStackTrace();
			Logger.write(this, "L'errore precedente non dovrebbe succedere se \u00e8 inizializzata la chiave primaria!");
			Logger.write(this, this);
			Logger.write(this, ht);
			Logger.write(this, ft);
			return false;
		}
	}	

	/**
	 * Sample run against a configured pool. It loads records by id and logs whether SUM is
	 * aggregable.
	 */
	public static void main(String[] args) throws Exception
	{
		DBPoolManager poolman = DBPoolManager.getInstance();
		DBConnectPool connPworks = poolman.getPool("it.cise.db.database.PWorks", 
													"it.cise.db.user.Portalowner");

		Measure m = new Measure();
		m.initialize(connPworks);
		m.id_misura = new Long(5);
		m.load();
		Logger.write(m);
		
		FactTable f = new FactTable();
		f.initialize(connPworks);
		f.id_fatto= new Long(1);
		f.load();
		HierarchyType h = new HierarchyType();
		h.initialize(connPworks);
		h.id_tipogerarchia = new Long(5);
		h.load();
		
		String operator="SUM";
		boolean res=m.isAggregable(f,h,operator);

		if (res)
			Logger.write("true");
		else
			Logger.write("false");
	}

}
