-- Dati di prova: fatto 1 (nascite) con gerarchia del tempo 6 (tipo 1) e del luogo 3 (tipo 2)
create table md.dim_tempo (id_tempo integer, anno integer);
create table md.dim_luogo (id_luogo integer, cod_istat integer, comune varchar(50), provincia varchar(2));
create table md.ft_nascite (id_tempo integer, id_luogo integer, nati numeric(10,2), residenti numeric(10,2));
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
insert into md.tipogerarchie values (1, 'tempo', 'Tempo');
insert into md.tipogerarchie values (2, 'luogo', 'Luogo');
insert into md.tipogerarchie values (3, 'eta', 'Eta senza gerarchie');
insert into md.gerarchie values (6, 'Anni', 'md.dim_tempo');
insert into md.gerarchie values (3, 'Comuni', 'md.dim_luogo');
insert into md.gerarchie values (4, 'Province', 'md.dim_luogo');
insert into md.fattogerarchie values (1, 6, 1, 'id_tempo', 'id_tempo');
insert into md.fattogerarchie values (1, 3, 2, 'id_luogo', 'id_luogo');
insert into md.fattogerarchie values (2, 4, 2, 'id_luogo', 'id_luogo');
insert into md.attributi (id_attributo, nome, campo, ordinamento, tipo_dato) values (23, 'Anno', 'anno', null, 'N');
insert into md.attributi (id_attributo, nome, campo, ordinamento, tipo_dato) values (6, 'Comune', 'comune', 8, 'V');
insert into md.attributi (id_attributo, nome, campo, ordinamento, tipo_dato) values (7, 'Provincia', 'provincia', null, 'V');
insert into md.attributi (id_attributo, nome, campo, ordinamento, tipo_dato) values (8, 'Codice ISTAT', 'cod_istat', null, 'N');
insert into md.archi values (1, 23);
insert into md.archi values (2, 6);
insert into md.archi values (3, 7);
insert into md.percorsi values (1, 6);
insert into md.percorsi values (2, 3);
insert into md.percorsi_archi values (1, 1, 1);
insert into md.percorsi_archi values (2, 2, 1);
insert into md.percorsi_archi values (2, 3, 2);
insert into md.operatori values ('SUM');
insert into md.operatori values ('AVG');
insert into md.non_aggregabilita values (7, 1, 2, 3, 'AVG');

-- 59: natalita' con filtro salvato sull'anno; 60: filtro senza operatore; 61: misura in nessun fatto
insert into md.indicatori (id_indicatore, nome, nome_breve, formula, decimali, dt_inizio)
  values (59, 'Natalita', 'Nat.', 'SUM([5])/SUM([7])', 3, date '2000-01-01');
insert into md.indicatori (id_indicatore, nome, formula) values (60, 'Filtro errato', 'SUM([5])');
insert into md.indicatori (id_indicatore, nome, formula) values (61, 'Emigrazione', 'SUM([9])');
insert into md.rel_indicatori_misure values (59, 5);
insert into md.rel_indicatori_misure values (59, 7);
insert into md.rel_indicatori_tipogerarchie values (59, 1, '{23}>2001');
insert into md.rel_indicatori_tipogerarchie values (60, 1, '{23}~2001');
