package it.cise.db;

import it.cise.db.jdbc.DBConnectPool;

/**
 * <b>Scopo:</b> Rappresenta una Key per la cache delle tabelle (Table).
 * <b>Spiegazione :</b> Rappresenta una Key per la cache delle tabelle (Table).
 */
class TableKey
{
	private DBConnectPool pool;
	private String table;
	public TableKey(String table, DBConnectPool pool)
	{
		this.pool = pool;
		this.table = table;
	}
	
	public int hashCode() {return toString().hashCode();}
	public boolean equals(Object obj)
	{
		if (obj instanceof TableKey)
		{
			TableKey tk = (TableKey)obj;
			if (this.table.equals(tk.table) &&
					this.pool.getName().equals(tk.pool.getName()))
				return true;
			else
				return false;
		}
		else
			throw new IllegalArgumentException ("Impossibile paragonare un TableKey con un " + obj.getClass());
	}
	public String toString() {return this.table + "[HOST:" + pool.getDatabase().getDbms().getHost() + ", DB:" + pool.getDatabase().getName() + "]";}
}
