-- Dati di prova: fatti per lo schema indicatori.xml e catalogo md_new (ddl/md_new.sql).
-- @H_FILE@ e' sostituito dal test con il percorso di indicatori.xml senza ".xml".
drop schema if exists mondrian_test cascade;
create schema mondrian_test;
create table mondrian_test.addetti (anno integer, addetti integer);
insert into mondrian_test.addetti select a, 100 + 10 * (a - 2000) from generate_series(2000, 2010) a;

insert into md_new.progetti values
	(1, 'mondrian_test', 'Progetto di prova', '@H_FILE@'),
	(2, 'mondrian_test', 'Secondo progetto', '@H_FILE@'),
	(3, null, 'Progetto senza indicatori', null);
insert into md_new.temi values (1, 'Lavoro', 'Mercato del lavoro', 1);
insert into md_new.argomenti values (10, 'Occupazione', null, 1, 1);
insert into md_new.fenomeni values (100, 'Addetti alle imprese', null, 10, 1);
insert into md_new.indicatori values (286, 'Addetti', 'mondrian_test'), (287, 'Imprese', 'mondrian_test');
insert into md_new.rel_fenomeni_indicatori values (100, 287, 2), (100, 286, 1);
insert into md_new.intervalli values (1, 2000, 2010), (2, 2005, 2010);
insert into md_new.indicatori_progetti (id_indicatore, id_progetto, descrizione, decimali, udm, validato, id_intervallo, nulltozero) values
	(286, 1, 'Addetti alle unita'' locali', 0, 'n.', 1, 1, 0),
	(287, 1, 'Imprese attive', 0, null, 0, 2, 0),
	(286, 2, 'Addetti alle unita'' locali', 0, 'n.', 1, 1, 0);
insert into md_new.cubi values (1, 'Indicatori', 1), (2, 'Archivio', 0);
insert into md_new.rel_indicatori_cubi values (286, 1, 2, 0), (286, 1, 1, 1), (286, 2, 1, 1);
insert into md_new.fonti values ('DOL', 'Dati occupazionali', 'Archivio delle unita'' locali');
insert into md_new.indicatoriprogetti_fonti values (286, 1, 'DOL'), (286, 2, 'DOL');
