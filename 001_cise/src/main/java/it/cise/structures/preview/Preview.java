package it.cise.structures.preview;

import cise.utils.Logger;
import cise.utils.StringUtils;

import java.util.Vector;

/**
 * Subclasses must load each record as a String[] and put the column titles in selectExprs, because
 * getField casts each record to String[]. Visible fields must come first in each record, since
 * index n reads rec[n] directly and is bounded by getNumberFields().
 */
public abstract class Preview
{
    private boolean defaultRecordForPage;
	private int recordForPage;  
	private int pageFirstRecord;
	private int pageCurrentRecord;
	private int recordCurrentField;
	private boolean isCaseSensitive;
	private boolean visualAsWebField;
	protected String[] selectExprs;
	protected Vector records;
	protected int numFields;
	protected int numKeyFields;
	protected int numHiddenFields;
	
	/**
	 * Interroga il sorgente dati e costruisce i record in funzione della descrizione
	 * della select <b>selectExprs</b> ([0... numFields - 1])
	 */
	public abstract void loadRecords();
	
	public Preview()
	{
		// reset() leaves records null and all positions at -1.
		reset();
		isCaseSensitive = false;
		this.visualAsWebField =  true;
	}
	
	/**
	 * Configura il pager ad un comportamento case sensitive oppure non case sensitive
	 * @param cs <b>true</b> configura pager in scenario casesensitive
	 */
	public void setCaseSensitive(boolean cs)
	{
		isCaseSensitive = cs;
	}
	
	/**
	 * Indica se il comportamento é casesensitive o meno
	 * @return <b>true</b> se il comportamento é casesensitive
	 */
	public boolean isCaseSensitive()
	{
		return isCaseSensitive;
	}
	
	/**
	 * Imposta il numero di record/row da visualizzare nella generica pagina
	 * @param rfp record/row per pagina
	 */
	public void setRecordForPage(int rfp)
	{
		// rfp must be positive, because getCurrentPage divides by it; a value of 0 makes
		// getNumberPages return 0.
		recordForPage = rfp;
		defaultRecordForPage = false;
		// Returns the cursor to the first record, since positions computed with the old page size
		// no longer line up.
		resetPrinting();
	}
	
	/**
	 * Imposta che il numero da visualizzare per la generica pagina, al valore che dovesse assumere il numero di record/row
	 * globalmente contenuti nella preview
	 */
	public void setRecordForPage()
	{
		defaultRecordForPage = true;
		recordForPage = -1;
		resetPrinting();
	}
	
	/**
	 * Stabilisce il numero di campi chiave all'interno dei dati.
	 * @param kf numero di campi chiave
	 */
  	public void setKeyFields(int kf)
	{
		numKeyFields = kf;
	}
	
	/**
	 * Stabilisce il numero di campi nascosti all'interno dei dati.
	 * @param hf numero di campi hidden
	 */
  	public void setHiddenFields(int hf)
	{
		numHiddenFields = hf;
	}
  	
	/**
	 * @return numero di record per pagina
	 */
	public int getRecordForPage()
	{
		int numRFP;
		// An empty preview keeps a page size of 1 rather than 0, since getCurrentPage divides by it.
		if( defaultRecordForPage )
			numRFP = ( getNumberRecords() != 0 ) ? getNumberRecords() : 1;
		else
			numRFP = recordForPage;
		return numRFP;
	}
	
	/**
	 * @return numero di campi visibili (esclusi i campi chiave e hidden)
	 */
	public int getNumberFields()
	{
		// Example: 6 fields with 1 key field and 2 hidden fields leave 3 visible.
		return numFields - numKeyFields - numHiddenFields;
	}
	
	/**
	 * @return numero di record ( = -1 se non ci sono record caricati)
	 */
	public int getNumberRecords()
	{
		if( records != null )
			return records.size();
		else
			return -1;
	}
	
	/**
	 * @return numero di record nella pagina corrente
	 */
	public int getRecordInCurrentPage()
	{
		if( records != null )
			return getCurrentPageLastRecord() - getCurrentPageFirstRecord() + 1;
		else
			return -1;
	}
	
	/**
	 * @return posizione (a partire da 1) del primo record della pagina corrente
	 */
	public int getCurrentPageFirstRecord()
	{	
		if( records != null )
			return pageFirstRecord + 1;
		else
			return -1;
	}
	
	/**
	 * @return posizione (a partire da 1) dell'ultimo record della pagina corrente
	 */
	public int getCurrentPageLastRecord()
	{
		if( records != null )
		{
			// pageFirstRecord is 0-based, so adding the page size gives the 1-based last position.
			// First 6, size 3, 7 records: 9 is clamped to 7.
			int last = pageFirstRecord + getRecordForPage();		
			int tot = getNumberRecords();
			return ( last > tot ) ? tot : last;
		}
		else
			return -1;
	}
	
	public int getNumberPages()
	{
		if( records != null )
		{
			if( getRecordForPage() > 0 )
				return ( ( getNumberRecords() - 1 ) / getRecordForPage() ) + 1;
			else
				return 0;
		}
		else
			return -1;
	}
	
	public int getCurrentPage()
	{
		if( records != null )
			return pageFirstRecord / getRecordForPage() + 1;
		else
			return -1;
	}
	
	public void nextPage()
	{
		if( records != null )
		{
			// At the last page the page does not change, but the cursor still returns to the
			// page's first record.
			if( getCurrentPage() < getNumberPages() )
				pageFirstRecord += getRecordForPage();
			pageCurrentRecord = pageFirstRecord;
			recordCurrentField = 0;
		}
	}
	
	public void prevPage()
	{
		if( records != null )
		{
			if( getCurrentPage() > 1 )
				pageFirstRecord -= getRecordForPage();
			pageCurrentRecord = pageFirstRecord;
			recordCurrentField = 0;
		}
	}
	
	/**
	 * @param nPage numero di pagina, valori da 1 al numero di pagine
	 */
	public void gotoPage(int nPage)
	{
		if( records != null )
		{
			if( ( nPage > 0 ) && ( nPage <= getNumberPages() ) )
			{
				pageFirstRecord = getRecordForPage() * ( nPage - 1 );
				pageCurrentRecord = pageFirstRecord;
				recordCurrentField = 0;
			}
		}
	}
	
	public void firstPage()
	{
		gotoPage( 1 );
	}
	
	public void nextRecord()
	{
		if( records != null )
		{
			// The bound is the page end, clamped to the record count. Past it, recordCurrentField
			// becomes -1, so getField returns "<*>" until a page move or reset.
			if( pageCurrentRecord + 1 < getCurrentPageLastRecord() )
			{
				pageCurrentRecord++;
				recordCurrentField = 0;
			}
			else
				recordCurrentField = -1;
		}
	}
	
	public void nextRecord(int n)
	{
		if( records != null )
		{
			if( pageCurrentRecord + n < getCurrentPageLastRecord() )
			{
				pageCurrentRecord += n;
				recordCurrentField = 0;
			}
			else
				recordCurrentField = -1;
		}
	}
	
	/**** RECORD CONTROL  *////////////////////////////////
	
	public boolean isFirstRecord()
	{
		// Checks the absolute position across all records, not the position within the page.
		if( pageCurrentRecord == 0 )
			return true;
		else
			return false;
	}
	
	public boolean isLastRecord()
	{
		if( pageCurrentRecord == ( ( records.size() - 1 ) ) )
			return true;
		else
			return false;
	}
	
	public boolean isFirstPage()
	{
		if( getCurrentPage() == 1 )
			return true;
		else
			return false;
	}
	
	public boolean isLastPage()
	{
		if( getCurrentPage() == getNumberPages() )
			return true;
		else
			return false;
	}
	
	/**
	 * @return posizione (a partire da 1) del record corrente
	 */
	public int getCurrentPosition()
	{
		return pageCurrentRecord + 1;
	}
	
	/**** COLUMNS CONTROL *////////////////////////////////
	
	public String getTitleColumn(int col)
	{
		return selectExprs[col];
	}
	
	////////////////////////////////////////////////////////
	
	/**
	 * @return il campo successivo del record corrente, oppure "&lt;*&gt;" se non disponibile
	 */
	public String getNextField()
	{
		String f = "<*>";
		if( records != null )
		{
			// Advances the field cursor and, unlike getField, returns the raw value without
			// passing it through accessibleHTML.
			if( ( recordCurrentField != -1 ) && ( recordCurrentField < getNumberFields() ) )
			{
				String[] rec = (String[]) records.get( pageCurrentRecord );
				f = rec[ recordCurrentField ];
				recordCurrentField++;
			}
		}
		return f;
	}
	
	public String getField(int numField)
	{
		String f = "<*>";
		if( records != null )
		{
			// Does not move the field cursor; only a value of -1 blocks reading.
			if( ( recordCurrentField != -1 ) && ( numField >= 0 ) && ( numField < getNumberFields() ) )
				f = getCurrentRecordField( numField );
		}
		return f;
	}
	
	public String getField(String nameField)
	{
		return getField( getColumnIndex( nameField ) );
	}

	/**
	 * Riporta l'oggetto allo stato iniziale, senza record e senza campi.
	 */
	public void reset()
	{
		setDefaultRecordForPage();
		// After loading, positions stay at -1 until resetPrinting or setRecordForPage sets them to
		// 0.
		pageFirstRecord = -1;
		pageCurrentRecord = -1;
		recordCurrentField = -1;
		numFields = 0;
		numHiddenFields = 0;
		numKeyFields = 0;
		records = null;
	}
	
	public void resetPrintingPage()
	{
		if( records != null )
		{
			// Moves back to the current page's first record and keeps the page itself.
			pageCurrentRecord = pageFirstRecord;
			recordCurrentField = 0;
		}
		else
		{
			pageFirstRecord = -1;
			pageCurrentRecord = -1;
			recordCurrentField = -1;
		}
	}
	
	public void resetPrinting()
	{
		if( records != null )
		{
			pageFirstRecord = 0;
			pageCurrentRecord = 0;
			recordCurrentField = 0;
		}
		else
		{
			pageFirstRecord = -1;
			pageCurrentRecord = -1;
			recordCurrentField = -1;
		}
	}
	
	/**
	 * Ritorna il vettore dei valori del campo indicato per i record della pagina corrente.
	 * Dopo la costruzione del vettore provvede a resettare il puntatore.
	 * @return il vettore dei valori del campo
	 */
	public Vector exportFieldValue(int numField)
	{
		Vector fldValues = null;
		if( records != null )
		{
			if( ( numField >= 0 ) && ( numField < getNumberFields() ) )
			{
				fldValues = new Vector();
				// The cursor starts at the page's first record and is reset again afterwards, so
				// any earlier position inside the page is lost.
				resetPrintingPage();
				for( int i = getCurrentPageFirstRecord(); i <= getCurrentPageLastRecord(); i++ )
				{
					fldValues.add( getField( numField ) );
					nextRecord();
				}
				resetPrintingPage();
				return fldValues;
			}
		}
		return fldValues;
	}
	
	/**
	 * Ritorna il vettore dei valori del campo indicato per i record della pagina corrente.
	 * Dopo la costruzione del vettore provvede a resettare il puntatore.
	 * @return il vettore dei valori del campo
	 */
	public Vector exportFieldValue(String nameField)
	{
		return exportFieldValue( getColumnIndex( nameField ) );
	}
	
	/**
	 * Predispone l'output dei campi (visibili) di tutte le pagine, applicando il comando [resetPrinting] prima e dopo.
	 */
	public String toString()
	{
		// Starts from page 1 and ends with resetPrinting, so the caller's page and record position
		// are lost.
		resetPrinting();
		String outObject = "Numero di elementi = " + getNumberRecords() + "\r\n";
		outObject += "[";
		for( int f = 0; f < getNumberFields(); f++ )
				outObject += ( ( f == 0 ) ? "" : ", " ) + getTitleColumn( f );
		outObject += "]\r\n";
		for( int p = 0; p < getNumberPages(); p++ )
		{
			outObject += "[" + "Pagina " + ( p + 1 ) + "\r\n";
			for( int r = 0; r < getRecordInCurrentPage(); r++ )
			{
				outObject += "(";
				for( int f = 0; f < getNumberFields(); f++ )
						outObject += ( ( f == 0 ) ? "" : ", " ) + getField( f );
				outObject += ")\r\n";
				nextRecord();
			}
			outObject += "]\r\n";
			nextPage();
		}
		resetPrinting();
		return outObject;
	}
	
	public void setWebField(boolean web)
	{
		this.visualAsWebField = web;
	}
	
	protected String getCurrentRecordField(int numFld)
	{
		String[] rec = (String[]) records.get( pageCurrentRecord );
		// Values pass through StringUtils.accessibleHTML unless setWebField(false) was called.
		return ( visualAsWebField ) ? StringUtils.accessibleHTML( rec[ numFld ] ) : rec[ numFld ];
	}
	
	private void setDefaultRecordForPage()
	{
		defaultRecordForPage = true;
		recordForPage = -1;
	}
	
	/**
	 * Dato il nome di campo restituisce l'indice per accedere al valore,
	 * cercandolo tra i nomi contenuti nel vettore selectExprs.
	 * @param nameField nome di campo
	 * @return l'indice associato al campo ( = -1 se il campo non è presente)
	 */
	private int getColumnIndex(String nameField)
	{
		String checkField = null;
		// caso sensitive o non case sensitive ?
		if( isCaseSensitive )
			checkField = nameField;
		else
			checkField = nameField.toUpperCase();
		boolean trovato = false;
		int i = 0;
		// The first match wins. On a miss, -1 is returned and the known names are logged.
		while( !trovato && ( i < selectExprs.length ) )
		{
			if( ( ( isCaseSensitive ) ? selectExprs[ i ] : selectExprs[ i ].toUpperCase() ).equals( checkField ) )
				trovato = true;
			else
				i++;
		}
		if( !trovato )
		{
			i = -1;
			String campiSelect = "[";
			for( int j = 0; j < selectExprs.length; j++ )
				campiSelect += ( j == 0 ? "" : "," ) + selectExprs[ j ];
			campiSelect += "]";
			Logger.write( this, "Errore nel reperire " + nameField + ( isCaseSensitive ? "(CaseSensitive)" : "(NOT CaseSensitive)" ) + " in " + campiSelect );
		}
		return i;
	}
}
