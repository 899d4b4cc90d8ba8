package it.cise.structures.preview;

import it.cise.structures.filler.Filler;

import java.util.Vector;
import java.util.regex.Matcher;

public final class Row<F> extends Vector<F> implements Filler
{

	private static final long serialVersionUID = 3500951767350972133L;
	private Pager<F> source;
	
	public Row(Pager<F> p)
	{
		super();
		this.source = p;
	}
	
    public F getField(int numField)
    {
        return get( numField );
    }
    
    public F getField(String nameField) throws NoSuchFieldException,UnsupportedOperationException
    {
    	return get( source.fieldIndex( nameField ) );
    }
	
	/**
	 * Sostituisce nel testo i segnaposto [NOME_CAMPO] con i valori della riga.
	 * @param text testo con i segnaposto
	 * @param complete se <b>true</b> rimuove anche i segnaposto non sostituiti
	 * @return il testo elaborato
	 */
	public String fill(String text, boolean complete)
	{
		String textElab = text;
		for( String nameField : source.getNameFields() )
			try
			{
				// Names come from getNameFields, so placeholders must be uppercase when the pager
				// is not key sensitive. quoteReplacement keeps any $ and \ in the values literal.
				textElab = textElab.replaceAll( "\\[" + nameField + "\\]", Matcher.quoteReplacement( getField( nameField ).toString() ) );
			}
			catch( NoSuchFieldException nsfe )
			{
				// i nomi provengono dal Pager stesso: campo sempre presente
			}
		if( complete )
			textElab = textElab.replaceAll( "\\[.*?\\]", "" );
		return textElab;
	}
	
	@Override
	public String fill(String text)
	{
		return fill( text, true );
	}
	
}
