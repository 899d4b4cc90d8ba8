package it.cise.dw1.dfm;

import java.util.Vector;

/**
 * Constraint do HierarchyType basato sulla presenza dello specifico attributo
 * specificato nella Gerarchia considerata
 */
public class HierarchyTypeAttribute extends HierarchyTypeConstraint
{
	/*
		Attributo/livello di gerarchia col quale viene effettuato il filtro
	*/
	protected Attribute attributo;
	
	/**
	 * Costruisce un costraint basato sull'attributo 
	 
	 @param type 
	          HierarchyType considerato
	  @param attrdim
	          Attributo sul quale viene definito il filtro
	*/	
	public HierarchyTypeAttribute(HierarchyType type, Attribute attrdim)
		throws java.lang.NullPointerException, AttributeNotInHierarchyException
	{
		super(type);
		if (attrdim == null)
			throw new NullPointerException("Attributo null");
		
		// Must be set before the check below, because getHierarchies filters on this attribute and
		// caches the result.
		attributo = attrdim;
		if (!existsHierarchyForAttribute())
		{	
			attributo = null;
			throw new AttributeNotInHierarchyException(attrdim.nome + " in tipoGerarchia " + type.nome);	
		}
	}
	
	/** 	
 		@return
	        l'attributo sul quale si basa il filtro
	*/
	public Attribute getAttribute()
	{
		return attributo;
	}
	
	/**
		Delle gerarchie originali if specificato solo quelle che contengono 
		l'attributo specificato (in tutti i livelli, a qualunque profondita')
 		@see HierarchyTypeConstraint#getHierarchies()
	*/
	public Hierarchy[] getHierarchies()
	{
		Hierarchy[] gerarchieTrovate=null;
		if (gerarchiaScelta == -1)
		{
			if (gerarchieValide == null)
			{
				Hierarchy[] gerarchie = tipo.getHierarchies();
				
				Vector gerarchieValideVector = new Vector();
				for (int i=0; gerarchie != null && i<gerarchie.length; i++)
				{
					if (gerarchie[i].contains(attributo))
						gerarchieValideVector.add(gerarchie[i]);
				}
				// With no match gerarchieValide stays null, so this method returns null and
				// rescans on every call.
				if (gerarchieValideVector.size() > 0)
				{
					gerarchieValide = new Hierarchy[1];
					// toArray reuses the one-slot array only for a single match. With 3 matches it
					// returns a new Hierarchy[] of length 3.
					gerarchieValide = (Hierarchy[])gerarchieValideVector.toArray(gerarchieValide);
				}
			}
			gerarchieTrovate = gerarchieValide;
		}
		else
		{
			gerarchieTrovate = new Hierarchy[1];
			// When locked, the index points into the filtered cached list, not into tipo's full
			// list.
			gerarchieTrovate[0] = gerarchieValide[gerarchiaScelta];
		}
		return gerarchieTrovate;
	}
	
		
	
	/** Visualizza un vincolo di tipo HTA per HierarchyType
		@return stringa di riepilogo del filtro da visualizzare
	*/
	public String toString()
	{
		String out = "HTA " + tipo;
		
		out += " per Attr " + attributo;
		if (isLocked())
			out += " LOCKED ";
		out+= " : [";
		Hierarchy[] hs = getHierarchies();
		if (hs != null)
		{	
			for (int i=0; i<hs.length; i++)
				out += " ** gerarchia " + (i+1) + "** " + hs[i];
		}
		out+= "]";
		return out;
	}
	
	/*
		verifica la presenza della gerarchia per lo specifico attributo
		definito
	*/
	protected boolean existsHierarchyForAttribute()
	{
		// hs holds only hierarchies that contain attributo, so this is true when at least one
		// exists, or, if locked, for the chosen one.
		Hierarchy[] hs = getHierarchies();
		boolean trovato = false;
		int i=0;
		// nessuna gerarchia contiene l'attributo: hs resta null
		while ((!trovato) && (hs != null) && (i<hs.length))
		{
			if (hs[i].contains(attributo))
				trovato = true;
			else
				i++;
		}
		return trovato;
	}
}
