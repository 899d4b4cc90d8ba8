/*
 * Runs a short tour against the dwh database. It recreates schema esempio with a table and a
 * sequence, then inserts two Vendita records whose id is expected to come from the sequence. It
 * reads record 2 back by id, pages a Query one row per page, and prints dashboard CDL for the
 * amount read back. The order matters: the schema must exist before any insert, and the load
 * relies on the second insert having taken id 2.
 */
package it.cise.example;

import it.cise.db.CounterRecord;
import it.cise.db.SQLTransactionManager;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.DBPoolManager;
import it.cise.dw1.chart.cruscotti.Cruscotto;
import it.cise.dw1.chart.cruscotti.ModeChart;
import it.cise.sql.QueryPager;
import it.cise.sql.query.Query;
import it.cise.structures.preview.Page;
import it.cise.structures.preview.Row;

/**
 * Esempio d'uso della libreria sul database dwh di cise.properties: pool, record con chiave da
 * sequenza, select costruita con Query e paginata, cruscotto per un valore.
 */
public class Esempio
{
    /** Record della tabella esempio.vendite: la chiave id viene dalla sequenza esempio.id. */
    public static class Vendita extends CounterRecord
    {
        /**
         * Field names match the columns created in main; id is printed after insert, where it is
         * expected to hold the sequence value.
         */
        public Long id;
        public String prodotto;
        public Double importo;

        public Vendita(DBConnectPool pool)
        {
            // The table name is qualified with the schema that main creates, so the record can
            // only be used after that schema exists.
            super("esempio.vendite", pool);
        }
    }

    public static void main(String[] args) throws Exception
    {
        DBConnectPool pool = DBPoolManager.getInstance().getPool("it.cise.db.database.Dwh", "it.cise.db.user.Postgres");

        SQLTransactionManager sql = new SQLTransactionManager(Esempio.class, pool);
        // Dropping with cascade also removes the old sequence, so the new one starts again at 1
        // and the ids are 1 and 2.
        sql.executeCommandQuery("drop schema if exists esempio cascade");
        sql.executeCommandQuery("create schema esempio");
        sql.executeCommandQuery("create table esempio.vendite(id integer primary key, prodotto varchar(30), importo double precision)");
        sql.executeCommandQuery("create sequence esempio.id");

        String[] prodotti = { "mele", "pere" };
        // Parallel arrays: importi[i] is the amount for prodotti[i].
        double[] importi = { 120.5, 80.25 };
        for (int i = 0; i < prodotti.length; i++)
        {
            Vendita v = new Vendita(pool);
            v.prodotto = prodotti[i];
            v.importo = importi[i];
            v.insert();
            System.out.println("Inserita vendita " + v.id + ": " + v.prodotto);
        }

        Vendita letta = new Vendita(pool);
        // On a fresh sequence the second insert got id 2, so this loads pere with 80.25.
        letta.id = 2L;
        letta.load();
        System.out.println("Caricata vendita 2: " + letta.prodotto + ", " + letta.importo);

        Query q = new Query();
        q.addSelect("v.prodotto");
        q.addSelect("v.importo");
        q.addFrom("esempio.vendite", "v");
        q.addWhere("v.importo > 50");
        q.addOrderBy("v.prodotto");
        QueryPager pager = new QueryPager(pool);
        pager.set(q);
        // Both rows pass the filter (120.5 and 80.25 are over 50), so with page size 1 pages() is
        // expected to give two one-row pages, mele before pere.
        pager.setPageSize(1);
        System.out.println("Query: " + q.getQuery());
        // Counts rows across all pages; with one row per page this equals the page number.
        int n = 0;
        for (Page<String> page : pager.pages())
            for (Row<String> r : page)
                System.out.println("Pagina " + (++n) + ": " + r.getField("prodotto") + " " + r.getField("importo"));

        // letta.importo, 80.25 after the load above, is converted to text because chartCDL takes
        // string values.
        System.out.println(Cruscotto.chartCDL(ModeChart.NORMAL, null, "Importo", "0", "200", "100", "30",
                String.valueOf(letta.importo), 2));
    }
}
