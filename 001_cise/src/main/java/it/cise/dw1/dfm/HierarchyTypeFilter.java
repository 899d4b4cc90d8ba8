package it.cise.dw1.dfm;

import java.sql.Types;

import cise.utils.Logger;

import it.cise.db.field.DBFormatter;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.sql.query.InvalidOperatorException;
import it.cise.sql.query.SQLOperator;
import it.cise.structures.field.Field;
import it.cise.structures.field.FieldFactory;
import it.cise.structures.field.NullValueException;

/**
   Vincolo per HierarchyType basato sulla presenza di un attributo specificato 
 con un valore specificato. Se viene specificata una gerarchia (hierarchy), essa
 verra' utilizzata qualunque sia l'hierarchy che si avrebbe individuato
 (@see it.cise.dw1.dfm.HierarchyTypeConstraint#lock)
*/
public class HierarchyTypeFilter extends HierarchyTypeAttribute
{
	/* valore per il filtro */
	private String valore;

	/* operatore utilizzato tra il valore e l'attributo */
	private int operatore;

	/* operatore predefinito tra il valore e l'attributo */
	private final int DEFAULT_OPERATOR = SQLOperator.OPERATOR_EQUALS;


	public HierarchyTypeFilter(HierarchyType h, Attribute attrdim, String value)
		throws NullPointerException, AttributeNotInHierarchyException
	{
		super(h, attrdim);
		
		// formatValue needs attributo and its pool, so it must run after super. valore is null if
		// formatting failed.
		valore = formatValue(value);
		// The default code is not passed through SQLOperator.validOperator.
		operatore = DEFAULT_OPERATOR;
	}
	
	
	/** 
		l'operatore deve verificare il metodo SQLOperator.validOperator() per l'utilizzo
		e con il quale si accede alle specifiche stringhe con SQLOperator.getOperator()
	*/
	public void setOperator(int op) throws InvalidOperatorException
	{
		// An invalid code throws and leaves the previous operator unchanged.
		if (SQLOperator.validOperator(op))
			operatore = op;
		else
			throw new InvalidOperatorException("L'operatore impostato non \u00e8 disponibile");
	}
	
	/**
 		@return l'operatore/String utilizzato nel filtro
	*/
	public String getOperator()
	{
		try
		{
			return SQLOperator.getOperator(operatore);
		}
		catch(InvalidOperatorException e)
		{
			e.printStackTrace();
			Logger.write("L'errore precdente non dovrebbe succedere perch\u00e8 la validit\u00e0 dell'operatore viene controllata in setOperator()");
		}
		// Reached only if the stored code has no mapping, so callers get null.
		return null;
	}
	
	/**
		il valore utilizzato nel filtro specificato in formato stringa
		@return valore associato al campo nel filtro
	*/
	public String getValue()
	{
		return valore;
	}
	
	public String toString()
	{
		String out = "HTF "+tipo;
		out += " per (" + attributo + " = " + valore + ")";
		if (isLocked())
			out += " su FT ";
		out+= " : [";
		Hierarchy[] hs = getHierarchies();
		if (hs != null)
			for (int i=0; i<hs.length; i++)
				out += " ** gerarchia " + (i+1) + "** " + hs[i];
			// Runs whether or not hs is null. Only the loop belongs to the if.
			out+= "]";
		return out;
	}
	
	/**
		ottiene il pool di connessione dell'attributo per la formattazione
		del valore in base al tipo di database
	*/
	private DBConnectPool getPool() throws NoAssignedPoolException
	{
		return getAttribute().getPool();
	}
	
	
	/** 
 		effettua una corretta impostazione del formato interno del valore
		in funzione del formato valido per l'attributo e del database in uso

		@return
		  la stringa di valore del filtro corrispondente al tipo di dato dell'attributo
	*/
	private String formatValue(String v)
	{	
		try
		{	
			// Data type "V" maps to VARCHAR and any other value to DECIMAL. getTipoDato must not
			// return null here.
			Field field = FieldFactory.createField(attributo.getTipoDato().equals("V")? 
												   			Types.VARCHAR : 
															Types.DECIMAL, 
												   	0, "support", true, false, null);
			field.setValue(v);
	
			DBFormatter formatter;
			// The text form of the value follows the DBMS of the attribute's pool.
			formatter = getPool().getDatabase().getDbms().getFormatter();
			return formatter.getStringValue(field);
		}
		catch (NullValueException e)
		{	
			e.printStackTrace();
			Logger.write("L'errore precedente non dovrebbe succedere perch\u00e8 i null sono ammessi nel valore");
		}
		catch(NoAssignedPoolException e)
		{
			e.printStackTrace();
			Logger.write("L'errore precedente non dovrebbe succedere perch\u00e8 il pool dovrebbe essere inizializzato nell'attributo");
		}
		// Only the two caught exceptions give null. Any other exception propagates.
		return null;
	}

}
