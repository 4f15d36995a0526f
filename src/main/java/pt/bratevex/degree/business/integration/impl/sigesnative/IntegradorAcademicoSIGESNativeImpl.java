/*
 * Connects the academic integration to a remote Oracle database set up per institution. It reads
 * courses, degrees and one person's enrolments from that database and writes back a graduation
 * number. Every operation opens its connection through getConn, which takes the URL, user and
 * password from the institution's configuration stored under NAME. SQL is built as text and run
 * through SQLDataSet, and each row is handed to the inherited merge methods. isConfigurationReady
 * also checks, once per instance, that the remote release is at least COMPATIBLE_SIGES_VERSION,
 * using the inner SIGESVersion parser. writeConfiguration drops the cached connection factory so
 * later connections use the new settings.
 */
package pt.bratevex.degree.business.integration.impl.sigesnative;

import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.degree.business.integration.impl.AbstractIntegradorAcademico;
import pt.bratevex.degree.business.types.Profiles;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.GrauCurso;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.jdbc.DatabaseSessionFactory;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class IntegradorAcademicoSIGESNativeImpl extends AbstractIntegradorAcademico {

	//Constantes

	public static final String  NAME                       = "SIGESNative";
	/**
	 * These three are attribute names read from the session user in getCodigoRemotoPessoa.
	 */
	private static final String CD_ALUNO                   = "cd_aluno";
	private static final String CD_CURSO                   = "cd_curso";
	private static final String CODE_INDIVIDUO             = "codeIndividuo";
	/**
	 * These are keys of the institution configuration. getConn needs all of URL, user and
	 * password, while the situation list is optional.
	 */
	private static final String PASS                       = "ConnectionPassword";
    private static final String SITUACOES_ALUNO_SEM_GRAU   = "SituacaoAlunoSemGrau";
    private static final String URL                        = "ConnectionURL";
    private static final String USER                       = "ConnectionUser";
    /**
     * The lowest accepted release. The comparison uses >=, so this exact release passes.
     */
    private static final String COMPATIBLE_SIGES_VERSION   = "11.6.2-15";

	//Atributos
	
	private static final Map<String, String> configurations;
	static {
		
		// LinkedHashMap keeps insertion order, so getConfigurations lists user, password, URL and
		// situations in that order. Each value is its key passed through camelCaseToString.
		configurations =  new LinkedHashMap<String, String>();
		configurations.put(USER,     StringUtils.camelCaseToString(USER));
		configurations.put(PASS,     StringUtils.camelCaseToString(PASS));
		configurations.put(URL,      StringUtils.camelCaseToString(URL));
		configurations.put(SITUACOES_ALUNO_SEM_GRAU, StringUtils.camelCaseToString(SITUACOES_ALUNO_SEM_GRAU));
		
	}

    private static final List<String>           configurationsOptional;
	static {
        // The situation list is the only entry reported as optional; the three connection keys
        // stay required.
        configurationsOptional =  new ArrayList<String>();
        configurationsOptional.add(SITUACOES_ALUNO_SEM_GRAU);
    }

	private IDocumentRepositoryManager documentManager;

    /**
     * Stays null until the first readiness check whose base check passes, and then holds false or
     * true for the life of the instance.
     */
    private Boolean sigesVersionSupported = null;

	public IntegradorAcademicoSIGESNativeImpl() {	}


	@Override
	public String getName() 
	{
		return NAME;
	}


	@Override
	public List<String> getOptionalConfigurations() {
		// Returns the same shared list object on every call, not a copy, unlike getConfigurations.
		return configurationsOptional;
	}

	
	@Override
	public boolean isSupported(Instituicao instituicao) {
		// Accepts every institution without any check.
		return true;
	}

	
	@Override
	public Map<String, String> getConfigurations() 
	{
		
		// Create a copy of the hashmap
		Map<String, String> result = new LinkedHashMap<String, String>();
		// Each call gets a fresh map, so changes a caller makes never reach the shared static map.
		result.putAll(configurations);
		return result;
		
    }

	
	protected Connection getConn(Instituicao instituicao) throws SQLException, PropertyVetoException, ConfigurationException 
	{

		// Settings are read for the given institution under this integration's NAME.
		Properties conf = getConfigurations(instituicao, getName());
		
		// If any of URL, user or password is unset, no connection is attempted and null is
		// returned.
		if ((conf.getProperty(URL)!=null)&&(conf.getProperty(USER)!=null)&&(conf.getProperty(PASS)!=null))
		{

			
			// The factory is obtained for the configured URL and credentials. writeConfiguration
			// removes it by URL when the settings change.
			DatabaseSessionFactory result = DatabaseSessionFactory.getInstance(conf.getProperty(URL),conf.getProperty(USER),conf.getProperty(PASS));
			// The on-connect block sets the session parameter USERNAME_WEB_CONTEXT, and the
			// on-disconnect block sets it back to null, so the value is cleared when the
			// connection is released.
			result.setOnConnectSQL("begin SIGES.P_SIGES_CONTEXT_PACKAGE.DEF_PAR_SESSAO('USERNAME_WEB_CONTEXT', '${userid}'); end;");
			result.setOnDisconnectSQL("begin SIGES.P_SIGES_CONTEXT_PACKAGE.DEF_PAR_SESSAO('USERNAME_WEB_CONTEXT', null); end;");

			return result.getConnection();

		}
		else
			return null;

	}


	/**
	 * @return the documentManager
	 */
	public IDocumentRepositoryManager getDocumentManager() 
	{
		// Looked up in the IoC registry on first use, then kept in the field for later calls.
		if (documentManager==null)
			documentManager = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
		return documentManager;
	}


	@Override
	public void writeConfiguration(Instituicao instituicao, String name, Properties props) throws ConfigurationException 
	{
		// The URL is read before the base class writes the new properties, so it is the URL that
		// was in use until now.
		String url = (String) getConfigurations(instituicao, name).get(URL);
		super.writeConfiguration(instituicao, name, props);
		// Removing the factory for the old URL keeps the next getConn from reusing a factory tied
		// to the old settings.
		DatabaseSessionFactory.removeFactory(url);
	}


	@Override
	public boolean isConfigurationReady(Instituicao instituicao)
	        throws ConfigurationException {
	    boolean result = super.isConfigurationReady(instituicao);
	    
	    // The check runs once per instance and its result is cached and used on every call. The
	    // flag is set to false before the query, so a query that fails leaves the integration
	    // marked unsupported.
	    if (result && sigesVersionSupported == null) {	    
    	    sigesVersionSupported = false;
    	    
    	    // Reads the release recorded for the program in the parametros table, expecting a
    	    // single row.
    	    try (Connection conn = getConn(instituicao)) {
                StringBuffer sql = new StringBuffer();
                
                sql.append("select nr_release ");
                sql.append("from   parametros ");
                sql.append("where  programa = 'SIGES'");
                
                SQLDataSet dataSet = new SQLDataSet(conn, sql.toString(), SQLDialect.ORACLE);
                
                GenericBeanAttributes bean = dataSet.query().singleValue();
                
                String sigesReleaseValue = bean.getAttributeAsString("NR_RELEASE");
                
                // Example: release 11.6.3 becomes 011006003000 and the constant becomes
                // 011006002015, so the release passes. Release 11.6.2 with no patch becomes
                // 011006002000 and fails.
                if (sigesReleaseValue != null && !"".equals(sigesReleaseValue)) {
                    SIGESVersion actualVersion = new SIGESVersion(sigesReleaseValue);
                    SIGESVersion versionToTest = new SIGESVersion(COMPATIBLE_SIGES_VERSION);
                    
                    sigesVersionSupported = actualVersion.isGreaterThan(versionToTest);
                }
                
            } catch (DataSetException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (PropertyVetoException e) {
                e.printStackTrace();
            }
	        
	    }
	    
	    // When the release value is empty or null, or its query failed, the flag stays false and
	    // readiness is false.
	    result = result && sigesVersionSupported;
        return result;
    }

	/**
	 * The body is empty, so a call reads and changes nothing.
	 */
	@Override
	public void atualizarPessoas(Instituicao instituicao) {


	}


	@Override
	public void atualizarCursosGraus(Instituicao instituicao) 
	{

        // The union has two branches. The first lists each course with its last degree and tags it
        // 'N'. The second adds, for courses with two degrees, the first degree tagged 'S'.
        // Example: a course with cd_grau1=1 and cd_grau2=2 gives rows (2,'N') and (1,'S'); a
        // course with only cd_grau1=1 gives (1,'N').
        StringBuffer sql = new StringBuffer();

        sql.append("select cd_curso,nm_curso,cd_grau,ds_grau,nm_cur_abr,ds_abrev_grau,ciclo,parcial \n");
        sql.append("  from (select c.cd_curso, \n");
        sql.append("               c.nm_curso, \n");
        sql.append("               c.nm_cur_abr, \n");
        sql.append("               g.cd_grau, \n");
        sql.append("               g.ds_grau, \n");
        sql.append("               g.ds_abrev_grau, \n");
        sql.append("               ciclo,'N' parcial \n");
        sql.append("          from cursos c, tbgraus_curso g \n");
        // nvl takes cd_grau2 when it is set and falls back to cd_grau1 otherwise.
        sql.append("         where nvl(c.cd_grau2, c.cd_grau1) = g.cd_grau \n");
        sql.append("           and c.cd_publico  = 'S' \n");
        sql.append("           and c.cd_activo    = 'S' \n");
        sql.append("           and g.cd_activo    = 'S' \n");
        sql.append("           and c.valido       = 'S' \n");
        // The institution's remote code is placed directly in the text, and both branches are
        // limited to public, active, valid courses of that institution.
        sql.append("           and c.cd_instituic = "+instituicao.getCodigoRemoto()+" \n");
        sql.append("        union \n");
        sql.append("        select c.cd_curso, \n");
        sql.append("               c.nm_curso, \n");
        sql.append("               c.nm_cur_abr, \n");
        sql.append("               g.cd_grau, \n");
        sql.append("               g.ds_grau, \n");
        sql.append("               g.ds_abrev_grau, \n");
        sql.append("               ciclo,'S' parcial \n");
        sql.append("          from cursos c, tbgraus_curso g \n");
        sql.append("         where c.cd_grau1   = g.cd_grau \n");
        sql.append("           and c.cd_grau2 is not null \n");
        sql.append("           and c.cd_publico = 'S' \n");
        sql.append("           and c.cd_activo  = 'S' \n");
        sql.append("           and g.cd_activo  = 'S' \n");
        sql.append("           and c.valido     = 'S' \n");
        sql.append("           and c.cd_instituic = "+instituicao.getCodigoRemoto()+" \n");

        sql.append(" )");

                 
	    try (Connection conn = getConn(instituicao))
		{
			
			SQLDataSet sqlDataSet = new SQLDataSet(conn,sql.toString(),SQLDialect.ORACLE);
			List<GenericBeanAttributes> lista = sqlDataSet.query().asList();

			for(GenericBeanAttributes bean: lista)
			{


				// Attribute names are the lower-case column aliases of the outer select.
				String codigoCurso          = bean.getAttributeAsString("cd_curso");
				String descricaoCurso      	= bean.getAttributeAsString("nm_curso");
				String codigoGrau           = bean.getAttributeAsString("cd_grau");
				String descricaoGrau        = bean.getAttributeAsString("ds_grau");
				String abreviaturaCurso 	= bean.getAttributeAsString("nm_cur_abr");
				String abreviaturaGrau      = bean.getAttributeAsString("ds_abrev_grau");
				// A null or non-numeric ciclo throws NumberFormatException. The catch below then
				// stops the loop at that row, and the commit is skipped.
				Long ciclo                  = Long.valueOf(bean.getAttributeAsString("ciclo"));
				boolean parcial             =  "S".equals(bean.getAttributeAsString("parcial"));
				
				// Each row is merged separately, so a course with two degrees is merged twice,
				// once per degree.
				mergeDadosCursoGrau(instituicao,codigoCurso, descricaoCurso,abreviaturaCurso,codigoGrau,descricaoGrau, abreviaturaGrau, ciclo,parcial);
			}

			// The commit happens only on success. When an exception occurs, the connection is
			// closed without it.
			if (!conn.isClosed())
			{
				conn.commit();
				conn.close();
			}

		}
		catch (Exception e)
		{

			// Failures are printed and swallowed, so the caller gets no sign that the update
			// stopped partway.
			e.printStackTrace();
            
		}
	}


	@Override
	public void atualizarPessoa(Instituicao instituicao, Pessoa pessoa, IDIFUser user, TableGrau grau)
            throws Exception {

        // When the person has no remote code, nothing is queried and no group is changed.
        String atributoCodeIndividuo = pessoa.getCodigoRemoto();

        if (StringUtils.isNotBlank(atributoCodeIndividuo)) {

	        Properties conf = getConfigurations(instituicao, getName());
	        // An optional comma-separated list of situation codes, inserted verbatim into the
	        // query. For example, 1,2 produces not in (1,2).
	        String situacoesAlunoSemGrau = conf.getProperty(SITUACOES_ALUNO_SEM_GRAU);
	            
	            
	        StringBuffer sql = new StringBuffer();
	        String filtroGrau = null;
	            

	        //Se instancia de Grau for diferente de null, existe um filtro de Grau e temos que adicionar um filtro sql no codido do grau
	        //na lista de cursos/graus de SIGES
	        if (grau != null) {
	               
	           //procurar o cd_grau em SIGES que corresponde ao codigo_remoto do grau ser gravado
	           Query<GrauCurso> queryGrauCurso = getDeGreeService().getGrauCursoDataSet().query();
	           // The link of this degree to a course of this institution gives the SIGES degree
	           // code. filtroGrau stays null when nothing matches.
	           queryGrauCurso.equals(GrauCurso.FK().tableGrau().ID(), grau.getId().toString());
	           // The match is also limited to courses of this institution. A null result from
	           // singleValue is handled below.
	           queryGrauCurso.equals(GrauCurso.FK().curso().instituicao().ID(), instituicao.getId().toString());
	               
	           GrauCurso grauCurso = queryGrauCurso.singleValue();
	           if (grauCurso != null) {
	                   filtroGrau = grauCurso.getCodigoRemoto();
	           }
	               
	        }
            // decode returns the grade, date and number only for rows whose situation code is 3;
            // every other row gets null in those three columns.
            sql.append("select cd_curso,nm_curso,cd_grau,ds_grau,nm_cur_abr,ds_abrev_grau, \n");
            sql.append("       id_individuo,cd_aluno,cd_situacao,ds_situacao, \n");
            sql.append("       nm_completo nm_aluno, \n");
            sql.append("       decode(cd_situacao,3,nr_nota_graduacao,null) nr_nota_graduacao,\n");
            sql.append("       decode(cd_situacao,3,dt_graduacao,null) dt_graduacao,\n");
            sql.append("       decode(cd_situacao,3,nr_graduacao,null) nr_graduacao, \n");
            sql.append("       ciclo, parcial \n");
            sql.append("  from (select c.cd_curso, \n");
            sql.append("               c.nm_curso, \n");
            sql.append("               c.nm_cur_abr, \n");
            sql.append("               a.nm_completo, \n");
            sql.append("               g.cd_grau, \n");
            sql.append("               g.ds_grau, \n");
            sql.append("               g.ds_abrev_grau, \n");
            sql.append("               a.id_individuo, \n");
            sql.append("               a.cd_aluno, \n");
            sql.append("               s.cd_sit_alu   cd_situacao, \n");
            sql.append("               s.ds_sit_alu   ds_situacao, \n");
            sql.append("               a.nr_not_fin nr_nota_graduacao, \n");
            sql.append("               a.dt_not_fin dt_graduacao, \n");
            sql.append("               a.nr_reg_not_fin nr_graduacao, \n");
            sql.append("               ciclo, 'S' parcial \n");
            // This branch joins the student's final situation (cd_situa_fin) and reads the _fin
            // grade, date and number columns for the course's last degree. It puts 'S' in the
            // parcial column.
            sql.append("          from cursos c, tbgraus_curso g, vwalunos a, tbsitalu s \n");
            sql.append("         where nvl(c.cd_grau2, c.cd_grau1) = g.cd_grau \n");
            sql.append("           and c.cd_curso = a.cd_curso \n");
            sql.append("           and a.cd_situa_fin = s.cd_sit_alu \n");
            sql.append("           and s.cd_publico   = 'S' \n");
            sql.append("           and g.cd_activo    = 'S' \n");
            sql.append("           and c.valido      = 'S'  \n");
            sql.append("           and c.cd_instituic = "+instituicao.getCodigoRemoto()+" \n");
                
            // The degree filter is added to each branch separately because each branch has its own
            // where clause.
            if (filtroGrau!=null)
                sql.append("           and g.cd_grau = "+filtroGrau+" \n");
                
                
            sql.append("        union \n");
            sql.append("        select c.cd_curso, \n");
            sql.append("               c.nm_curso, \n");
            sql.append("               c.nm_cur_abr, \n");
            sql.append("               a.nm_completo, \n");
            sql.append("               g.cd_grau, \n");
            sql.append("               g.ds_grau, \n");
            sql.append("               g.ds_abrev_grau, \n");
            sql.append("               a.id_individuo, \n");
            sql.append("               a.cd_aluno, \n");
            sql.append("               s.cd_sit_alu   cd_situacao, \n");
            sql.append("               s.ds_sit_alu   ds_situacao, \n");
            sql.append("               a.nr_not_par nr_nota_graduacao, \n");
            sql.append("               a.dt_not_par dt_graduacao, \n");
            sql.append("               a.nr_reg_not_par nr_graduacao, \n");
            sql.append("               ciclo, 'N' parcial \n");
            sql.append("          from cursos c, tbgraus_curso g, vwalunos a, tbsitalu s \n");
            // Only for courses with two degrees, this branch pairs the first degree with the
            // student's partial situation (cd_situa_par) and the _par grade columns. It puts 'N'
            // in the parcial column.
            sql.append("         where c.cd_grau1     = g.cd_grau \n");
            sql.append("           and c.cd_grau2 is not null \n");
            sql.append("           and c.cd_curso     = a.cd_curso \n");
            sql.append("           and a.cd_situa_par = s.cd_sit_alu \n");
            sql.append("           and s.cd_publico   = 'S' \n");
            sql.append("           and g.cd_activo    = 'S' \n");
            sql.append("           and c.cd_instituic = "+instituicao.getCodigoRemoto()+" \n");
                
                // This must be appended before the closing valid-course condition, because that
                // line also closes the subquery's parenthesis.
                if (filtroGrau!=null)
                    sql.append("           and g.cd_grau = "+filtroGrau+" \n");
                

            sql.append("           and c.valido = 'S') \n");
            // Long.valueOf rejects a non-numeric remote code with NumberFormatException before any
            // connection is opened.
            sql.append(" where id_individuo = "+Long.valueOf(atributoCodeIndividuo)+"\n");

            // The situation filter sits on the outer query, so it applies to rows from both
            // branches.
            if (StringUtils.isNotBlank(situacoesAlunoSemGrau)) {
                sql.append("   and cd_situacao not in ("+situacoesAlunoSemGrau+") \n");
            }

            boolean isAluno = false;

            // There is no try around this connection, so any exception from the query or the merge
            // propagates to the caller.
            Connection conn = getConn(instituicao);
            SQLDataSet sqlDataSet = new SQLDataSet(conn, sql.toString(), SQLDialect.ORACLE);

            List<GenericBeanAttributes> lista = sqlDataSet.query().asList();

            for (GenericBeanAttributes bean: lista) {
                String codeAluno              = bean.getAttributeAsString("cd_aluno");
                String nomeAluno              = bean.getAttributeAsString("nm_aluno");
                String codeIndividuo          = bean.getAttributeAsString("id_individuo");
                String codeCurso              = bean.getAttributeAsString("cd_curso");
                String descricaoCurso         = bean.getAttributeAsString("nm_curso");
                String codeGrau               = bean.getAttributeAsString("cd_grau");
                String descricaoGrau          = bean.getAttributeAsString("ds_grau");
                String codeSituacao           = bean.getAttributeAsString("cd_situacao");
                String descricaoSituacao      = bean.getAttributeAsString("ds_situacao");
                // The date and grade are cast straight from the row and are null wherever decode
                // produced null.
                Date dataGraduacao  = (Date)bean.getAttribute("dt_graduacao");
                BigDecimal notaGraduacao      = (BigDecimal)bean.getAttribute("nr_nota_graduacao");
                String numeroGrau             = bean.getAttributeAsString("nr_graduacao");
                String abreviaturaCurso       = bean.getAttributeAsString ("nm_cur_abr");
                String abreviaturaGrau        = bean.getAttributeAsString("ds_abrev_grau");

                Long ciclo                    = Long.valueOf(bean.getAttributeAsString("ciclo"));
                boolean parcial               = "S".equals(bean.getAttributeAsString("parcial"));

                mergeDadosPessoa(instituicao, pessoa, codeCurso, descricaoCurso, abreviaturaCurso, codeGrau,
                        descricaoGrau, abreviaturaGrau, ciclo, parcial, codeSituacao, descricaoSituacao, codeIndividuo,
                        codeAluno, nomeAluno, dataGraduacao, notaGraduacao, numeroGrau);

                // Any one matching row is enough to count the person as a student.
                isAluno = true;
            }

            if (!conn.isClosed()) {
                conn.commit();
                conn.close();
            }

            //se for um aluno, ver se esta no grupo, se nao estiver, adiciona o user ao grupo
            if (user != null && isAluno) {
                List<String> groups =  user.getGroupIDs();
                if (!groups.contains(Profiles.GROUP_ALUNOS_DEGREE)) {
                    IIdentityManager identityManager = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
                    identityManager.addUserToGroup(user.getID(), Profiles.GROUP_ALUNOS_DEGREE);
                }
            }
        }
    }


	@Override
	public boolean gravarNumeroGrau(Instituicao instituicao, Graduacao graduacao) throws Exception 
	{
		
	    boolean result = false;		
		Connection conn = null;
		
		// A blank number skips the connection and the update entirely, and the method returns
		// false.
		if (StringUtils.isNotBlank(graduacao.getNumeroGrau())) {
			
			StringBuffer sql = new StringBuffer();
			
			sql.append("update alunos  \n");
			sql.append("set ");

			// A parcial graduation writes nr_reg_not_fin and any other writes nr_reg_not_par. This
			// matches atualizarPessoa, where rows tagged 'S' read the _fin columns.
			if (!graduacao.isParcial())
				sql.append(" nr_reg_not_par ");
			else
				sql.append(" nr_reg_not_fin ");

			// o numero de grau e passado como parametro
			sql.append(" = ?\n");

			// The row is found by the course's remote code and the student code. If nothing
			// matches, the statement still commits and the method returns true.
			sql.append("where cd_curso = ? \n");
			sql.append("and cd_aluno = ? \n");

			try 
			{
				
				conn = getConn(instituicao);
				
				CallableStatement stat =  conn.prepareCall(sql.toString());
				// The number is bound with one leading space, so 123 is stored as ' 123'.
				stat.setString(1, " " + graduacao.getNumeroGrau());
				stat.setObject(2, graduacao.getGrauCurso().getCurso().getCodigoRemoto());
				stat.setObject(3, graduacao.getCodigoEstudante());
				stat.execute();
				
				conn.commit();
				result = true;

			} catch (Exception e) {
				
				// On failure the update is rolled back, printed and rethrown. The finally block
				// closes the connection in both outcomes.
				if (conn != null && !conn.isClosed()) {
					conn.rollback();
				}
				e.printStackTrace();
				throw e;

			} finally {
				if (conn != null) {
					conn.close();
				}
			}

		}
		
		// The result is true once the update is committed; false when there is no number to write.
		return result;
		
	}


	@Override
	public String getCodigoRemotoPessoa(Instituicao instituicao, IDIFContext context)
			throws SQLException,
			PropertyVetoException, ConfigurationException, DataSetException {
		
		String codeIndividuo = null;

        IDIFUser user = context.getSession().getUser();

        // A code already held as a session attribute is preferred. The query below runs only when
        // it is blank.
        codeIndividuo = (String) user.getAttribute(CODE_INDIVIDUO);
        
        if (StringUtils.isBlank(codeIndividuo)) {

            String codeCurso  = (String) user.getAttribute(CD_CURSO);
            String codeAluno  = (String) user.getAttribute(CD_ALUNO);

            StringBuffer sql = new StringBuffer();

            sql.append("select id_individuo\n");
            sql.append("from alunos\n");
            // Both attributes must hold numbers: Long.valueOf throws NumberFormatException for
            // null or any other text.
            sql.append("where cd_curso = "+Long.valueOf(codeCurso)+"\n");
            sql.append("and cd_aluno = "+Long.valueOf(codeAluno)+" \n");

            Connection conn = getConn(instituicao);
            SQLDataSet sqlDataSet = new SQLDataSet(conn, sql.toString(), SQLDialect.ORACLE);

            List<GenericBeanAttributes> lista = sqlDataSet.query().asList();

            // With several rows, the last one wins. With none, the blank attribute value read
            // above is returned.
            for (GenericBeanAttributes bean: lista) {
                codeIndividuo  = bean.getAttributeAsString("id_individuo");
            }
            conn.close();

        }

        return codeIndividuo;
    }
	
	/**
	 * Splits a release string of the form a.b.c-p into four text parts, which isGreaterThan
	 * compares as one number.
	 */
	private class SIGESVersion {
	    private String majorVersion = null;
	    private String minorVersion = null;
	    private String oracleVersion = null;
	    private String patchVersion = null;
	    
	    public SIGESVersion(String version) {
    	    String sigesVersion = version;
    	    
    	    // The text after the first dash becomes the patch, so 11.6.2-15 gives patch 15. A
    	    // second dash and anything after it are ignored, and with no dash the patch is 0.
    	    if (version.contains("-")) {
                sigesVersion = version.split("-")[0];
                
                patchVersion = version.split("-")[1];
    	    } else {
    	        patchVersion = "0";
    	    }
    	    
            // The part before the dash needs at least three dot-separated fields, or indexing
            // throws ArrayIndexOutOfBoundsException. Any extra fields are ignored.
            oracleVersion = sigesVersion.split("\\.")[0];
            majorVersion = sigesVersion.split("\\.")[1];
            minorVersion = sigesVersion.split("\\.")[2];
                                
        }

        public String getMajorVersion() {
            return majorVersion;
        }
        
        public String getMinorVersion() {
            return minorVersion;
        }
        
        public String getOracleVersion() {
            return oracleVersion;
        }
        
        public String getPatchVersion() {
            return patchVersion;
        }
        
        /**
         * Each part is left-padded to three digits and the four are joined into one number, so
         * 11.6.2-15 gives 011006002015. The order holds only while every part has at most three
         * digits. Equal versions count as greater.
         */
        public boolean isGreaterThan(SIGESVersion version) {
            Long version1 = Long.valueOf(StringUtils.leftPad(oracleVersion, 3, "0")
                                         + StringUtils.leftPad(majorVersion, 3, "0")
                                         + StringUtils.leftPad(minorVersion, 3, "0")
                                         + StringUtils.leftPad(patchVersion, 3, "0"));
            
            Long version2 = Long.valueOf(StringUtils.leftPad(version.getOracleVersion(), 3, "0")
                                         + StringUtils.leftPad(version.getMajorVersion(), 3, "0")
                                         + StringUtils.leftPad(version.getMinorVersion(), 3, "0")
                                         + StringUtils.leftPad(version.getPatchVersion(), 3, "0"));
            
            return version1 >= version2;
        }
    }

}
