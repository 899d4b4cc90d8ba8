/*
 * Abstract holder that a Field reads and writes through get and set. Equality and hash follow the
 * held object, and a null content hashes to -1.
 */
package it.cise.structures.field;

public abstract class Value
{

    public abstract Object get();

    public abstract void set(Object value); 

    
    public boolean equals(Object obj)
    {
	if (obj instanceof Value)
	{
	    Value otherObj= (Value) obj;
	    return (this.get() == null ? otherObj.get() == null : this.get().equals(otherObj.get()));
	}
	else
	    return false;
    }

    public int hashCode()
    {
	return (get() == null ? -1 : get().hashCode());
    }
   

}
