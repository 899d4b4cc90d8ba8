/*
 * Plain holder of one column's name, type, digits, nullability and default value; toString joins
 * them, comma-separated, in quotes.
 */
package it.cise.db;

/**
 * informazioni sui campi di una tabella
 */
class FieldInfo
{
	public String name;
	public short type;
	public int digits;
	public boolean nullable;
	public String defaultValue;

    @Override public String toString()
    {
        return "\""+name+","+type+","+digits+","+nullable
                +","+defaultValue+"\"";
    }
}
