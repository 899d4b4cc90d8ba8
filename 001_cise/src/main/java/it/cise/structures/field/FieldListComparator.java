/*
 * Orders FieldList objects by a sequence of field configurations, each giving a field name, a
 * direction and a null placement. compare walks the keys in order, reads each named value from
 * both lists as a Comparable, and stops at the first key that differs. A field missing from either
 * list is reported as ClassCastException.
 */
package it.cise.structures.field;

import it.cise.util.order.DirectionOrdering;
import it.cise.util.order.NullOrderType;

import java.util.Comparator;

public class FieldListComparator<L extends FieldList> implements Comparator<L> 
{
    //campi per cui vertrà eseguita la comparazione
    private CompareFieldConfig[] campi;
    
    public FieldListComparator(CompareFieldConfig[] fieldToCompare)
    {
	if (fieldToCompare != null)
	    this.campi= fieldToCompare;
	else
	    throw  new NullPointerException("Il vettori dei campi di comparazione non può essere nullo");
    }
    
    public FieldListComparator(String[] fields)
    {
	if (fields != null)
	{
	    CompareFieldConfig[] conf= new CompareFieldConfig[fields.length];
	    
	    for (int i=0; i < fields.length; i++)
	    {
		conf[i]= new CompareFieldConfig(fields[i]);
	    }
	    this.campi= conf;
	}
	else
	    throw  new NullPointerException("Il vettori dei campi di comparazione non può essere nullo");
    }
    
    public int compare(L l1, L l2) throws ClassCastException
    {
	int equality= 0;
	int i=0;
	// The loop stops at the first non-zero result. If every key ties, or no keys are configured,
	// it returns 0.
	while (equality == 0 && i < campi.length)
	{
	    String nome= campi[i].getField();
	    DirectionOrdering direction= campi[i].getDirection();
	    NullOrderType nullsPos= campi[i].getNullPosition();
	    try
	    {
		// A value that does not implement Comparable fails here with ClassCastException. A
		// non-nullable field that was never set throws NullValueException from getValue.
		Comparable c1= (Comparable) l1.getField(nome).getValue();
		Comparable c2= (Comparable) l2.getField(nome).getValue();

		if (c1 == null)
		{
		    if (c2 == null)
		    { //null == null: uguali su questo campo, si passa al successivo
			// On the last key the lists are equal; a Relation keeps such records apart itself.
			equality= 0;
		    }
		    else
			//null < valore
			equality= (nullsPos == NullOrderType.NULLS_FIRST ? -1 : 1);
		}
		else
		{
		    if (c2 == null)
			equality= (nullsPos == NullOrderType.NULLS_FIRST ? 1 : -1);
		    else
			equality= c1.compareTo(c2);
		}

		// The direction flip also applies to null outcomes. With NULLS_FIRST and DESCENDING, a
		// null c1 against a value gives -1, which is negated to 1, so the null sorts after the
		// value.
		if (equality != 0)
		{
		    equality= direction ==  DirectionOrdering.ASCENDING ? equality : -(equality);
		}
		else
		    i++;
	    }
	    catch (NoSuchFieldException e)
	    {
		throw new ClassCastException("Una delle 2 liste non contiene il campo "+nome);
	    }	
	}
	return equality;
    }
}
