package it.cise.sql.query;

/**
 * Alla Factory si richiede di creare l'oggetto Element giusto in base al tipo
 * di campo passato
 *
 */
final class ElementFactory
{
	
	/**
	 * Il metodo puo' creare una {@link Constant} o un {@link Field}
	 * a seconda del tipo di {@link Element} da creare
	 * 
	 * @param e Il campo deve rappresentare un <b>nome tabella.nome campo</b>,
	 * un <b>solo nome campo</b> o una <b>costante</b> (numerica o stringa)
	 * 
	 * @return L'elemento creato dalla factory.
	 * 
	 * @throws MalformedElementException se il tipo di campo non e' corretto
	 */
	public static Element createElement( String e ) throws MalformedElementException
	{
		// The constant test comes first, so "100" and "'abc'" become Constants. Anything else,
		// including null, goes to Field, which rejects null with MalformedElementException.
		if ( Constant.isConstant( e ) )
			return new Constant( e );
		else
			return new Field( e );
	}
}
