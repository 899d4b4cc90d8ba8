/*
 * Record whose structure is a CounterTableRecord, so each insert first fills a single-field
 * primary key as a counter.
 */
package it.cise.db;

import it.cise.db.jdbc.DBConnectPool;

public class CounterRecord extends Record {
    private static final long serialVersionUID = -2615077266981649595L;

    public CounterRecord(String tabella){
        super(tabella);
    }

    public CounterRecord(String tabella,  DBConnectPool conn){
        super(tabella,  conn);
    }

    protected CounterRecord(Record recordTemplate){
        super(recordTemplate);
    }
    @Deprecated protected CounterRecord(String table, Record recordTemplate){
        super(table, recordTemplate);
    }
    /**
     * Overrides Record's factory; getStruttura calls it lazily, only while no structure exists.
     */
    @Override
    protected TableRecord newInstanceStruttura()
    {
        return new CounterTableRecord(this);
    }
}
