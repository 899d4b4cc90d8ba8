package it.cise.dw1.dfm;

/**
 * Risulta impossibile individuare la Misura per il filter di Evaluation
 */
public class NoMeasureException
	extends java.lang.Exception
{
	/** Default */
	public NoMeasureException()
	{
		// This form leaves the detail message null.
		super();
	}
	/** inizializza l'oggetto con un messaggio diverso da quello di default */
	public NoMeasureException(String msg)
	{
		super(msg);
	}	
}
