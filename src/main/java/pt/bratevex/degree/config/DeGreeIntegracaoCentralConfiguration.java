/*
 * Maps a configuration section onto a bean whose properties the configurations service fills
 * through these getters and setters. The annotations give the section, default values and display
 * labels. getInstance reads the section once through the registry and caches the result in a
 * static field. isModoCentralActivo combines the active flag with a non-blank central URL to
 * decide whether central integration applies.
 */
package pt.bratevex.degree.config;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigAlias;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;

@ConfigID("DeGree")
@ConfigSectionID("IntegracaoCentralDeGree")
@ConfigVirtualPathForNode("DeGree/Integradores/DeGree Central")
public class DeGreeIntegracaoCentralConfiguration {

    /**
     * Null until the first getInstance call, then returned to every later caller.
     */
    private static DeGreeIntegracaoCentralConfiguration configuration = null;

    private String deGreeCentralURL;

    private Boolean integracaoAtiva;

    /**
     * Interval for the integration-request job, given in seconds as its name states.
     */
    private Long processarPediddosIntegracaoIntervaloSegundosJob;

    @ConfigIgnore
    public static DeGreeIntegracaoCentralConfiguration getInstance()
            throws ConfigurationException {
        if (configuration == null) {
            configuration = DIFIoCRegistry
                    .getRegistry().getImplementation(IConfigurations.class)
                    .readConfiguration(DeGreeIntegracaoCentralConfiguration.class);
        }
        return configuration;
    }

    @ConfigAlias(name = "URL do DeGree Central", description = "Preencher com o URL do DeGree central")
    public String getDeGreeCentralURL() {
        return deGreeCentralURL;
    }

    public void setDeGreeCentralURL(String deGreeCentralURL) {
        this.deGreeCentralURL = deGreeCentralURL;
    }

    @ConfigDefault("false")
    @ConfigAlias(name = "Integração DeGree Central Ativa", description = "")
    public Boolean getIntegracaoAtiva() {
        return integracaoAtiva;
    }

    public void setIntegracaoAtiva(Boolean integracaoAtiva) {
        this.integracaoAtiva = integracaoAtiva;
    }

    /**
     * The default of 86400 seconds is 24 hours.
     */
    @ConfigDefault("86400")
    public Long getProcessarPediddosIntegracaoIntervaloSegundosJob() {
        return processarPediddosIntegracaoIntervaloSegundosJob;
    }

    public void setProcessarPediddosIntegracaoIntervaloSegundosJob(Long processarPediddosIntegracaoIntervaloSegundosJob) {
        this.processarPediddosIntegracaoIntervaloSegundosJob = processarPediddosIntegracaoIntervaloSegundosJob;
    }

    @ConfigIgnore
    public boolean isModoCentralActivo() throws ConfigurationException{
        // Reads through the cached instance rather than this object, so any instance gives the
        // same answer; a null flag would throw NullPointerException when unboxed. Example: flag
        // true with URL "  " gives false, because a blank URL fails isNotBlank.
        return (getInstance().getIntegracaoAtiva() && StringUtils.isNotBlank(getInstance().getDeGreeCentralURL()));
    }
}
