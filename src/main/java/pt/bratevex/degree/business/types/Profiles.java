/*
 * Holds six group identifier strings as constants, so code that checks group membership can share
 * one spelling of each name.
 */
package pt.bratevex.degree.business.types;

public class Profiles {
    /**
     * The values mix capitalised and lower-case forms and are kept exactly as written, since
     * changing one changes the identifier itself.
     */
    public static final String GROUP_ALUNOS_DEGREE                    = "AlunosRegistoGrau";
    public static final String GROUP_ALUNOS_LECCIONAMENTO             = "alunosLeccionamento";
    public static final String GROUP_DOCENTES_ID                      = "docentes";
    public static final String GROUP_FUNCIONARIOS_ADMINISTRATIVOS_ID  = "funcionariosAdministrativos";
    public static final String GROUP_GESTAO_CREDITACAO_UC             = "GestaoCreditacaoUC";
    public static final String GROUP_GESTAO_REGISTO_GRAU              = "GestaoRegistoGrau";
}
