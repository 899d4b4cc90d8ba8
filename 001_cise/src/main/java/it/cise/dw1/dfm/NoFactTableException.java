package it.cise.dw1.dfm;

/**
 * Risulta impossibile individuare la FactTable che contiene la misura
 * specificata, come supporto per gestioni fact table / measure
 */
public class NoFactTableException
	extends java.lang.Exception
{
	/** Default */
	public NoFactTableException()
	{
		// Thrown by Measure.availableIn. This form leaves the message null.
		super();
	}
	/** inizializza l'oggetto con un messaggio diverso da quello di default */
	public NoFactTableException(String msg)
	{
		super(msg);
	}	
}
