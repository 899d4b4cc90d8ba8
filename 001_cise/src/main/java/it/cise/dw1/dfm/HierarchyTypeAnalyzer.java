package it.cise.dw1.dfm;

import cise.utils.Chronometer;
import cise.utils.Logger;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * CLASSE UTENTE ANALISI per ridurre le JOIN
 * Questo oggetto costruisce l'insieme delle gerarchie che un utente
 * ha utilizzato per localizzare gli attributi e le misure della query,
 * cercando di ridurre il numero totale delle gerarchie.
 * Questo è possibile perchè potendo esistere più gerarchie (di diverso tipo) che contengono
 * gli stessi attributi, noi riusciamo ad ottenere per ogni tipo di gerarchia una sola gerarchia.
 * Con questo algoritmo è possibile ridurre il numero delle JOIN della query.
 * Le funzioni esposte sono quelle che qualunque elemento dell'analisi multidimensionale dovrebbe esporre:
 * - getAttribute(HierarchyTypeAttribute): che restituisce la stringa di descrizione dell'attributo nella query sql;
 * - getCondition(HierarchyTypeFilter): che restituisce la stringa di descrizione del filtro nella query sql;
 * - getTable(HierarchyType): che restituisce la stringa di descrizione della tabella (gerarchia) nella query sql;
 * - getJoin(HierarchyType, FactTable): che restituisce la stringa di descrizione della JOIN tra la fact-table corrispondente
 * 										(eventualmente una view) e la tabella definita nel punto sopra.
 */
public class HierarchyTypeAnalyzer {
	/**
	 * Insieme di tutte le gerarchie trovate: questo è un insieme di n-1 INSIEMI (i),
	 * dove al generico livello i-esimo troviamo l'insieme delle HierarchyTypeConstraints.
	 * Ogni HierarchyTypeConstraints partecipa al m-esimo (m=1..n) insieme com'è stata definita,
	 * quindi all'i-esimo insieme, i ogni HierarchyTypeConstraints (del generico attributo)
	 * partecipa all'i-esima gerarchia di un certo numero di operazioni sull'attributo.
	 */
	private Hashtable gerarchie = new Hashtable();
	
	/**
	 * Rappresenta l'insieme finale delle gerarchie che dovrà ricoprire tutte le esigenze dell'utente,
	 * e quindi dell'analisi. 
	 */
	private Hashtable gerarchieOttime = null;
	
	/**
	 *	Funzione che inserisce nell'insieme gerarchie le gerarchie-vincoli passati: se diverse, 
	 * l'algoritmo si preoccupa di inserirle tutte (creare il sottoinsieme per ogni tipo di gerarchia e inserirle).
	 */
	public void add(HierarchyTypeConstraint[] constraint) {
		Chronometer c = new Chronometer();
		c.start();

		if (gerarchie!=null && constraint!=null) {
			for (int i=0; i<constraint.length; i++) {
				c.getTime("A");
				HierarchyType tipo = constraint[i].getHierarchyType();
				c.getTime("B");
				Hierarchy[] gerarchieNuove = constraint[i].getHierarchies();
				if (gerarchieNuove == null) //il tipo non ha gerarchie
					gerarchieNuove = new Hierarchy[0];
				c.getTime("C");
				Hierarchy[] gerarchiePresenti = (Hierarchy[]) gerarchie.get(tipo);
				c.getTime("D");
				if (gerarchiePresenti!=null) {
					c.getTime("E");
					Vector gerarchieFinaliVector = new Vector();
					for (int j=0; j<gerarchiePresenti.length; j++) {
						boolean trovato=false;
						int z=0;
						while(!trovato && z<gerarchieNuove.length) {
							if ( gerarchiePresenti[j].equals(gerarchieNuove[z]) )
								trovato=true;
							else
								z++;
						}
						if (trovato)
							gerarchieFinaliVector.add(gerarchiePresenti[j]);
					}
					c.getTime("F");
					Hierarchy[] gerarchieFinali = new Hierarchy[0];
					gerarchieFinali = (Hierarchy[])gerarchieFinaliVector.toArray(gerarchieFinali);
					gerarchie.remove(tipo); //rimuovo la precedente gerarchia per lo stesso tipo (ne ho creata una più ristretta
					gerarchie.put(tipo, gerarchieFinali);
				}
				else {
					//E' la prima volta che trovo quel tipo
					gerarchie.put(tipo, gerarchieNuove);
				}
			}
		}
		c.getTime("G");
		Logger.write(c);
	}
	
	
	public boolean isOptimized() {
		if (gerarchieOttime != null)
			return true;
		else
			return false;
	}
	
	
	public void optimize() {
		if (gerarchie.size()>0) {
			gerarchieOttime = new Hashtable();
			Enumeration g = gerarchie.keys();
			while(g.hasMoreElements()) {
				HierarchyType gerarchieLabel = (HierarchyType) g.nextElement();
				Hierarchy[] gerarchieValide = (Hierarchy[]) gerarchie.get(gerarchieLabel);
				if (gerarchieValide.length == 0) {
					gerarchieOttime = null; //nessuna gerarchia soddisfa tutti i vincoli del tipo: non ottimizzabile
					return;
				}
				gerarchieOttime.put(gerarchieLabel, gerarchieValide[0]);
			}
		}
		else
			return; //non fa niente perchè non ci sono gerarchie.
	}
	
	public HierarchyType[] getHierarchyTypes() {
		HierarchyType[] tipi = new HierarchyType[gerarchie.size()];
		Enumeration et = gerarchie.keys();
		int i=0;
		while(i<gerarchie.size()) {
			tipi[i]=(HierarchyType)et.nextElement();
			i++;
		}
		return tipi;
	}
	
	public boolean contains(HierarchyType type, Hierarchy hierarchy) {
		boolean contiene = false;
		Hierarchy[] allGerarchie = (Hierarchy[])gerarchie.get(type);
		if(allGerarchie!=null) {
			List listGer = Arrays.asList(allGerarchie);
			contiene = listGer.contains(hierarchy);
		}
		return contiene;
	}
	
	
	// Tutte le funzioni che operano sulle gerarchie solo se sono state ottimizzate.	
	// Se non lo sono vuol dire che occorre ancora molta logica
		
	public Hierarchy getHierarchy(HierarchyType type) throws NotOptimizedException {
		if (isOptimized()) {
			return (Hierarchy)gerarchieOttime.get(type);
		}
		else
			throw new NotOptimizedException();
	}
	
	public Hierarchy[] getHierarchies() throws NotOptimizedException{
		if (isOptimized()) {
			Hierarchy[] tipi = new Hierarchy[1];
			return (Hierarchy[])gerarchieOttime.values().toArray(tipi);
		}
		else
			throw new NotOptimizedException();
	}
	
	/**
	 * 	Funzione che restituisce il nome della tabella della gerarchia con l'alias
	 */
	public String getTable(HierarchyType h) throws NotOptimizedException {
		String table = getHierarchy(h).getTabella();
		String alias = h.nome;
		return (table + " " + alias);
	}
	
	
	public String getJoin(HierarchyType h, FactTable ft) throws NotOptimizedException {
		return getHierarchy(h).getJoin(ft, h);
	}
	
	/**
	 * Restitusce il nome della tabella e il campo dell'attributo specificato.
	 * @throws NotOptimizedException
	 */
	public String getAttribute(HierarchyTypeAttribute a) throws NotOptimizedException {
		if (isOptimized()) {
			String alias = a.tipo.nome;
			String attributo = a.getAttribute().getCampo();
			return (alias +"."+attributo);
		}
		else
			throw new NotOptimizedException();
	}
	
	public String getCondition(HierarchyTypeFilter c) throws NotOptimizedException {
		if (isOptimized()) {
			String alias = c.tipo.nome;
			String attributo = c.getAttribute().getCampo();
			return (alias+"."+attributo+c.getOperator()+c.getValue());
		}
		else 
			throw new NotOptimizedException();
	}
	
	public String toString() {
		String out = "Insieme gerarchie "+gerarchie;
		out += " - Insieme ottimale ("+gerarchieOttime+")";
		return out;
	}	

}
