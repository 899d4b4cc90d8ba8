/*
 * Maps a hierarchy row and answers structural questions about it by querying the metadata tables
 * on the object's own pool: the join condition to a fact table, the hierarchy's dimension
 * attribute, and whether an attribute lies on one of its paths. Equality and hashing rest on the
 * stored identifier, so only inserted hierarchies compare equal. toString prints that identifier,
 * which HierarchyFilter relies on when it builds SQL.
 */
package it.cise.dw.dfm;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.DBPoolManager;
import it.cise.db.jdbc.DBTable;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.sql.PreviewQuery;
import cise.utils.Logger;

public class Hierarchy extends DBTable {
    private static final String NAME_TABLE="MD.GERARCHIE";

    public Long id_gerarchia;
    public String nome;
    public String tabella;
    
    public Hierarchy(){
        super(NAME_TABLE);
    }

    public void setTabella(String tabella) {
        this.tabella=tabella;
        setModified();		
    }
    
    public void setNome(String nome) {
        this.nome=nome;
        setModified();
    }
    
    public String getTabella(){
        return tabella;
    }
    
    public String getNome(){
        return nome;
    }
    
	public String getJoin(FactTable f) {
		try {
			String join=null;
			if (f!=null){
				String query=
					"select F.tabella as tab_fatti, key_tab_fatto, G.tabella as tab_gerarchie, key_tab_gerarchia "+
					"from md.fattogerarchie FG, md.fatti F, md.gerarchie g "+ 
					"where F.id_fatto="+f.getIdentifier()+" and G.id_gerarchia="+getIdentifier()+" " +
					"and F.id_fatto=FG.id_fatto and G.id_gerarchia=FG.id_gerarchia";		
				PreviewQuery stmt=new PreviewQuery(this.getConnectionPool());
				stmt.setPreview(query);
				// Only a single matching fact-hierarchy row produces a condition; for example T_F,
				// fk, T_G, pk give "T_F.fk=T_G.pk". No row, several rows or a null fact yield
				// null.
				if (stmt.getNumberRecords()==1){
					join=stmt.getField("tab_fatti")+"."+
						stmt.getField("key_tab_fatto")+"="+
						stmt.getField("tab_gerarchie")+"."+ 
						stmt.getField("key_tab_gerarchia");			
				}
			}
			Logger.write("Filtro:"+join);
			return join;			
		}
		catch (NoAssignedPoolException e){
			return null;
		}		
	}
	
	public boolean equals(Object obj){
		if (obj instanceof Hierarchy){
			Hierarchy comp=(Hierarchy)obj;
			if (this.isInserted() && comp.isInserted() && 
					this.getIdentifier().equals(comp.getIdentifier()))
				return true;
			else
				return false;
		}
		return false;		
	}
	
	public int hashCode(){
		// Equal hierarchies share an identifier and therefore a hash. Every non-inserted hierarchy
		// returns -1, which fits equals treating them as unequal. The cast applies before the
		// remainder, so id 142 gives 42.
		if (this.isInserted())
			return (int)this.getIdentifier().longValue()%100;
		else
			return -1;
	}
	
	public Attribute getDimension(){
		try{
			Attribute a=new Attribute();
			// The dimension is the attribute on a level-1 arc of this hierarchy's paths.
			String sql=
				"select distinct a.id_attributo "+
				"from md.attributi a, md.archi ah, md.percorsi_archi pa, md.percorsi p "+
				"where a.id_attributo=ah.id_attributo and ah.id_arco=pa.id_arco and pa.id_percorso=p.id_percorso and pa.livello=1 and p.id_gerarchia="+this.getIdentifier();
			PreviewQuery stmt=new PreviewQuery(this.getConnectionPool());
			stmt.setPreview(sql);
			// With zero or several distinct attributes the returned Attribute stays unloaded
			// rather than null; null means the pool was missing.
			if (stmt.getNumberRecords()==1){
				a.initialize(this.getConnectionPool());
				a.Load(Long.parseLong(stmt.getField("id_attributo")));
			}				
			return a;
		}catch (NoAssignedPoolException e){
			return null;
		}		
	}
	
	public boolean contains(Attribute a){
		try {
			String sql=
				"select distinct a.id_attributo "+
				"from md.attributi a, md.archi ah, md.percorsi_archi pa, md.percorsi p "+
				"where ah.id_attributo=a.id_attributo and pa.id_arco=ah.id_arco and pa.id_percorso=p.id_percorso and p.id_gerarchia="+ this.getIdentifier()+
				" and a.id_attributo="+a.getIdentifier();
			PreviewQuery stmt=new PreviewQuery(this.getConnectionPool());
			stmt.setPreview(sql);
			// Membership needs exactly one row, and a pool failure counts as not contained.
			if (stmt.getNumberRecords()==1)
				return true;
			return false;
		}catch (NoAssignedPoolException e){
			return false;
		}
	}
	
	public String toString(){
		return getIdentifier().toString();
	}

	public static void main(String args[]){
		DBPoolManager manager=DBPoolManager.getInstance();
	    DBConnectPool pool = manager.getPool("it.cise.db.database.PWorks","it.cise.db.user.Portalowner");
	    
	    Hierarchy h=new Hierarchy();
	    h.initialize(pool);
	    h.Load(3L);
	    Logger.write(h);
	    // The dimension found here is passed to HierarchyFilter, which checks that it belongs to
	    // the hierarchy.
	    Attribute a = h.getDimension();
	    Logger.write(a);
	    try{
	    	Logger.write(new HierarchyFilter(h,a,"Forl\u00ec"));
	    }
	    catch (AttributeNotInHierarchyException e ){
	    	e.printStackTrace();
	    }
	}
}
