package pt.bratevex.degree;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.GrauCurso;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.dif.controller.interfaces.DIFContext;
import pt.bratevex.dif.controller.security.objects.DIFUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.jdbc.DatabaseSessionFactory;

/**
 * Test data: institutions, graduations, rows of the SIGES stand-in and users.
 */
public class TestData {

	public static final Date DATA_GRADUACAO = new Date(1721001600000L); // 2024-07-15

	public static IDeGreeService service() {
		return DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class);
	}

	public static IIntegradorAcademico integrador() {
		return DIFIoCRegistry.getRegistry().getImplementation(IIntegradorAcademico.class, "SIGESNative");
	}

	/**
	 * An institution of users "dc=u&lt;codigoRemoto&gt;,dc=pt"; with an integrator, its settings point at a new,
	 * empty SIGES stand-in database.
	 */
	public static Instituicao instituicao(String codigoRemoto, String idIntegradorAcademico) throws Exception {
		Instituicao instituicao = new Instituicao();
		instituicao.setCodigoRemoto(codigoRemoto);
		// The ending that ModelTest matches against the user's distinguished or domain name.
		instituicao.setIdAutenticacao("dc=u" + codigoRemoto + ",dc=pt");
		instituicao.setIdIntegradorAcademico(idIntegradorAcademico);
		instituicao.setDescricao("Universidade " + codigoRemoto);
		instituicao.setAbreviatura("U" + codigoRemoto);
		instituicao = service().getInstituicaoDataSet().insert(instituicao);
		if (idIntegradorAcademico != null) {
			Properties configuracao = new Properties();
			// One in-memory database per institution id. DB_CLOSE_DELAY=-1 keeps it alive after
			// the last connection closes, INIT runs the schema script when a connection opens, and
			// MODE=Oracle accepts Oracle SQL.
			configuracao.setProperty("ConnectionURL", "jdbc:h2:mem:siges" + instituicao.getId()
					+ ";MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:siges/siges.sql'");
			configuracao.setProperty("ConnectionUser", "sa");
			configuracao.setProperty("ConnectionPassword", "");
			integrador().writeConfiguration(instituicao, "SIGESNative", configuracao);
		}
		return instituicao;
	}

	/**
	 * A graduation of student 500 in course 10 (ENG) and degree 1 (Licenciatura) of the institution, for a
	 * new person of SIGES individual 9000.
	 */
	public static Graduacao graduacao(Instituicao instituicao, Date data, BigDecimal nota) throws Exception {
		// Codes 10 and 1 match the SIGES rows of sigesCursoComGraduado, so imports find these
		// records instead of creating new ones.
		Curso curso = new Curso(instituicao);
		curso.setDescricao("Engenharia");
		curso.setAbreviatura("ENG");
		curso.setCodigoRemoto("10");
		curso = service().getCursoDataSet().insert(curso);
		TableGrau grau = new TableGrau();
		grau.setDescricao("Licenciatura");
		grau.setAbreviatura("L");
		// Each call inserts a new degree row, so several "Licenciatura" rows can exist at once.
		grau = service().getTableGrauDataSet().insert(grau);
		GrauCurso grauCurso = new GrauCurso(grau, curso);
		grauCurso.setCodigoRemoto("1");
		grauCurso = service().getGrauCursoDataSet().insert(grauCurso);
		Pessoa pessoa = new Pessoa();
		pessoa.setNome("Ana Silva");
		pessoa.setCodigoRemoto("9000");
		pessoa.setInstituicao(instituicao);
		pessoa = service().getPessoaDataSet().insert(pessoa);
		Graduacao graduacao = new Graduacao(pessoa, grauCurso, false, false);
		graduacao.setCodigoEstudante("500");
		graduacao.setDataGraduacao(data);
		graduacao.setNotaGraduacao(nota);
		return service().getGraduacaoDataSet().insert(graduacao);
	}

	/**
	 * Runs an update on the institution's SIGES stand-in, with the values as parameters.
	 */
	public static void siges(Instituicao instituicao, String sql, Object... valores) throws Exception {
		// Connects through sigesConnection, with fixed credentials, so the helper still works
		// after a test writes a wrong or missing password.
		try (Connection conn = sigesConnection(instituicao); PreparedStatement statement = conn.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++) {
				// JDBC parameters are numbered from 1.
				statement.setObject(i + 1, valores[i]);
			}
			statement.executeUpdate();
			// Commits before closing so other connections see the rows.
			conn.commit();
		}
	}

	public static Connection sigesConnection(Instituicao instituicao) throws Exception {
		Properties configuracao = integrador().getConfigurations(instituicao, "SIGESNative");
		// The stored user and password are not used here; only the URL is read.
		return DatabaseSessionFactory.getInstance(configuracao.getProperty("ConnectionURL"), "sa", "").getConnection();
	}

	/**
	 * SIGES: course 10 (ENG) of the institution with degree 1 (Licenciatura, cycle 1), and student 500 of
	 * individual 9000 graduated in it (situation 3) on 2024-07-15 with 14.5 and number SIGES-1.
	 */
	public static void sigesCursoComGraduado(Instituicao instituicao) throws Exception {
		siges(instituicao, "insert into tbgraus_curso values (1, 'Licenciatura', 'L', 'S', 1)");
		// The institution's remote code fills a numeric column, so it must parse as a number.
		siges(instituicao, "insert into cursos values (10, 'Engenharia', 'ENG', 1, null, ?, 'S', 'S', 'S')", Long.valueOf(instituicao.getCodigoRemoto()));
		siges(instituicao, "insert into tbsitalu values (3, 'Graduado', 'S')");
		// The date column gets the same instant as DATA_GRADUACAO, which SigesTest compares with
		// getTime.
		siges(instituicao, "insert into alunos (cd_curso, cd_aluno, id_individuo, nm_completo, cd_situa_fin, nr_not_fin, dt_not_fin, nr_reg_not_fin)"
				+ " values (10, 500, 9000, 'Ana Silva', 3, 14.5, ?, 'SIGES-1')", new java.sql.Date(DATA_GRADUACAO.getTime()));
	}

	/**
	 * SIGES: as {@link #sigesCursoComGraduado}, with course 10 ending in degree 2 (Mestrado, cycle 2), and
	 * student 500 also graduated (situation 3) in degree 1 with 13 and number SIGES-0.
	 */
	public static void sigesCursoComMestrado(Instituicao instituicao) throws Exception {
		sigesCursoComGraduado(instituicao);
		siges(instituicao, "insert into tbgraus_curso values (2, 'Mestrado', 'M', 'S', 2)");
		siges(instituicao, "update cursos set cd_grau2 = 2 where cd_curso = 10");
		// No where clause; student 500 is the only row it touches.
		siges(instituicao, "update alunos set cd_situa_par = 3, nr_not_par = 13, dt_not_par = dt_not_fin, nr_reg_not_par = 'SIGES-0'");
	}

	/**
	 * The number of open connections to the institution's SIGES stand-in, besides the one that counts them.
	 */
	public static long ligacoesSIGES(Instituicao instituicao) throws Exception {
		try (Connection conn = sigesConnection(instituicao);
				ResultSet sessoes = conn.createStatement().executeQuery("select count(*) - 1 from information_schema.sessions")) {
			sessoes.next();
			return sessoes.getLong(1);
		}
	}

	/**
	 * A request context of a user with the given attributes (name, value pairs).
	 */
	public static DIFContext context(String userID, String... atributos) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		// Names and values come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < atributos.length; i += 2) {
			attributes.put(atributos[i], atributos[i + 1]);
		}
		// The page URL is the base of the links in the mails.
		return new DIFContext(new DIFUser(userID, attributes), "pt", "http://localhost/degree/page");
	}
}
