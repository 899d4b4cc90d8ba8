package it.cise.dw1.dfm;

import cise.utils.Logger;

import it.cise.db.jdbc.DBConnectPool;

/**
 * 	Astrazione delle espressioni di filtraggio che possono essere definite per 
 &lt;b&gt;HierarchyType&lt;/b&gt; per ridurre il numero di Gerarchie/Hierarchies 
 associate con annessa relativa cardinalita'.
 &lt;p&gt;
 	 Un vincolo di questo tipo puo' essere definito specificando l'oggetto
 &lt;b&gt;HierarchyType &lt;/b&gt; preso come riferimento.
 
 &lt;table width="70%" border="1"&gt;
   &lt;tr&gt; 
     &lt;td width="9%" height="20"&gt;NoHierarchi&lt;br&gt;
     esException&lt;/td&gt;
     &lt;td width="23%"&gt;HierarchyType&lt;/td&gt;
     &lt;td width="21%"&gt;Hierarchy&lt;/td&gt;
    &lt;/tr&gt; 
     &lt;td&gt;Costraint&lt;/td&gt;
     &lt;td&gt;Si basano sull'oggetto HierarchyType &lt;br&gt;
         per elaborare le specifiche gerarchie/Hierarchy &lt;br&gt;
         di riferimento.&lt;/td&gt;
     &lt;td&gt;&lt;/td&gt;
   &lt;/tr&gt;
 &lt;/table&gt;
 &lt;/p&gt;
*/
public class HierarchyTypeConstraint
{
	/**
		Tipo gerarchia determinato come costraint di restrizione
		sulla gestione di Hierar  
	*/
	public HierarchyType tipo;
	/*
		Gerarchia specifica richiesta tra quelle disponibili se preventivamente
		ed esplicitamente bloccata
	*/
	protected int gerarchiaScelta;
	/*
		Array di gerarchie originali di partenza disponibili per l'HieraType 
		per il vincolo corrente
	*/
	protected Hierarchy[] gerarchieValide = null;

	/**
	  definisce un vincolo di tipo Hier 
 	 	@param type
	 	       rappresenta il tipo di gerarchia
	*/
	public HierarchyTypeConstraint(HierarchyType type)
		throws java.lang.NullPointerException
	{
		super();
		if (type != null)
		{
			tipo = type;
			// -1 means not locked. isLocked and getHierarchies both test for it.
			gerarchiaScelta = -1;
			gerarchieValide = null;
		}
		else
			throw new NullPointerException("Impossibile inizializzazione con HierarchyType nullo");
	}
	
	/**
		Forza il vincolo su una specifica gerarchia, in riferimento 
		all'ID gerarchia

	*/
	public void lock(Long IDHierarchy) throws NoHierarchiesException
	{
		// Fills gerarchieValide so the search below can read its length. The full list stays
		// cached after locking, so a second lock can move the choice.
		if (gerarchieValide == null)
			this.getHierarchies();
		boolean trovato = false;
		int i=0;
		while ((!trovato) && (i<gerarchieValide.length))
		{
			// The first hierarchy with an equal id wins. The stored index is its position in
			// gerarchieValide.
			if (gerarchieValide[i].id_gerarchia.equals(IDHierarchy))
			{
				gerarchiaScelta = i;
				trovato = true;
			}
			else
				i++;
		}
		if (!trovato)
			throw new NoHierarchiesException("Impossibile reperire la gerarchia in input (ID=" + IDHierarchy
									+ ") tra quelle disponibili per il Constraint : " + this);
	}
	
	/**
		Forza il vincolo su una specifica gerarchia

	*/
	public void lock(Hierarchy h) throws NoHierarchiesException
	{
		if (gerarchieValide == null)
			this.getHierarchies();
		boolean trovato = false;
		int i=0;
		while ((!trovato) && (i<gerarchieValide.length))
		{
			// h must be non-null, since equals is called on it.
			if (h.equals(gerarchieValide[i]))
			{
				gerarchiaScelta = i;
				trovato = true;
			}
			else
				i++;
		}
		if (!trovato)
			throw new NoHierarchiesException("Impossibile reperire la gerarchia in input (" + h
									+ ") tra quelle disponibili per il Constraint : " + this);
	
	}
	
	/** 
		Controlla se il constraint e' bloccato su una definita gerarchia/hierarchy
 		@return
		  &lt;b&gt; true  &lt;/b&gt;: Constraint .locked()
		  &lt;b&gt; false &lt;/b&gt;: non Locked
	*/
	public boolean isLocked()
	{
		if (gerarchiaScelta != -1)
			return true;
		return false;
	}

	/** 
 		@return
	  	  il HierarchyType sul quale e' definito il vincolo
 	*/
	public HierarchyType getHierarchyType()
	{
		return tipo;
	}

	/**
 		@return 
	  	  ritornare l'Array delle Hierarchy una volta definito il filtro
 	*/
	public Hierarchy[] getHierarchies()
	{
		Hierarchy[] gerarchieTrovate=null;
		if (gerarchiaScelta == -1)
		{
			if (gerarchieValide == null)
			{
				gerarchieValide = tipo.getHierarchies();
			}
			// Returns the cached array itself, so a caller that changes it alters what later calls
			// return.
			gerarchieTrovate = gerarchieValide;
		}
		else
		{
			// A new one-element array is built on every call while locked.
			gerarchieTrovate = new Hierarchy[1];
			gerarchieTrovate[0] = gerarchieValide[gerarchiaScelta];
		}
		return gerarchieTrovate;
	}
	
	/**Visualizza un vincolo di tipo HTC
 	@return stringa di visualizzazione
	*/
	public String toString()
	{
		String out = "HTC " + tipo;
		if (isLocked())
			out += " LOCKED ";
		out+= " : [";
		// May trigger the first load of the hierarchy list.
		Hierarchy[] hs = getHierarchies();
		if (hs != null)
		{	
			for (int i=0; i<hs.length; i++)
				out += " ** gerarchia " + (i+1) + "** " + hs[i];
		}
		out+= "]";
		return out;
	}
	
	/**
	 * Sample run that needs a reachable pool. It loads a type and an attribute by id and logs a
	 * filter built on them.
	 */
	public static void main(String args[]) throws Exception
	{
		DBConnectPool connPworks = new DBConnectPool("it.cise.db.database.PWorks", "it.cise.db.user.Portalowner", 1, 5, 1);
		
		HierarchyType t = new HierarchyType();
		t.initialize(connPworks);
		t.id_tipogerarchia = new Long(1);
		t.load();
		
		Attribute a = new Attribute();
		a.initialize(connPworks);
		a.id_attributo = new Long(23);
		a.load();
		
		HierarchyTypeFilter c = new HierarchyTypeFilter(t, a, "2000");
		
		Logger.write(c);
		
	}
}
