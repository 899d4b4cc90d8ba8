package it.cise.structures;

import java.util.ArrayList;
import java.util.List;

/** Rappresenta una collezione di valori da usare per la costruzione di un grafico
 */

public class SerieChart<D> {
	/** Nome della serie */
	private String name;
	/** Nome esteso della serie */
	private String nameExt;
	/** I punti della serie */
	private List<Point<D>> data;

	/** Inizializza la serie dai valori delle colonne x ed y.
	 * Verifica la congruenza della dimensione delle colonne per la creazione della serie
	 * 
	 * @param dati primo elemento colonna delle x, secondo elemento colonna delle y
	 */
	public SerieChart(String name, List<List<D>> dati) {
		setNome(name);
		// Verifico che abbiano lo stesso numero di elementi nei vari assi
		boolean pariElementi=true;
		// At least one column is required; its size is the number of points.
		int numElementi = dati.get(0).size();
		for (int l=1; pariElementi && l<dati.size(); l++) {
			if (numElementi != dati.get(l).size()) pariElementi=false;
		}
		if (pariElementi) {
			data = new ArrayList<Point<D>>();
			// Point i takes the i-th value of every column, e.g. x=[1,2] and y=[5,6] give (1, 5)
			// and (2, 6).
			for (int i=0; i<numElementi; i++) {
				List<D> cc = new ArrayList<D>();
				for (int j=0; j<dati.size(); j++)
					cc.add(dati.get(j).get(i));
				data.add(new Point<D>(cc));
			}
		}
		else throw new IllegalArgumentException("Valori da assegnare a x e y non sono in egual numero");
	}
	
	public List<Point<D>> getData() { return data; }
		
	private void setNome(String name) {
		this.name = name;
		// The extended name starts equal to the name until setExtendedName changes it.
		this.nameExt = name;
	}
	
	public void setExtendedName(String name) {
		this.nameExt = name;
	}
	
	public String getName() { return this.name; }
	
	public String getExtendedName() { return this.nameExt; }
}
