-- Catalogo degli indicatori letto da it.cise.dw1.dfm_mondrian (database dwh).
-- Le chiavi esterne lette con getRelation hanno il nome usato nel codice.

create schema md_new;

create table md_new.progetti (
	id_progetto integer primary key,
	schema text,
	descrizione text,
	h_file text
);

create table md_new.temi (
	id_tema integer primary key,
	nome text,
	descrizione text,
	posizione integer
);

create table md_new.argomenti (
	id_argomento integer primary key,
	nome text,
	descrizione text,
	id_tema integer constraint argomenti_id_tema_fkey references md_new.temi,
	posizione integer
);

create table md_new.fenomeni (
	id_fenomeno integer primary key,
	nome text,
	descrizione text,
	id_argomento integer constraint fenomeni_id_argomento_fkey references md_new.argomenti,
	posizione integer
);

create table md_new.indicatori (
	id_indicatore integer primary key,
	nome text,
	schema text
);

create table md_new.rel_fenomeni_indicatori (
	id_fenomeno integer references md_new.fenomeni,
	id_indicatore integer references md_new.indicatori,
	posizione integer,
	primary key (id_fenomeno, id_indicatore)
);

create table md_new.intervalli (
	id_intervallo integer primary key,
	annoi integer,
	annof integer
);

create table md_new.indicatori_progetti (
	id_indicatore integer references md_new.indicatori,
	id_progetto integer references md_new.progetti,
	descrizione text,
	decimali integer,
	formato text,
	udm text,
	crusc_tipo integer,
	crusc_mode text,
	note_copertura text,
	validato integer,
	id_intervallo integer constraint indicatori_progetti_id_intervallo_fkey references md_new.intervalli,
	nulltozero integer,
	primary key (id_indicatore, id_progetto)
);

create table md_new.cubi (
	id_cubo integer primary key,
	nome text,
	principale integer
);

create table md_new.rel_indicatori_cubi (
	id_indicatore integer,
	id_progetto integer,
	id_cubo integer references md_new.cubi,
	principale integer,
	primary key (id_indicatore, id_progetto, id_cubo),
	constraint rel_indicatori_cubi_id_indicatore_fkey foreign key (id_indicatore, id_progetto)
		references md_new.indicatori_progetti
);

create table md_new.fonti (
	codice text primary key,
	nome text,
	descrizione text
);

create table md_new.indicatoriprogetti_fonti (
	id_indicatore integer,
	id_progetto integer,
	id_fonte text references md_new.fonti,
	primary key (id_indicatore, id_progetto, id_fonte),
	foreign key (id_indicatore, id_progetto) references md_new.indicatori_progetti
);
