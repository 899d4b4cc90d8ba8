/*
 * Maps a fact row of the metadata schema and finds the hierarchies linked to it through the
 * fact-hierarchy table. Both lookup methods run a query on the object's own pool and load one
 * Hierarchy per result row on that pool, so initialize and Load must come first.
 * getNotAggregableHierarchies builds its list of measure ids with addQuery. main loads fixed fact
 * and measure rows from a named pool and logs the hierarchies on which SUM is not allowed for that
 * measure.
 */
package it.cise.dw.dfm;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.DBPoolManager;
import it.cise.db.jdbc.DBTable;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.sql.PreviewQuery;
import cise.utils.Logger;

public class FactTable extends DBTable {
	private static final String NAME_TABLE="md.fatti";
	
	public Long id_fatto;
	public String nome;
	public String tabella;
	
	public FactTable(){
		super(NAME_TABLE);
	}
	
	public void setNome(String nome) {
		this.nome=nome;
		setModified();
	}
	
	public void setTabella(String tabella) {
		this.tabella=tabella;
		setModified();		
	}
	
	public String getNome(){
		return nome;
	}
	
	public String getTabella(){
		return tabella;
	}
    
	public Hierarchy[] getHierarchies() throws NoHierarchiesException {
		Hierarchy[] gerarchie=null;
        try{
            PreviewQuery stmt=new PreviewQuery(this.getConnectionPool());
            String sql="SELECT id_gerarchia as id FROM md.fattogerarchie FG WHERE id_fatto="+getIdentifier(); 
            stmt.setPreview(sql);
            // The row count sizes the array, so zero rows yield an empty array, not an exception.
            int num=stmt.getNumberRecords();
            gerarchie=new Hierarchy[num];
            for (int i=0;i<num;i++){
                gerarchie[i]=new Hierarchy();
                gerarchie[i].initialize(getConnectionPool());
                gerarchie[i].Load(Long.parseLong(stmt.getField("id")));
                stmt.nextRecord();
            }   
            if (gerarchie==null)
            	throw new NoHierarchiesException("Nessuna gerarchia definita per la fact table");
            return gerarchie;
        }catch (NoAssignedPoolException e){
        	throw new NoHierarchiesException("Impossibile reperire le gerarchie: errore nella connessione al DB");
        }
    }
	
	// Hierarchies of this fact on which the operator is not allowed for all the given measures
	public Hierarchy[] getNotAggregableHierarchies(Measure[] m, String operator) throws NoHierarchiesException {
		Hierarchy[] gerarchie=null;
		try{
			PreviewQuery stmt=new PreviewQuery(this.getConnectionPool());
			// The subquery keeps the hierarchies whose rows match the operator's sql_op and the
			// given measures exactly m.length times, and the outer query returns the fact's other
			// hierarchies. Example: with two measures, a hierarchy that allows SUM for only one of
			// them gives COUNT 1, not 2, so it is returned. Single quotes in the operator are
			// doubled.
			String sql="SELECT id_gerarchia as id FROM md.fattogerarchie WHERE id_fatto="+getIdentifier()+
				" AND id_gerarchia "+
				"NOT IN ("+
				"SELECT DISTINCT MFO.id_gerarchia FROM md.misure_fattoger_operatori MFO, md.operatori O "+
				"WHERE O.sql_op='"+(operator==null ? operator : operator.replaceAll("'", "''"))+"' AND O.id_operatore=MFO.id_operatore "+
				"AND id_fatto="+getIdentifier()+" "+
				"AND id_misura IN ("+addQuery(m)+") "+
				"GROUP BY (id_gerarchia) "+
				"HAVING COUNT(*)="+m.length+
				")";
			stmt.setPreview(sql);
			int num=stmt.getNumberRecords();
			gerarchie=new Hierarchy[num];
			for (int i=0;i<num;i++){
				gerarchie[i]=new Hierarchy();
				gerarchie[i].initialize(getConnectionPool());
				gerarchie[i].Load(Long.parseLong(stmt.getField("id")));
				stmt.nextRecord();
			}   
			if (gerarchie==null)
				throw new NoHierarchiesException("Nessuna gerarchia definita per la fact table");
			return gerarchie;
		}catch (NoAssignedPoolException e){
			throw new NoHierarchiesException("Impossibile reperire le gerarchie: errore nella connessione al DB");
		}
	}
	
	/**
	 * Joins the measures' identifiers with commas, so ids 3 and 7 give "3,7". It throws when the
	 * array is empty, because ids then stays the initial literal.
	 */
	private String addQuery(Measure[] m) throws NoHierarchiesException {
		String ids="";
		int l=m.length;
		for (int i=0; i<l; i++)
			if (i==l-1)
				ids+=m[i].getIdentifier(); 
			else
				ids+=m[i].getIdentifier()+",";
		if (ids=="")
			throw new NoHierarchiesException("Impossibile reperire le gerarchie: nessuna misura specificata");
		return ids;
	}
	
	public static void main(String args[]){
		DBPoolManager manager=DBPoolManager.getInstance();
	    DBConnectPool pool = manager.getPool("it.cise.db.database.PWorks","it.cise.db.user.Portalowner");
		FactTable f= new FactTable();
	    f.initialize(pool);
	    // Load and the later calls assume that fact id 1 and measure id 5 exist in the pool's
	    // database.
	    f.Load(1L);
	    Logger.write(f);
	   	    
	    Measure[] m=new Measure[1];
	    m[0]=new Measure();
	    m[0].initialize(pool);
	    m[0].Load(5L);
	    String operator="SUM";
		try {
			Hierarchy[] gerarchie=f.getNotAggregableHierarchies(m, operator);
			for (int i=0; i<gerarchie.length; i++)
		    	Logger.write(gerarchie[i]);
	    }
	    catch (Exception e ){
	    	e.printStackTrace();
	    }
	}
}
