package it.cise.structures.field;

/**
 * Base of all typed fields. It holds a name, nullability, an optional default and a Value
 * container, and tracks the last saved value so changes since save() can be detected. Subclasses
 * convert input in parseValue.
 */
public abstract class Field
{
    protected boolean nullable;
    protected boolean hasDefault;
    protected Object defaultValue;
    protected String name;
    protected Value value;

    protected Object lastSavedValue;
    private boolean forcedModification;

    /**
     * Crea un nuovo campo
     * @param value contenitore del valore del campo
     * @param name nome del campo
     * @param nullable indica se per il campo può non essere presente un valore
     */
    public Field(Value value, String name, boolean nullable)
    {
	this(value, name, nullable, false, null);
    }
    

    /**
     * The default is converted with parseValue while the subclass constructor has not yet run, so
     * parseValue must not depend on subclass instance state. A default that fails conversion
     * becomes null instead of aborting construction.
     */
    public Field(Value value, String name, boolean nullable, boolean hasDefault, Object defaultValue) throws ClassCastException
    {
	this.name= name;
	this.nullable= nullable;
	this.hasDefault= hasDefault;
	if (hasDefault)
	    try
	    {
		this.defaultValue= parseValue(defaultValue);
	    }
	    catch (Exception e)
	    // per non far sollevare eccezioni durante la costruzione dell'oggetto
	    {
		this.defaultValue= null;
	    }
	else
	{
	    this.defaultValue= null; 
	}
	
	this.value= value;
	this.lastSavedValue= null;
	this.forcedModification= false;
    }

    /**
     * Verifica se il campo è stato modificato rispetto all'ultimo salvataggio. Se non si
     * è mai fatto alcun salvataggio il campo risulta modificato se il suo valore è
     * diverso da null. Il confronto con l'ultimo valore salvato avviene per riferimento;
     * il campo risulta modificato anche dopo una chiamata a touch().
     * 
     * @return true se il campo è stato modificato rispetto all'ultimo valore salvato,
     *         false altrimenti
     */
    public boolean isModified()
    {
	// This compares references. An equal but distinct object still counts as modified. A
	// never-saved field whose value is null counts as unmodified.
	return (forcedModification || value.get() != lastSavedValue);
    }
    

    /**
     * Restituisce la presentazione del campo conformemente al formato "nome separator valore"
     * @param separator 
     * @return la presentazione del campo
     */
    public String getNameAndValue(String separator) throws NullValueException 
    {
	return getName() + separator +  getValue();
    }
    
    public boolean equals(Object obj)
    {
	if (obj instanceof Field)
	{
	    Field otherObj= (Field) obj;
	    return (this.nullable == otherObj.nullable &&
		    this.hasDefault == otherObj.hasDefault && 
		    ((defaultValue == null && otherObj.defaultValue == null) || (defaultValue != null && defaultValue.equals(otherObj.defaultValue))) &&
		    this.name.equals(otherObj.name) &&
		    ((this.value == null && otherObj.value == null) || (value != null && this.value.equals(otherObj.value))));
	}
	else
	    return false;
    }
    
    /**
     *@see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Hashes the name only. This stays consistent with equals, because equal fields always
        // have equal names.
        return this.name.hashCode();
    }
    
    public String toString()
    {
        String strField= null;
        try
        {
            strField= "("+getClass()+": "+ getNameAndValue(", ")+")";
        }
        catch (NullValueException nie)
        {
            // This fallback is reached when a non-nullable field has no value yet.
            strField= "("+getClass()+": "+ getName()+", ** NULL not init **)";
        }
        return strField;
    }

    /**
     * Restituisce il nome associato al campo
     * @return il nome associato al campo
     */
    public String getName()
    {
	return name;
    }

    public Object getValue() throws NullValueException
    {
	// Only non-nullable fields reject a null read; nullable fields just return null.
	if (!this.nullable && value.get() == null)
	{
	    throw new NullValueException("Tentativo di accesso ad un campo nullable non ancora inizializzato: "
		    + getName());
	}
	return value.get();
    }

    public String getValueAsString() throws NullValueException
    {
	Object valueTmp= getValue();
	String valueStr= null;
	if (valueTmp != null)
	    valueStr= valueTmp.toString();
	return valueStr;
    }

    /**
     * Forza il modificarsi del campo al quale si riferisce... ciò avviene per
     * consentire di salvare dei riferimenti a oggetti (se si ha un riferimento ad un
     * oggetto contenuto all'interno di un campo non si può fare un setValue o altro (per
     * via del parseValue) ma si può controllare se un oggetto al quale si ha un
     * riferimento era stato precedentemente manipolato (ad es. invocando un suo
     * setDirty)
     */
    public void touch()
    {
	this.forcedModification= true;
    }

    public abstract Object parseValue(Object value) throws ClassCastException;

    /**
     * Ripristina il campo con il valore dell'ultimo save
     */
    public void reset()
    {
	// The value is restored only when it differs from the saved one or touch() was called. The
	// touch flag is cleared in every case.
	if (this.isModified())
	    value.set(lastSavedValue);
	forcedModification= false;
    }

    /**
     * Salva il campo. Se il campo è già stato salvato non accade niente.
     * 
     * @return true se il salvataggio è stato concretizzato, false altrimenti (se
     *         il campo è già stato salvato non occorre far nulla)
     */
    public boolean save()
    {
	boolean salvato= false;
	if (isModified())
	{
	    // Keeps the current reference, not a snapshot. In-place changes to that object are
	    // therefore invisible to isModified, which is what touch() is for.
	    lastSavedValue= value.get();
	    forcedModification= false;
	    salvato= true;
	}
	return salvato;
    }

    public void setValue(Object value) throws NullValueException, ClassCastException
    {
	if (value == null && !this.nullable)
	{
	    throw new NullValueException("Tentativo di settare a null un campo non nullable: "
		    + this);
	}
	else
	{
	    // If the same reference is already held, parsing is skipped. A ClassCastException from
	    // parseValue leaves the old value in place.
	    if (this.value.get() != value)
		this.value.set(parseValue(value));
	}
    }

    public void setNull() throws NullValueException
    {
	try
	{
	    // Only the ClassCastException is swallowed. A non-nullable field still throws
	    // NullValueException.
	    setValue(null);
	}
	catch (ClassCastException cce)
	{}
    }

    public void setDefault() throws FieldWithoutDefaultException
    {
	if (hasDefault)
	{
	    try
	    {
		// This throws when hasDefault is set but the stored default is null on a non-nullable
		// field, for example when the default failed to parse. The value is left unchanged and
		// the field counts as having no default.
		setValue(this.defaultValue);
	    }
	    catch (NullValueException nie)
	    {
		throw new FieldWithoutDefaultException("Default NULL su un campo non nullable: " + getName());
	    }
	}
	else
	{
	    throw new FieldWithoutDefaultException("Tentativo di impostare il default su un campo che non ha un valore di default");
	}
    }
}
