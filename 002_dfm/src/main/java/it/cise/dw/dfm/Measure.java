/*
 * Wraps one row of md.misure and answers two questions about the measure by querying the metadata
 * tables: which fact tables hold it (md.fatti_misure) and which aggregation operators it accepts
 * for a given fact table and hierarchy (md.misure_fattoger_operatori joined to md.operatori).
 * Every query runs on the pool obtained through getConnectionPool() and filters on
 * getIdentifier(), so the instance must be initialized and loaded first, as main does. A pool
 * failure becomes NoFactTableException, NoAggregatorsException or false, depending on the method.
 */
package it.cise.dw.dfm;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.DBPoolManager;
import it.cise.db.jdbc.DBTable;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.sql.PreviewQuery;
import cise.utils.Logger;

/**
 * Classe wrapper della tabella Measure
 */
public class Measure extends DBTable {
	
	private static final String NAME_TABLE = "md.misure";
	
	public Long id_misura;
	public String nome;
	public String descrizione;
	public Long decimali;
	public String udm;	
	
	/** Creates a new instance of Measure */
	public Measure() {
		super(NAME_TABLE);
	}
	
	/**
	 * Each setter stores the value and then calls setModified() on the inherited DBTable.
	 */
	public void setNome(String nome){
		this.nome = nome;
		setModified();
	}

	public void setDescrizione(String descrizione){
		this.descrizione = descrizione;
		setModified();
	}
	
	public void setDecimali(Long decimali){
		this.decimali = decimali;
		setModified();
	}
	
	public void setUdm(String udm){
		this.udm = udm;
		setModified();
	}
	
	public String getNome(){
		return nome;
	}
	
	public String getDescrizione(){
		return descrizione;
	}
	
	public Long getDecimali(){
		return decimali;
	}
	
	public String getUdm(){
		return udm;
	}
	
	/**
	 * Loads one FactTable per row whose id_misura matches this measure, in result-set order. The
	 * cursor moves forward with nextRecord() after each field read. A measure found in no fact
	 * table yields a zero-length array.
	 */
	public FactTable[] availableIn() throws NoFactTableException {
		try {
	    	PreviewQuery pq = new PreviewQuery( getConnectionPool() );
	    	pq.setPreview(
	    		new StringBuffer()
	    			.append( "SELECT FM.id_fatto as id" )
	    			.append( " FROM md.fatti_misure FM" )
	    			.append( " WHERE FM.id_misura=" )
	    			.append( getIdentifier() ).toString()
	    	);

        	int size = pq.getNumberRecords(), i;
        	FactTable[] ft = new FactTable[size];
        	for( i=0; i<size; i++ ) {
        		ft[i] = new FactTable();
        		ft[i].initialize(getConnectionPool());
        		ft[i].Load(Long.parseLong(pq.getField("id")));
        		pq.nextRecord();
        	}
            if( ft==null )
            	throw new NoFactTableException("Nessuna fact table definita per la misura specificata");

        	return ft;
        }
        catch( NoAssignedPoolException e ) {
            throw new NoFactTableException("Nessuna fact table disponibile: Errore nella connessione al db");
        }
	}
	
	/**
	 * Returns the sql_op text of each operator linked to this measure for the pair (f, h). No
	 * matching rows gives an empty array. Both f and h must be non-null, since their identifiers
	 * go into the SQL text.
	 */
	public String[] getAggregators( FactTable f, Hierarchy h ) throws NoAggregatorsException {
		try {
	    	PreviewQuery pq = new PreviewQuery( getConnectionPool() );
	    	pq.setPreview(
	    		new StringBuffer()
	    			.append( "SELECT O.sql_op as sql_op" )
	    			.append( " FROM md.operatori O, md.misure_fattoger_operatori MFO" )
	    			.append( " WHERE MFO.id_misura=" )
	    			.append( getIdentifier() )
	    			.append( " AND MFO.id_gerarchia=" )
	    			.append( h.getIdentifier() )
	    			.append( " AND MFO.id_fatto=" )
	    			.append( f.getIdentifier() )
	    			.append( " AND MFO.id_operatore = O.id_operatore" ).toString()
	    	);

        	int size = pq.getNumberRecords(), i;
        	String[] o = new String[size];
        	for( i=0; i<size; i++ ) {
        		o[i] = pq.getField("sql_op");
        		pq.nextRecord();
        	}
            if( o==null )
            	throw new NoAggregatorsException("Nessun operatore di aggregazione disponibile per la misura specificata");

        	return o;
        }
        catch( NoAssignedPoolException e ) {
            throw new NoAggregatorsException("Nessun operatore di aggregazione disponibile: errore nella connessione al database");
        }
	}
	
	/**
	 * Counts the operator links matching this measure, f, h and the given sql_op. The result is
	 * true only when the count is exactly 1: a count of 0 gives false, and so does a count of 2. A
	 * pool failure also gives false.
	 */
	public boolean isAggregable( FactTable f, Hierarchy h, String aggregator ) {
		try {			
	    	PreviewQuery pq = new PreviewQuery( getConnectionPool() );
	    	pq.setPreview(
	    		new StringBuffer()
	    			.append( "SELECT COUNT(*) as nrRighe" )
	    			.append( " FROM md.operatori O, md.misure_fattoger_operatori MFO" )
	    			.append( " WHERE MFO.id_misura=" )
	    			.append( getIdentifier() )
	    			.append( " AND MFO.id_gerarchia=" )
	    			.append( h.getIdentifier() )
	    			.append( " AND MFO.id_fatto=" )
	    			.append( f.getIdentifier() )	    			
	    			.append( " AND MFO.id_operatore = O.id_operatore" )
	    			.append( " AND O.sql_op='" )
	    			// raddoppio gli apici per non interrompere il letterale SQL
	    			.append( aggregator==null ? null : aggregator.replace("'", "''") )
	    			.append( "'" ).toString()
	    	);
            if( Integer.parseInt(pq.getField("nrRighe"))==1 )
            	return true;
            else return false;
        }
        catch( NoAssignedPoolException e ) {
            return false;
        }
	}

	/**
	 * Loads a measure, a fact table and a hierarchy by fixed ids, then logs whether SUM is
	 * aggregable for that combination.
	 */
	public static void main(String[] args) {
		DBConnectPool pool = DBPoolManager.getInstance().getPool("it.cise.db.database.PWorks", "it.cise.db.user.Portalowner");
				
		Measure m = new Measure();		
		m.initialize(pool);
		m.Load(5l);
		Logger.write(m);

		FactTable ft = new FactTable();
		ft.initialize(pool);
		ft.Load(1l);
		Hierarchy h = new Hierarchy();
		h.initialize(pool);
		h.Load(5l);		
		
		if( m.isAggregable(ft, h, "SUM") ) Logger.write("true");
		else Logger.write("false");		
	}
	
}
