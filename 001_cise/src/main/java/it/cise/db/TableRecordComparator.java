package it.cise.db;

import it.cise.structures.field.CompareFieldConfig;
import it.cise.structures.field.FieldListComparator;

/** Questa classe accetta un'array <code>FieldConfig.comparableField[]</code> in cui
 *  e' possibile specificare, per ogni campo, una precedenza
 *  (la differenza tra le precedenze viene utilizzata per il calcolo delle sostituzioni
 *  necessarie per rendere i Record identici).<br> La funziona di comparazione nativa e'
 *  quella di <code>java.lang.String</code><br> Se la classe estesa prevede differenti tipi o
 *  comparazioni i metodi <code>compare</code> devono essere sovrascritti.<br>
 */
class TableRecordComparator extends FieldListComparator<TableRecord>{
    /** Costruttore
     *@param fieldToCompare serie dei campi da confrontare (@see comparableField)
     */
    public TableRecordComparator(CompareFieldConfig[] fieldToCompare) {
        // Field precedences come from the config array; per the class comment, the gap between
        // precedences sets the substitution count.
        super(fieldToCompare);
    }

    /** Costruttore
     *@param fields campi da confrontare con lo stesso ordine di precedenza
     */
    public TableRecordComparator(String ... fields) {
        // Every field named here gets the same precedence.
        super(fields);
    }


    /** Aggiunge un controllo che prevede che le tabelle a cui il record si riferisce
     *  siano le stesse
     *  @param  r1 primo record da confrontare
     *  @param  r2 secondo record da confrontare
     *  @return -1 (r1 viene prima di r2), 0 (i due record sono equivalenti), 1 (r2 viene prima di r1)
     *  @exception ClassCastException i due record da confrontare sono relativi a tabelle differenti
     */
    public int compare(TableRecord r1,TableRecord r2)throws ClassCastException{
        // Records of different tables are never compared field by field; a table mismatch throws
        // instead of returning an order.
        if (r1.getTabella().equals(r2.getTabella())) {
            try{
                return super.compare(r1,r2);
            }catch(ClassCastException e){
                // Rethrown with the shared table name, so a field-level failure can be told apart
                // from the table mismatch below.
                throw new ClassCastException("I 2 record sono relativi alla stessa tabella ("+r1.getTabella()+")."+e.getMessage());
            }
        }else throw new ClassCastException("Si cerca di equiparare 2 Record relativi a tabelle di diverse: "+r1.getTabella()+" e "+r2.getTabella());
    }

}
