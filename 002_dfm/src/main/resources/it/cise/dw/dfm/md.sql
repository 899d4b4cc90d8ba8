-- Tabelle md.* lette da it.cise.dw.dfm (Oracle, database pworks).
-- Lo schema md deve esistere (utente MD; sullo stand-in H2: create schema md).

create table md.fatti (
  id_fatto NUMBER(10) primary key,
  nome VARCHAR2(100),
  tabella VARCHAR2(100)
);

create table md.misure (
  id_misura NUMBER(10) primary key,
  nome VARCHAR2(100),
  descrizione VARCHAR2(255),
  decimali NUMBER(10),
  udm VARCHAR2(20)
);

create table md.gerarchie (
  id_gerarchia NUMBER(10) primary key,
  nome VARCHAR2(100),
  tabella VARCHAR2(100)
);

create table md.attributi (
  id_attributo NUMBER(10) primary key,
  nome VARCHAR2(100),
  descrizione VARCHAR2(255),
  tipo VARCHAR2(20),
  campo VARCHAR2(100),
  ordinamento VARCHAR2(100),
  tipo_dato VARCHAR2(1)
);

create table md.indicatori (
  id_indicatore NUMBER(10) primary key,
  nome VARCHAR2(255),
  nome_breve VARCHAR2(100),
  nome_web VARCHAR2(255),
  descrizione VARCHAR2(1000),
  webpage VARCHAR2(255),
  formula VARCHAR2(1000),
  decimali NUMBER(10),
  udm VARCHAR2(20),
  crusc_tipo NUMBER(10),
  crusc_mode VARCHAR2(255),
  crusc_f_min NUMBER(20,6),
  crusc_f_max NUMBER(20,6),
  crusc_f_avg NUMBER(20,6),
  descr_rappr VARCHAR2(1000)
);

create table md.operatori (
  id_operatore NUMBER(10),
  sql_op VARCHAR2(20)
);

create table md.fatti_misure (
  id_fatto NUMBER(10),
  id_misura NUMBER(10)
);

create table md.fattogerarchie (
  id_fatto NUMBER(10),
  id_gerarchia NUMBER(10),
  key_tab_fatto VARCHAR2(100),
  key_tab_gerarchia VARCHAR2(100)
);

create table md.misure_fattoger_operatori (
  id_misura NUMBER(10),
  id_fatto NUMBER(10),
  id_gerarchia NUMBER(10),
  id_operatore NUMBER(10)
);

create table md.archi (
  id_arco NUMBER(10),
  id_attributo NUMBER(10)
);

create table md.percorsi (
  id_percorso NUMBER(10),
  id_gerarchia NUMBER(10)
);

create table md.percorsi_archi (
  id_percorso NUMBER(10),
  id_arco NUMBER(10),
  livello NUMBER(10)
);

create table md.rel_indicatori_misure (
  id_indicatore NUMBER(10),
  id_misura NUMBER(10)
);

create table md.rel_indicatori_gerarchie (
  id_indicatore NUMBER(10),
  id_gerarchia NUMBER(10),
  filtro VARCHAR2(255)
);
