package it.cise.structures.field;

import cise.utils.Logger;
import cise.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * An ordered list of fields plus a name index. The index and the name list are rebuilt lazily on
 * the first access after init(List).
 */
public class FieldList
{
    private List<Field> fieldsList;
    private List<String> fieldNames;
    private boolean initialized;
    private Hashtable<String, Field> fieldsTable;//tabella dei campi: la chiave è il nome del campo
        
    protected FieldList()
    {
	// A null list leaves fieldsList unset. Then init() builds nothing and the field table stays
	// null, so init(List) must be called before any lookup.
	this((List) null);
    }
    
    public FieldList(Field[] fields)
    {
	// The array is copied into a growable list, so substituteField can remove and add on it.
	this(fields != null ? new ArrayList<Field>(Arrays.asList(fields)) : null);

    }

    public FieldList(List<Field> fields)
    {
        init(fields);
	this.initialized= false;
    }
   
    
    protected boolean isInitialized()
    {
        return initialized;
    }

    //si può fare qurta operazione visto che si consente di cambiare il field o il field names
    protected void init()
    {
        // With duplicate names, the table keeps the later field, but fieldNames lists the name
        // twice.
        if (!this.initialized && fieldsList != null)
	{	    
	    this.fieldNames= new ArrayList<String>();
	    this.fieldsTable= new Hashtable<String, Field>();
	    for (Field f : fieldsList)
		{
		    String name= f.getName();
		    fieldNames.add(name);
		    fieldsTable.put(name, f);
		}
	    this.initialized=true;
	    return;
	}
    }

    public void init(List<Field> fields)
    {
        // A null argument is ignored and the current list is kept. The list is kept by reference,
        // not copied.
        if (fields != null)
	{
	    this.fieldsList= fields;
	    this.initialized= false;
	}
    }

    private Hashtable<String, Field> getFieldTable()
    {
	init();
	return fieldsTable;
    }
    public List<Field> getFields()
    {
	init();
	return fieldsList;
    }

    /**
     * Restituisce la lista dei field specificati in names
     * @param names 
     * @return la lista dei field specificati in names
     * @throws NoSuchFieldException
     */
    public List<Field> getFields(Collection<String> names) throws NoSuchFieldException
    {
	// Returns an empty list when names is null or the table is empty. Otherwise the first unknown
	// name throws.
	List<Field> fields= new Vector<Field>();
	if (names != null && getFieldTable().size() > 0)
	{
	    for (String n : names)
	    {
		fields.add(getField(n));
	    }
	    return fields;
	}
	else
	    return fields;
    }

    public List<String> getFieldNames()
    {
	init();
	return this.fieldNames;
    }

    public Field getField(String name) throws NoSuchFieldException
    {
	//testa anche in lowercase
	Field field= getFieldTable().get(name.toUpperCase()); 
	if (field == null)
	    field= getFieldTable().get(name.toLowerCase());
	
	if (field == null)
	    throw new NoSuchFieldException("Campo " + name + " non presente in " + this.toString());
	return field;
    }

    public Field getField(Locale locale, String name) throws NoSuchFieldException
    {
	Field field= null;
	
	try {
	    // Looks for a locale-specific variant first, e.g. "desc" with Locale.ITALY becomes
	    // "DESC_IT_IT" or "desc_it_it". It falls back to the plain name.
	    field= getField(name + "_" + locale.toString().toUpperCase());
	    } catch (NoSuchFieldException e)
	    {
		field= getField(name);
	    }
	    return field;
    }
    
    /**
     * Restituisce la lista dei field (della lista) in formato stringa
     * @return la lista dei field (della lista) in formato stringa
     */
    public String getNameList()
    {
	return StringUtils.stringFromArray(getFieldNames(), ", ");
    }
    
    /**
     * Restituisce la lista dei valori dei field (della lista) in formato stringa
     * @return la lista dei valori dei field (della lista) in formato stringa
     * @throws NullValueException
     */
    public String getValueList() throws NullValueException
    {
	String[] valoriCampi= null;
	// With no fields, a null array is passed to stringFromArray.
	if (getFieldTable().size() > 0)
	{
	    List<String> nomi= getFieldNames();
	    valoriCampi= new String[nomi.size()];
	    for (int i= 0; i < nomi.size(); i++)
	    {
		// Values follow the fieldNames order; a null value gives a null entry.
		valoriCampi[i]= getFieldTable().get(nomi.get(i)).getValueAsString();
	    }
	}
	return StringUtils.stringFromArray(valoriCampi, ", ");
    }

    /**
     * Restituisce una lista di stringhe in ognuna delle quali c'è un campo della lista nel formato "nome separator valore"
     * @return la lista di coppie field / valore in formato stringa (un field per stringa col formato "nome field = valore field | null")
     * @throws NullValueException 
     */
    public String getNameAndValues(String separator) throws NullValueException
    {
	String[] coppie= null;
	if (getFieldTable().size() > 0)
	{
	    List<Field> fields= getFields();
	    coppie= new String[fields.size()];
	    for (int i= 0; i < coppie.length; i++)
	    {
		coppie[i]= fields.get(i).getNameAndValue(separator);
	    }
	}
	return StringUtils.stringFromArray(coppie, ", ");
    }
    
    public boolean equals(Object obj) 
    {
	if (obj instanceof FieldList)
	{
	    FieldList otherObj= (FieldList) obj;
	    List<Field> myFields= getFields();
	    List<Field> objFields= otherObj.getFields();
	    
	    // Equality depends on order: the sizes must match and the fields must be equal position by
	    // position.
	    boolean uguali= (myFields.size() == objFields.size()) ;
	    if (uguali)
	    {//-- controllo elemento per elemento
		for (int i=0; uguali && i < myFields.size(); i++)
		{
		    uguali= uguali && myFields.get(i).equals(objFields.get(i));
		}
	    }	    
	    return uguali;
	}
	else
	    return false;
    }
    
    /*
     * somma degli hash dei campi della lista
     * *@see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
	// Sum of the fields' name hashes. Overflow wraps around as in plain int arithmetic.
	int code= 0;
	
	List<Field> fields= this.getFields();
	for (Field f : fields)
	{
	    code+= f.hashCode();
	}
       return code;
    }
    
    public String toString()
    {
        return (getFieldTable().size() > 0 ? getFields().toString() : "");
    }

    /**
     * Imposta i campi del peer secondo i valori specificati nella mappa indicata come parametro
     * @param values mappa contenente i valori da impostarvi
     */
    public void setFields(Map<String, Object> values) throws NoSuchFieldException, NullValueException
    {
	if (values != null)
	{
	    Set<String> fNames= values.keySet();
	    for (String fieldName : fNames )
	    {
		try
		{
		    setField(fieldName, values.get(fieldName));
		} catch (NoSuchFieldException e)
		{
		    resetNamedValues(fNames);
		    throw new NoSuchFieldException(e.getMessage());
		}
		catch (NullValueException ne)
		{
		    // Before rethrowing, restores every field named in the map to its last saved value.
		    resetNamedValues(fNames);
		    throw new NullValueException(ne.getMessage());
		}
	    }
	}
    }
    
    /**
     * Imposta i campi del peer secondo quelli presenti nella lista specificata
     * @param fields lista contenente i campi da inserirvi
     */
    public void setFields(List<Field> fields) throws NoSuchFieldException, NullValueException
    {
	if (fields != null)
	{
	    for (Field f : fields )
	    {
		try
		{
		    // Reading a non-nullable source field with no value throws NullValueException here,
		    // which propagates without any reset.
		    setField(f.getName(), f.getValue());
		} catch (NoSuchFieldException e)
		{
		    resetNamedValues(new FieldList(fields).getFieldNames());
		    throw new NoSuchFieldException(e.getMessage());
		} 
	    }
	}
    }	
    
    public void setField(String name, Object value) throws NoSuchFieldException, ClassCastException, NullValueException
    {
	Field fld= getField(name);
	fld.setValue(value);	
    }
    
    /**
     * Esegue la funzione FieldObject.reset() su tutti i campi specificati
     * @param fields
     */
    public void resetValues(Collection<Field> fields)
    {
	for (Field f : fields)
	{
	    f.reset();
	}
    }
    /**
     * Esegue la funzione FieldObject.reset() sui campi della lista nominati in names, ignorando i nomi assenti
     * @param names
     */
    private void resetNamedValues(Collection<String> names)
    {
	for (String n : names)
	{
	    try
	    {
		getField(n).reset();
	    } catch (NoSuchFieldException e)
	    {}
	}
    }
    /**
     * Esegue la funzione FieldObject.reset() su tutti i campi
     */
    public void resetValues()
    {
	resetValues(getFields());
    }
    
    /**
     * Sostituisce un campo della lista con un altro avente lo stesso nome
     * @param oldField
     * @param newField
     * @throws IllegalArgumentException se i nomi dei campi sono diversi o se oldField non è presente nella lista
     */
    public void substituteField(Field oldField, Field newField)
    {
	
	if (this.fieldsList != null)
	{							
	    //sostituzione del campo
	    if (!oldField.getName().equals(newField.getName()))
	    {
		throw new IllegalArgumentException("Tentativo di sostituzione di campi con nome diverso: "+newField+" -> "+oldField);
	    }
	    // Removal matches with Field.equals. The replacement is appended at the end, so the order
	    // changes; fieldNames is not updated.
	    if (!fieldsList.remove(oldField))
		throw new IllegalArgumentException("Tentativo di sosituzione di un campo inesistente: "+oldField);
	    fieldsList.add(newField);
	    getFieldTable().put(oldField.getName(), newField);
	}
	
    }
    
    /**
     * Restituisce i campi della lista corrente che non sono presenti nella lista specificata (identificati tramite nome)
     * @param fieldsDiff lista dei campi da scartare
     * @return la lista corrente se fieldsDiff è null, null se non rimangono campi, altrimenti una nuova lista con i campi rimasti
     */
    public FieldList difference(FieldList fieldsDiff)
    {
	// Returns this list itself when the argument is null, and null when no fields remain. The
	// result follows the Hashtable key order, not the list order.
	if (fieldsDiff == null)
	    return this;
		
	List<String> diffFieldsNames= fieldsDiff.getFieldNames();
	Vector<Field> fieldsLeft= new Vector<Field>();
	for (String name : getFieldTable().keySet())
	{
	    Field currField= getFieldTable().get(name);
	    if (!diffFieldsNames.contains(currField.getName()))
	    {
		fieldsLeft.add(currField);
	    }	    
	}
	
	return (fieldsLeft.size() > 0 ?  new FieldList(fieldsLeft) : null);
    }
	
    /**
     * Effettua l'intersezione fra la FieldList attuale e quella specificata
     * @param fields
     * @return la corrente se fields è null
     */
    public FieldList intersection(FieldList fields)
    {
	// Returns this list itself when the argument is null, and null when nothing is shared. The
	// result follows the Hashtable key order.
	if (fields == null)
	    return this;
		
	List<String> intersectFieldsNames= fields.getFieldNames();
	Vector<Field> fieldsIntersect= new Vector<Field>();
	for (String name : getFieldTable().keySet())
	{
	    Field currField= getFieldTable().get(name);
	    if (intersectFieldsNames.contains(currField.getName()))
	    {
		fieldsIntersect.add(currField);
	    }	    
	}
	
	return (fieldsIntersect.size() > 0 ?  new FieldList(fieldsIntersect) : null);
    }
    
    public static void main(String[] args) throws Exception
    {
	LongField[] f= new LongField[2];
	f[0]= new LongField(new SimpleValue(), "f0", false);
	f[0].setValue(new Long(5));
	f[1]= new LongField(new SimpleValue(), "f1", true);
	f[1].setValue(new Long(6));
	FieldList fl= new FieldList(f);
	Logger.write(fl);
	
	LongField[] f2= new LongField[1];
	f2[0]= new LongField(new SimpleValue(), "f0", false);
	f2[0].setValue(new Long(5));
	
	FieldList fl2= new FieldList(f2);
	Logger.write(fl2);
	
	Logger.write(fl.difference(fl2));
	
    }
}
