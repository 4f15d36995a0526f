-- Stand-in for the SIGES academic database (Oracle): the tables and view that DeGree's SQL reads, no rows.
-- Run at each connection (H2 INIT=RUNSCRIPT), so every statement may run again.
CREATE TABLE IF NOT EXISTS tbgraus_curso (cd_grau NUMBER(6) PRIMARY KEY, ds_grau VARCHAR2(200), ds_abrev_grau VARCHAR2(60), cd_activo CHAR(1), ciclo NUMBER(1));
CREATE TABLE IF NOT EXISTS cursos (cd_curso NUMBER(6) PRIMARY KEY, nm_curso VARCHAR2(200), nm_cur_abr VARCHAR2(60), cd_grau1 NUMBER(6), cd_grau2 NUMBER(6),
    cd_instituic NUMBER(6), cd_publico CHAR(1), cd_activo CHAR(1), valido CHAR(1));
CREATE TABLE IF NOT EXISTS tbsitalu (cd_sit_alu NUMBER(4) PRIMARY KEY, ds_sit_alu VARCHAR2(100), cd_publico CHAR(1));
CREATE TABLE IF NOT EXISTS alunos (cd_curso NUMBER(6), cd_aluno NUMBER(10), id_individuo NUMBER(10), nm_completo VARCHAR2(200),
    cd_situa_fin NUMBER(4), nr_not_fin NUMBER(5,2), dt_not_fin DATE, nr_reg_not_fin VARCHAR2(30),
    cd_situa_par NUMBER(4), nr_not_par NUMBER(5,2), dt_not_par DATE, nr_reg_not_par VARCHAR2(30), PRIMARY KEY (cd_curso, cd_aluno));
CREATE OR REPLACE VIEW vwalunos AS SELECT * FROM alunos;
CREATE TABLE IF NOT EXISTS parametros (programa VARCHAR2(30) PRIMARY KEY, nr_release VARCHAR2(30));
