-- Dati di prova: fatto 1 (nascite) con la gerarchia del tempo 6 e quella del luogo 3
create table md.dim_tempo (id_tempo NUMBER(10), anno NUMBER(4));
create table md.dim_luogo (id_luogo NUMBER(10), cod_istat NUMBER(6), comune VARCHAR2(50), provincia VARCHAR2(2));
create table md.ft_nascite (id_tempo NUMBER(10), id_luogo NUMBER(10), nati NUMBER(10,2), residenti NUMBER(10,2));
insert into md.dim_tempo values (1, 2001);
insert into md.dim_tempo values (2, 2002);
insert into md.dim_tempo values (3, 2003);
insert into md.dim_luogo values (1, 40012, 'Forlì', 'FC');
insert into md.dim_luogo values (2, 40007, 'Cesena', 'FC');
insert into md.ft_nascite values (1, 1, 20, 1000);
insert into md.ft_nascite values (2, 1, 25, 1000);
insert into md.ft_nascite values (3, 1, 36, 1200);
insert into md.ft_nascite values (1, 2, 30, 1000);
insert into md.ft_nascite values (2, 2, 35, 1000);
insert into md.ft_nascite values (3, 2, 40, 1000);

insert into md.fatti values (1, 'Nascite', 'md.ft_nascite');
insert into md.misure values (5, 'nati', 'Nati vivi', 0, null);
insert into md.misure values (7, 'residenti', 'Residenti', 0, null);
insert into md.misure values (9, 'emigrati', 'Emigrati', 0, null);
insert into md.fatti_misure values (1, 5);
insert into md.fatti_misure values (1, 7);
insert into md.gerarchie values (6, 'Anni', 'md.dim_tempo');
insert into md.gerarchie values (3, 'Comuni', 'md.dim_luogo');
insert into md.fattogerarchie values (1, 6, 'id_tempo', 'id_tempo');
insert into md.fattogerarchie values (1, 3, 'id_luogo', 'id_luogo');
insert into md.attributi (id_attributo, nome, campo, tipo_dato) values (23, 'Anno', 'anno', 'N');
insert into md.attributi (id_attributo, nome, campo, tipo_dato) values (6, 'Comune', 'comune', 'V');
insert into md.attributi (id_attributo, nome, campo, tipo_dato) values (7, 'Provincia', 'provincia', 'V');
insert into md.archi values (1, 23);
insert into md.archi values (2, 6);
insert into md.archi values (3, 7);
insert into md.percorsi values (1, 6);
insert into md.percorsi values (2, 3);
insert into md.percorsi_archi values (1, 1, 1);
insert into md.percorsi_archi values (2, 2, 1);
insert into md.percorsi_archi values (2, 3, 2);
insert into md.operatori values (1, 'SUM');
insert into md.operatori values (2, 'AVG');
-- SUM ammessa ovunque, AVG solo per i nati sugli anni
insert into md.misure_fattoger_operatori values (5, 1, 6, 1);
insert into md.misure_fattoger_operatori values (5, 1, 3, 1);
insert into md.misure_fattoger_operatori values (7, 1, 6, 1);
insert into md.misure_fattoger_operatori values (7, 1, 3, 1);
insert into md.misure_fattoger_operatori values (5, 1, 6, 2);

-- 8: natalita' con filtro salvato sull'anno; 9: filtro senza operatore; 10: misura in nessun fatto;
-- 11: nati, senza filtri
insert into md.indicatori (id_indicatore, nome, nome_breve, formula, decimali, crusc_tipo, crusc_mode)
  values (8, 'Natalita', 'Nat.', 'nati*1000/residenti', 3, 5, 'PR');
insert into md.indicatori (id_indicatore, nome, formula) values (9, 'Filtro errato', 'nati');
insert into md.indicatori (id_indicatore, nome, formula) values (10, 'Emigrazione', 'emigrati');
insert into md.indicatori (id_indicatore, nome, formula) values (11, 'Nati', 'nati');
insert into md.rel_indicatori_misure values (8, 5);
insert into md.rel_indicatori_misure values (8, 7);
insert into md.rel_indicatori_misure values (9, 5);
insert into md.rel_indicatori_misure values (10, 9);
insert into md.rel_indicatori_misure values (11, 5);
insert into md.rel_indicatori_gerarchie values (8, 6, '{23}>2001');
insert into md.rel_indicatori_gerarchie values (9, 6, '{23}~2001');
