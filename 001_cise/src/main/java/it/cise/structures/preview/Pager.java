package it.cise.structures.preview;

import cise.utils.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Classe di gestione dei dati che consenta un mapping di tipo [indice di riga - nome di colonna] e che
 * consenta l'estrazione di pagine (vettore di righe) dai dati di input definendo la frequenza di paginazione
 * (numero di righe per pagina).
 * 
 * <p>
 * I dati con cui la classe viene inizializzata sono:
 * <ul>
 * <li>una collezione di elementi di tipo &lt;F&gt;;</li>
 * <li>un vettore, opzionale, dei nomi di campo;</li>
 * </ul>
 * </p>
 * <p>
 * Lo strumento di paginazione mantiene una disposizione statica degli elementi, ordinati secondo l'ordinamento
 * della collezione ricevuta in input.
 * </p>
 * <p>
 * Una pagina contiene un elenco (estendendo ArrayList) di oggetti di tipo Row di righe.
 * Una riga è un insieme (estendendo Vector) di dati di tipo F.
 * </p>
 * 
 * @see it.cise.structures.preview.Preview
 * @param <F> tipo di dato base
 */
public class Pager<F> implements Iterable<Row<F>>
{
	// nome di default per un campo
	private final String[] DEFAULT_FIELD_NAME = { "field" };
	// contenitore elementi
	private List<Row<F>> records;
	// struttura di mappatura [nome campo,indice]
	private Map<String,Integer> nameFields;
	// numero di elementi per pagina
	private int numRecordForPage;
	// il comportamento di interrogazione dei nomi di campo bisogna che sia case sensitive o meno
	private boolean keySensitive;
	
	/**
	 * Inizializza un paginatore di oggetti di tipo F vuoto, senza mappatura dei nomi di campo
	 * e con comportamento non case-sensitive.
	 * In alternativa all'utilizzo del costruttore occorre invocare il metodo 
	 * {@link #set(Vector, Collection)} e poi impostare il numero di elementi per pagina {@link #setPageSize(int)}
	 */
    protected Pager()
    {
        // clear() leaves the page size at 1, so getNumberPages never divides by zero before set()
        // runs.
        clear();
        // Sensitivity must be fixed before set(). set() uppercases stored names only when it is
        // false, and fieldIndex converts lookups by the current value. Both public constructors
        // call set() with it false, so their names are always stored uppercase.
        setKeySensitive( false );
    }

    /**
     * Inizializza un paginatore di oggetti di tipo F con i nomi di campo e gli elementi indicati,
     * disponendo tutti gli elementi in una sola pagina.
     * Il numero di elementi per pagina si imposta con {@link #setPageSize(int)}
     * @param namefields vettore dei nomi di campo
     * @param elements collezione degli elementi suddivisi in campi
     * @throws IllegalArgumentException se vi è incongruenza tra il numero di elementi del vettore dei nomi
     * di campo e i sottovettori di campi presenti all'interno della collezione
     * @throws NullPointerException nel caso che il riferimento alla collezione sia nullo
     */
    public Pager(Vector<String> namefields,Collection<Vector<F>> elements) throws NullPointerException,IllegalArgumentException
    {
        // invoca costruttore protetto
        this();
        set( namefields, elements );
    }
    	
	/**
     * Inizializza un paginatore di oggetti di tipo F disponendo una singolo campo di valori,
     * con il nome di campo di default.
     * @param elements collezione degli elementi
     * @throws IllegalArgumentException se vi è incongruenza tra il numero di elementi del vettore dei nomi
     * di campo e i sottovettori di campi presenti all'interno della collezione
     * @throws NullPointerException nel caso che il riferimento alla collezione sia nullo
     */
    public Pager(Collection<F> elements) throws NullPointerException, IllegalArgumentException
    {
        // invoca costruttore protetto
        this();
        // predispone una collezione di vettori
        Collection<Vector<F>> arrayCollection = new ArrayList<Vector<F>>();
        // Each element becomes a one-field row, matching the single default field name that set()
        // uses for a null name vector.
        Vector<F> lf;
        for( F f : elements )
        {
            lf = new Vector<F>();
            lf.add( f );
            arrayCollection.add( lf );
        }
        set( null, arrayCollection );
    }

    /**
     * Imposta i nomi di campo e gli elementi del paginatore, disponendo tutti gli elementi in una sola pagina.
     * @param namefields vettore dei nomi di campo (se nullo o vuoto viene usato un unico campo di default)
     * @param elements collezione degli elementi suddivisi in campi
     * @throws NullPointerException nel caso che il riferimento alla collezione sia nullo
     * @throws IllegalArgumentException se vi è incongruenza tra il numero di elementi del vettore dei nomi
     */
    protected void set(Vector<String> namefields,Collection<Vector<F>> elements) throws NullPointerException,IllegalArgumentException
    {
    	// controlla validità attributi
    	if( elements == null )
    		throw new NullPointerException( "Inizializzazione con lista elementi nulla" );
    	// se il vettore dei nomi non esiste o é vuoto crea un vettore con un unico campo
    	Vector<String> names = ( ( namefields != null ) && ( namefields.size() != 0 ) ) ? namefields : new Vector<String>( Arrays.asList( DEFAULT_FIELD_NAME ) );
    	// Uppercasing writes into names, which is the caller's vector whenever it is non-null and
    	// non-empty.
    	if( !isKeySensitive() )
    		for( int i = 0; i < names.size(); i++ )
    		{
    			String nomeUpper = names.get( i ).toUpperCase();
    			names.set( i, nomeUpper );
    		}
		// crea mapping dei nomi
		nameFields = getFieldMapping( names );
		// crea i record
		records = createRows( names, elements );
		// imposta il gruppo di pagine per default (solo una pagina)
    	setPageSize();
    }
    
    /**
     * Indica se il comportamento é case-snesitive
     * @return <b>vero</b> - caso-sensitive
     */
    public boolean isKeySensitive()
    {
        return keySensitive;
    }

    /**
     * Indicare se il comportamento é case-sensitive
     * @param sensitive - il valore 'vero' indica un comportamento case-sensitive
     */
    public void setKeySensitive(boolean sensitive)
    {
        keySensitive = sensitive;
    }
    
    /**
     * Fornisce il numero totale dei record gestito dal paginatore
     * @return il numero totale dei record gestito dal paginatore
     */
    public int getNumberRecords()
    {
    	return records.size();
    }
    
    /**
     * Fornisce il numero totale di pagine attualmente gestito dal paginatore
     * @return numero totale di pagine
     */
    public int getNumberPages()
    {
    	// Ceiling division: 10 records at 3 per page give 10/3 = 3, plus 1 for the remainder, so 4
    	// pages. An empty pager gives 0.
    	int pagine = getNumberRecords()/getPageSize();
		if( ( getNumberRecords() % getPageSize() ) != 0 )
			pagine ++;
    	return pagine;
    }
    
    /**
     * Predispone il paginatore alla creazione di una sola pagina di tutti i valori
     */
    public void setPageSize()
    {
    	// An empty pager keeps a page size of 1 rather than 0, since getNumberPages divides by it.
    	numRecordForPage = ( getNumberRecords() > 0 ) ? getNumberRecords() : 1;
    }
    
    /**
     * Imposta il numero di elementi <i>per pagina</i> del Pager.
     * Un valore non positivo o maggiore del numero di record comporta una sola pagina
     * di tutti i valori ({@link #setPageSize()}).
     * @param nElem numero di elementi per pagina
     */
    public void setPageSize(int nElem)
    {
    	// Example: with 10 records, a size of 0, -2 or 11 gives one page of 10.
    	if( ( nElem <= 0 ) || ( nElem > getNumberRecords() ) )
    		setPageSize();
    	else
    		numRecordForPage = nElem;
    }
    
    /**
     * Fornisce il numero di record <i>per pagina</i> del Pager
     * @return numero di record per pagina
     */
    public int getPageSize()
    {
    	return numRecordForPage;
    }
    
    /**
     * Fornisce la dimensione della pagina di indice <b>page</b>
     * @param page indice della pagina
     * @return la dimensione risultante della pagina ( = -1 se la pagina richiesta non è valida oppure nel caso in cui il Pager sia vuoto)
     */
    public int getPageSize(int page)
    {
    	// Pages are numbered from 1. With 10 records at 3 per page, pages 1 to 3 have size 3 and
    	// page 4 has 10 % 3 = 1.
    	int size = -1;
    	if( ( page > 0 ) && ( page <= getNumberPages() ) )
    		// condizione utile per l'ultima pagina, quando qualcuna delle ultime righe dell'ultima pagina non é valorizzata
    		if( ( page >= getNumberPages() ) && ( ( getNumberRecords() % getPageSize() ) != 0 ) )
    			// se l'indice richiesto é l'ultimo e il numero di elementi da gestire non é multiplo della frequenza di pagina,
    			// allora la dimensione della pagina é data dalla parte eccedente (resto) del
    			// rapporto tra numero di elementi e frequenza di pagina
    			size = getNumberRecords() % getPageSize();
    		else
    			size = getPageSize();
    	return size;
    }
    
    /**
     * Fornisce il vettore dei nomi di campo
     * @return vettore dei campi a indici crescenti
     */
    public Vector<String> getNameFields()
    {
    	// Rebuilds the order from the map values; names that collapsed to one key appear once.
    	// Names come back as stored, so they are uppercase when the pager is not key sensitive.
    	// Throws NullPointerException if set() has not run, since clear() leaves the mapping null.
    	Map<Integer,String> nomi = new TreeMap<Integer,String>();
    	for( String n : nameFields.keySet() )
    		nomi.put( nameFields.get( n ), n );
    	return new Vector<String>( nomi.values() );
    }
    
    /**
     * Fornisce l'indice di colonna associato al nome richiesto
     * @param name nome di campo
     * @return indice di campo
     * @throws NoSuchFieldException nel caso di nome di campo non associabile a quelli gestiti
     * @throws UnsupportedOperationException nel caso di Pager senza mappatura dei nomi di campo
     */
    public int fieldIndex(String name) throws NoSuchFieldException,UnsupportedOperationException
    {
    	if( nameFields != null )
    	{
	    	// The lookup name is converted the same way the stored names were in set().
	    	String searchNameField = ( isKeySensitive() ) ? name : name.toUpperCase();
	    	Integer pos = nameFields.get( searchNameField );
	    	if( pos != null )
	    		return pos.intValue();
	    	else
	    		throw new NoSuchFieldException( searchNameField + " non trovato in " + getNameFields() );
    	}
    	else
    		throw new UnsupportedOperationException( "Pager inizializzato senza mappatura (nome,indice di campo)" );
    }
    
    /**
     * Fornisce un vettore con la sequenza dei valori contenuti nell'indice di campo indicato.
     * @param numField numero di campo richiesto
     * @return sequenza dei valori per il campo indicato
     * @throws NoSuchFieldException
     */
    public Vector<F> export(int numField) throws NoSuchFieldException
    {
    	Vector<F> fldValues = null;
        if( numField < nameFields.size() )
        {
	    	fldValues = new Vector<F>();
	    	for( Row<F> riga : records )
	    		fldValues.add( riga.getField( numField ) );
	    	return fldValues;
        }
        else
        	throw new NoSuchFieldException( numField + ": indice di campo non compreso tra i valori validi [0.." + nameFields.size() + "]" );
    }
    
    /**
     * Fornisce un vettore con la sequenza dei valori contenuti nel campo indicato.
     * @param nameField nome del campo richiesto
     * @return sequenza dei valori per il campo indicato
     * @throws NoSuchFieldException
     */
    public Vector<F> export(String nameField) throws NoSuchFieldException
    {
    	return export( fieldIndex( nameField ) );
    }
    
    /**
     * Restituisce un vettore di pagine ordinate per indice di pagina, ciascuna
     * contenente un vettore di righe.
     * @return il vettore di pagine
     */
    public Vector<Page<F>> pages()
    {
    	Vector<Page<F>> allPages = new Vector<Page<F>>(); 
    	int currPage = 0;
    	// Stepping by the page size runs once per page, numbering the pages 1, 2, 3 and so on.
    	for( int i = 0; i < records.size(); i += getPageSize() )
        {
    		currPage++;
    		allPages.add( getPage( currPage ) );
        }
    	return allPages;
    }
    
    /**
     * Restituisce una pagina di righe per l'indice di pagina indicato.
     * @param page indice della pagina
     * @return la pagina
     */
    public Page<F> getPage(int page)
    {
    	// Converts the 1-based inclusive indexes to subList's 0-based range: page 2 at 3 per page
    	// gives subList(3, 6). A page outside 1..getNumberPages gives -1 for both indexes, and
    	// subList throws IndexOutOfBoundsException.
    	return new Page<F>( records.subList( firstElementIndex( page ) - 1, lastElementIndex( page ) ) );
    }
    
    /**
     * Predispone un oggetto paginatore vuoto
     */
    protected void clear()
    {
        records = new ArrayList<Row<F>>();
        nameFields = null;
        numRecordForPage = 1;
    }
    
    /**
     * Funzione di creazione della struttura di mappatura dei nomi di campo da un vettore di nomi.
     * Si suppone che il numero dei nomi corrisponda con il numero di campi associato. 
     * @param names vettore di stringhe con nomi
     * @return struttura di mappatura
     */
    private Map<String,Integer> getFieldMapping(Vector<String> names)
    {
    	// With duplicate names, the later index replaces the earlier one.
    	Map<String,Integer> fieldnames = new HashMap<String,Integer>();
    	for (int i = 0; i < names.size(); i++)
    		fieldnames.put( names.get( i ), new Integer( i ) );
    	return fieldnames;
    }
    
	/**
	 * Funzione non parametrizzata di creazione di un lista di righe di un pre-definito tipo di elementi.
	 * I due argomenti devono essere tra loro congruenti (vedi {@link #set(Vector, Collection)}.
	 * @param names vettore di stringhe con nomi
	 * @param elements collezioni di elementi suddivise in campi
	 * @return lista di righe
	 * @throws IllegalArgumentException
	 */
	private List<Row<F>> createRows(Vector<String> names,Collection<Vector<F>> elements) throws IllegalArgumentException
	{
		List<Row<F>> lRows = new ArrayList<Row<F>>();
		Row<F> r;
		// An empty collection yields no rows. A single element whose field count differs from
		// names aborts the whole build with IllegalArgumentException.
		for( Vector<F> elem : elements )
			if( elem.size() == names.size() )
			{
				// Each row keeps this pager so it can resolve field names through fieldIndex.
				r = new Row<F>( this );
				for( F fld : elem )
					r.add( fld );
				lRows.add( r );
			}
			else
				throw new IllegalArgumentException( "Numero dei campi non congruente con il numero di campi di ogni elemento dela collezione" );
		return lRows;
	}
    
	/**
	 * Fornisce l'indice iniziale del record della pagina stabilita.
	 * Se la pagina non è valida l'indice restituito è -1.
	 * @param page indice di pagina
	 * @return indice di record iniziale
	 */
    private int firstElementIndex(int page)
    {
    	int indice = -1;
    	if( ( page > 0 ) && ( page <= getNumberPages() ) )
    		indice = 1 + ( ( page - 1 ) * getPageSize() );
    	return indice;
    }
    
	/**
	 * Fornisce l'indice finale del record della pagina stabilita.
	 * Se la pagina non è valida l'indice restituito è -1.
	 * @param page indice di pagina
	 * @return indice di record finale
	 */
    private int lastElementIndex(int page)
    {
    	int indice = -1;
    	if( ( page > 0 ) && ( page <= getNumberPages() ) )
    		indice = ( ( page - 1 ) * getPageSize() ) + getPageSize( page );
    	return indice;
    }

    /**
     * Richiede l'obj. Iterator dell'oggetto Pager.<br>
     * Senza pagine itera sui record, con una sola pagina itera sulle righe di tale pagina;
     * con più pagine non è disponibile alcun iteratore.
     * @return l'iteratore, oppure <b>null</b> se il Pager ha più di una pagina
     */
	public Iterator<Row<F>> iterator()
	{
		// There are zero pages only when there are no records.
		if( this.getNumberPages() == 0 )
			return records.iterator();
		else if( this.getNumberPages() == 1 )
			return getPage( 1 ).iterator();
		else
			return null;
	}
	
	/**
	 * Scrive il paginatore in formato CSV: una prima riga con i nomi di campo, seguita da una riga per record.
	 * @param path percorso del file da scrivere
	 * @return il file scritto
	 * @throws IOException
	 */
	public File toCSV(String path) throws IOException
	{
		File fOutput = new File( path );
		try( FileWriter output = new FileWriter( fOutput ) )
		{
			int i = 0;
			// Header names are written as stored, so they are uppercase unless the pager is key
			// sensitive. Values are not quoted or escaped.
			Vector<String> nomiCampi = getNameFields();
			for( String nomeCampo : nomiCampi )
				// se è il primo carattere non inserisce la virgola di separazione
				output.write( ( ( i++ == 0 ) ? "" : "," ) + nomeCampo );
			// All records are written, whatever the number of pages.
			for( Row<F> riga : records )
			{
				// Rows are separated by CRLF, and the file gets no trailing line break.
				output.write( "\r\n" );
				i = 0;
				for( String nomeCampo : nomiCampi )
				{
					try
					{
						output.write( ( ( i++ == 0 ) ? "" : "," ) + riga.getField( nomeCampo ) );
					}
					catch( NoSuchFieldException nse )
					{
						// Not reachable in practice, because every name comes from this pager's own
						// mapping.
						Logger.write( "ERRORE non impossibile: i campi vengono estratti da quelli resi disponibili dall'oggetto" );
					}
				}
			}
		}
		return fOutput;
	}

	/**
	 * Fornisce una descrizione strutturata del Pager
	 * @return descrizione dell'oggetto
	 */
	public String toString()
	{
		String outObject = "Numero di elementi = " + getNumberRecords() + "\n";	
		outObject += "Numero di pagine = " + getNumberPages() + "\n"; 	
		if( nameFields != null )
			outObject += "Campi: " + getNameFields() + "\n";
		for( int p = 0; p < getNumberPages(); p++ )
		{
			outObject += "(" + "Pagina " + ( p + 1 ) + ": \n";
			outObject += getPage( p + 1 );
			outObject += ")\r\n";
		}
		return outObject;
	}

	public static void main(String[] args) throws Exception
	{
        // TreeSet sorts and drops duplicates. The loop yields -8, -6, ..., 8, 10, which are ten
        // distinct values.
        Collection<Integer> ce = new TreeSet<Integer>();
		for( int i = -5; i < 5; i++ )
			ce.add( new Integer( ( ( ( i % 2 ) == 0 ) ? 1 : -1 ) * i * 2 ) );
		Pager<Integer> p = new Pager<Integer>( ce );
		// 10 records at 3 per page give four pages, and the last one holds only 10.
		p.setPageSize( 3 );
		System.out.println( p );
		// This works because the lookup is uppercased to match the stored "FIELD".
		System.out.println( "export 1: " + p.export( "field" ) );
		System.out.println( "export 2: " + p.export( 0 ) );
	}
	
}
