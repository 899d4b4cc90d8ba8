package it.cise.structures;

import it.cise.structures.preview.Pager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** Estrae dall'oggetto Pager le informazioni per popolare un grafico.
 * Si aspetta:
 * - assex: colonna dei nomi
 * - serie: nome delle serie da presentare (opzionale: per ogni valore diverso)
 * - valore|(valorex,valorey): colonna dei valori del grafico
 * 
 */

public class ConfigurationChart {
	private final static String COL_XLABELS = "assex";
	private final static String COL_SERIE = "serie";
	private final static String COL_VALORI = "valore";
	private final static String COL_VALORIX = "valorex";
	private final static String COL_VALORIY = "valorey";
	
	/** I nomi associati a ciascun valore in x */
	private List<String> xlabels;
	/** Elenco delle serie del grafico */
	private List<SerieChart<String>> series;

	public ConfigurationChart(Pager<String> dati) throws IllegalArgumentException, NoSuchFieldException {
		// Series are built first, so a missing value column is reported before a missing 'assex'
		// column.
		this.series = extractSeries(dati);
		this.xlabels = extractXLabels(dati);
	}
	
	public List<String> getXlabels() {
		return this.xlabels;
	}

	public List<SerieChart<String>> getSeries() {
		return this.series;
	}
	
	/** Suddivide i valori in serie. Viene seguito il nome delle serie.
	 * I nomi delle serie vengono presi dalla colonna 'serie'
	 * I valori da assegnare alle ascisse ai valori della colonna 'valore' o
	 * (se non esiste) ai valori delle colonne 'valorex' e 'valorey'.
	 * L'operazione di split per ciascuna delle serie viene effettuata in maniera
	 * pro capite (1/num serie): i primi dati del pager andranno alla prima serie,
	 * gli altri alla seconda, ecc.
	 * 
	 * @throws IllegalArgumentException Si viene a creare quando non sono disponibili i valori della serie
	 */
	private List<SerieChart<String>> extractSeries(Pager<String> dati) throws IllegalArgumentException {
		List<String> elencoDati = null;
		List<String> elencoDatix = null;
		List<String> elencoDatiy = null;
		boolean isXYChart = false;
		
		try {
			// A 'valore' column takes precedence; 'valorex' and 'valorey' are only read when it is
			// absent, and then both must exist.
			elencoDati = dati.export(COL_VALORI);
		} catch (NoSuchFieldException nfe) {
			try {
				elencoDatix = dati.export(COL_VALORIX);
				elencoDatiy = dati.export(COL_VALORIY);
				isXYChart = true;
			} catch (NoSuchFieldException nfe2) {
				throw new IllegalArgumentException("Colonna dei valori ("+COL_VALORI+" o ("+COL_VALORIX+","+COL_VALORIY+")) non presente nel pager: "+dati.getNameFields());
			}
		}
		List<String> nomiSeries=null;
		try {
			nomiSeries = extractDistinctValues(dati, COL_SERIE);
		} catch (NoSuchFieldException nfe) {
			// Non hanno messo il nome alle serie: ne assegno uno di default
			nomiSeries = new Vector<String>();
			nomiSeries.add("No name");
		}
		
		List<SerieChart<String>> listSeries = new Vector<SerieChart<String>>();
		// Integer division: with 10 records and 3 series each series gets 3 records and the last
		// record is left out. Records must be grouped by series in the same order as the series
		// names.
		int numElemForSerie = nomiSeries.isEmpty() ? 0 : dati.getNumberRecords()/nomiSeries.size();
		for(int currSerie=0; currSerie<nomiSeries.size(); currSerie++) {
			List<List<String>> datiSerie = new ArrayList<List<String>>();
			if (isXYChart) {
				// The x and y lists are cut with the same bounds, so each series gets equally long
				// columns.
				datiSerie.add(elencoDatix.subList(currSerie*numElemForSerie, (currSerie+1)*numElemForSerie));
				datiSerie.add(elencoDatiy.subList(currSerie*numElemForSerie, (currSerie+1)*numElemForSerie));
			}
			else
				datiSerie.add(elencoDati.subList(currSerie*numElemForSerie, (currSerie+1)*numElemForSerie));
			SerieChart<String> serie = new SerieChart<String>(nomiSeries.get(currSerie), datiSerie);
			listSeries.add(serie);
		}
		return listSeries;
	}

	/** Ritorna il valore del pager corrispondente al valore da indicare sull'asse x
	 * nel grafico. Attualmente non permette le stesse lables per valori diversi.
	 * 
	 * @throws NoSuchFieldException
	 */
	private List<String> extractXLabels(Pager<String> dati) throws NoSuchFieldException {
		// Consecutive duplicates are removed, so labels repeated for every series collapse only
		// when each series lists them in a block.
		return extractDistinctValues(dati, COL_XLABELS);
	}
	
	/** Ritorna l'elenco dei valori, senza ripetizioni consecutive, che compaiono in un determinato
	 * campo del pager
	 * 
	 * @throws NoSuchFieldException
	 */
	private List<String> extractDistinctValues(Pager<String> pager, String nameColumn) throws NoSuchFieldException {
		Vector<String> allNomiSerie = pager.export(nameColumn);
		Vector<String> nomiSerie = new Vector<String>();
		String nome = "";
		// Only adjacent repeats are dropped: "a, a, b, a" gives "a, b, a".
		for(String n : allNomiSerie) {
			if (!n.equals(nome)) {
				nomiSerie.add(n);
				nome = n;
			}
		}
		return nomiSerie;
	}
}
