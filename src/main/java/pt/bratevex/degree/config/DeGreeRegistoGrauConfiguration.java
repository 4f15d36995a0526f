/*
 * Binds the general degree-registration settings to a bean that the configurations service reads
 * through these getters and setters. The annotations supply the section, default values, labels
 * and a list of allowed values. getInstance loads it once through the registry and keeps it in a
 * static field shared by all callers. The settings include a mail template, the formula and
 * assignment method for the degree number, two job intervals in seconds, and an IP white list.
 */
package pt.bratevex.degree.config;

import pt.bratevex.dif.dem.annotations.CustomTemplate;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigAlias;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigLOVValues;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;

@ConfigID("DeGree")
@ConfigSectionID("Gerais")
@ConfigVirtualPathForNode("DeGree/Serviços/Registo de Grau")
public class DeGreeRegistoGrauConfiguration {

    /**
     * Null until the first getInstance call; afterwards every call returns this same object.
     */
    private static DeGreeRegistoGrauConfiguration configuration = null;

    private Boolean alunoPodePedirGrau;

    /**
     * Holds a template path; the default points at an HTML mail file under templates/mail.
     */
    private String envioNumeroGrauEmailTemplate;

    /**
     * Formula text containing brace placeholders, listed in the alias on the getter.
     */
    private String formulaNumeroGrau;

    private Long importarDadosAcademicosIntervaloSegundosJob;

    private Long integrarNumeroGrauIntervaloSegundosJob;

    private String numeroGrauAtribuidoPor;

    private String serverIPWhiteList;

    @ConfigIgnore
    public static DeGreeRegistoGrauConfiguration getInstance()
            throws ConfigurationException {
        if (configuration == null) {
            configuration = DIFIoCRegistry
                    .getRegistry().getImplementation(IConfigurations.class)
                    .readConfiguration(DeGreeRegistoGrauConfiguration.class);
        }
        return configuration;
    }

    @ConfigDefault("false")
    public Boolean getAlunoPodePedirGrau() {
        return alunoPodePedirGrau;
    }

    public void setAlunoPodePedirGrau(Boolean alunoPodePedirGrau) {
        this.alunoPodePedirGrau = alunoPodePedirGrau;
    }

    @CustomTemplate("DeGree | Mail Envio Numero Grau")
    @ConfigDefault("templates/mail/enviarNumeroGrau.html")
    public String getEnvioNumeroGrauEmailTemplate() {
        return envioNumeroGrauEmailTemplate;
    }

    public void setEnvioNumeroGrauEmailTemplate(String envioNumeroGrauEmailTemplate) {
        this.envioNumeroGrauEmailTemplate = envioNumeroGrauEmailTemplate;
    }

    /**
     * The default formula holds only the sequential-number placeholder, so the other placeholders
     * appear only when a formula is configured.
     */
    @ConfigDefault("{numeroSequencial}")
    @ConfigAlias(name = "Nº registo grau - Formula para atribuição", description = "Variaveis de substituição:<ul><li>{numeroSequencial} - Número sequêncial</li><li>{anoGraduacao} - Ano civil graduação</li><li>{descricaoInstituicao} - Descrição instituição</li><li>{descricaoAbreviadaInstituicao} - Descrição abreviada instituição</li><li>{descricaoCurso} - Descrição curso</li><li>{descricaoAbreviadaCurso} - Descrição abreviada curso</li><li>{descricaoGrau} - Descrição grau</li><li>{descricaoAbreviadaGrau} - Descrição abreviada grau</li><li>{numeroAluno} - Número do aluno</li></ul>")
    public String getFormulaNumeroGrau() {
        return formulaNumeroGrau;
    }

    public void setFormulaNumeroGrau(String formulaNumeroGrau) {
        this.formulaNumeroGrau = formulaNumeroGrau;
    }

    /**
     * The default of 86400 seconds is one day, the same as the other job interval.
     */
    @ConfigDefault("86400")
    public Long getImportarDadosAcademicosIntervaloSegundosJob() {
        return importarDadosAcademicosIntervaloSegundosJob;
    }

    public void setImportarDadosAcademicosIntervaloSegundosJob(Long importarDadosAcademicosIntervaloSegundosJob) {
        this.importarDadosAcademicosIntervaloSegundosJob = importarDadosAcademicosIntervaloSegundosJob;
    }

    /**
     * Also 86400 seconds by default, so both jobs run on a daily interval unless configured
     * otherwise.
     */
    @ConfigDefault("86400")
    public Long getIntegrarNumeroGrauIntervaloSegundosJob() {
        return integrarNumeroGrauIntervaloSegundosJob;
    }

    public void setIntegrarNumeroGrauIntervaloSegundosJob(Long integrarNumeroGrauIntervaloSegundosJob) {
        this.integrarNumeroGrauIntervaloSegundosJob = integrarNumeroGrauIntervaloSegundosJob;
    }

    /**
     * The stored value is the code before each '=' in the LOV entries, so it is either D or SA,
     * with SA as the default.
     */
    @ConfigAlias(name = "Nº registo grau - Método atribuição")
    @ConfigLOVValues("D=Pelo DeGree,SA=Pelo Sistema Académico")
    @ConfigDefault("SA")
    public String getNumeroGrauAtribuidoPor() {
        return numeroGrauAtribuidoPor;
    }

    public void setNumeroGrauAtribuidoPor(String numeroGrauAtribuidoPor) {
        this.numeroGrauAtribuidoPor = numeroGrauAtribuidoPor;
    }

    /**
     * Kept as one raw comma-separated string with no default, so it is null when not configured;
     * the getter does no splitting or trimming.
     */
    @ConfigAlias(name = "White List de IPs", description = "White List de IPs (separados por virgual). Se preenchido permite registar pedidos de atualização de dados")
    public String getServerIPWhiteList() {
        return serverIPWhiteList;
    }

    public void setServerIPWhiteList(String serverIPWhiteList) {
        this.serverIPWhiteList = serverIPWhiteList;
    }
}
