-- Tabelle md.* lette da it.cise.dw1.dfm (PostgreSQL, database dwh_import).
-- Lo schema md deve esistere: create schema md;

create table md.fatti (
  id_fatto integer primary key,
  nome varchar(100),
  tabella varchar(100)
);

create table md.misure (
  id_misura integer primary key,
  nome varchar(100),
  descrizione varchar(255),
  decimali integer,
  udm varchar(20)
);

create table md.tipogerarchie (
  id_tipogerarchia integer primary key,
  nome varchar(50),
  descrizione varchar(255)
);

create table md.gerarchie (
  id_gerarchia integer primary key,
  nome varchar(100),
  tabella varchar(100)
);

create table md.attributi (
  id_attributo integer primary key,
  nome varchar(100),
  descrizione varchar(255),
  tipo varchar(20),
  campo varchar(100),
  ordinamento integer,
  tipo_dato varchar(1),
  id_attr_descritto integer
);

create table md.indicatori (
  id_indicatore integer primary key,
  nome varchar(255),
  nome_breve varchar(100),
  nome_web varchar(255),
  descrizione varchar(1000),
  webpage varchar(255),
  formula varchar(1000),
  decimali integer,
  udm varchar(20),
  crusc_tipo integer,
  crusc_mode varchar(255),
  crusc_f_min double precision,
  crusc_f_max double precision,
  crusc_f_avg double precision,
  descr_rappr varchar(1000),
  dt_inizio date,
  dt_fine date,
  note_copertura varchar(1000),
  validato integer
);

create table md.operatori (
  sql_op varchar(20)
);

create table md.fatti_misure (
  id_fatto integer,
  id_misura integer
);

create table md.fattogerarchie (
  id_fatto integer,
  id_gerarchia integer,
  id_tipogerarchia integer,
  key_tab_fatto varchar(100),
  key_tab_gerarchia varchar(100)
);

create table md.non_aggregabilita (
  id_misura integer,
  id_fatto integer,
  id_tipogerarchia integer,
  id_gerarchia integer,
  operatore varchar(20)
);

create table md.archi (
  id_arco integer,
  id_attributo integer
);

create table md.percorsi (
  id_percorso integer,
  id_gerarchia integer
);

create table md.percorsi_archi (
  id_percorso integer,
  id_arco integer,
  livello integer
);

create table md.rel_indicatori_misure (
  id_indicatore integer,
  id_misura integer
);

create table md.rel_indicatori_tipogerarchie (
  id_indicatore integer,
  id_tipogerarchia integer,
  filtro varchar(255)
);
