-- The degree number sequence and the six request states, loaded once Hibernate has made the DEGREE tables.
CREATE SEQUENCE DEGREE.DEGREE_NUM_REGISTO_GRAU_SEQ START WITH 1 INCREMENT BY 1
INSERT INTO DEGREE.TableEstadoRegistoGrau (id, descricao) VALUES (1, 'Pendente graduação')
INSERT INTO DEGREE.TableEstadoRegistoGrau (id, descricao) VALUES (2, 'Pendente número de grau')
INSERT INTO DEGREE.TableEstadoRegistoGrau (id, descricao) VALUES (3, 'Pendente documentos')
INSERT INTO DEGREE.TableEstadoRegistoGrau (id, descricao) VALUES (4, 'Finalizado')
INSERT INTO DEGREE.TableEstadoRegistoGrau (id, descricao) VALUES (5, 'Cancelado')
INSERT INTO DEGREE.TableEstadoRegistoGrau (id, descricao) VALUES (6, 'Inválido')
