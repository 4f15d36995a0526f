package pt.bratevex.degree.business.integration.pessoa;

import java.util.List;
import java.util.Map;

import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.dif.controller.interfaces.IDIFContext;

/**
 * Strategy chosen through IoC, DeGreeStandaloneProcessor by default, for how DeGree finds people,
 * institutions and end-of-course documents.
 */
public interface IDeGreeProcessor {

	
	/**
	 * Key names for document fields; DOC_SEP is a separator key rather than a field.
	 */
	public static final String DOC_ID = "DOC_ID";
	public static final String DOC_BRATEVEX_ID = "DOC_BRATEVEX_ID";
	public static final String DOC_ESTADO = "DOC_ESTADO";
	public static final String DOC_DESC = "DOC_DESC";
	public static final String DOC_DATA = "DOC_DATA";
	
	public static final String DOC_SEP = "DOC_SEP";
	
	
	/**
	 * Permite obter um código remoto relativo ao curso em contexto. 
	 */
	public String getCodigoRemotoCursoEmContexto(IDIFContext context) throws Exception;
	
	
	/**
	 * Permite obter um código remoto relativo à pessoa em contexto. 
	 */
	public String getCodigoRemotoPessoa(Instituicao instituicao, IDIFContext context) throws Exception;
	
	
	/**
	 * Permite obter a instituição da pessoa em contexto. 
	 */
	public Instituicao getInstituicaoPessoa(IDIFContext context) throws Exception;


	/**
	 * Devolve o estado registado nos pedidos
	 * @param pedidoIds
	 * @param descFormat - formato da descrição
	 * @return Map<Long, String>
	 */
	Map<Long, String> getEstadoConsultarPedidoDocumentoFimCurso(List<String> pedidoIds, String descFormat);
	
	/** 
	 * @return true caso os pedidos de documentos de fim de curso estejam finalizados
	 */
	boolean getPedidoDocumentoFimCursoFinalizado(List<String> pedidosDocsIDs);
	

	/**
	 * Método para obter o nome da stage onde está o detalhe de um pedido de documentos de fim de curso
	 */
	public String getStageConsultarDetalhePedidoDocumentoFimCurso(IDIFContext context);
	
	

	/**
	 * Método para obter o nome da stage onde está a lista de pedidos de documentos de fim de curso
	 */
	public String getStageConsultarPedidosDocumentosFimCurso(IDIFContext context);


	/**
	 * Método para obter o nome da stage onde está a página de pedir documentos de fim de curso
	 */   
	public String getStagePedirDocumentosFimCurso(IDIFContext context);
	
	/**
	 * Indica se se trabalha com pedidos de documentos de fim de curso
	 */
	boolean isDocumentoActivos();

	

	/**
	 * Implementação de lógica a efectuar ao iniciar a aplicação.<br/>   
	 * @throws Exception 
	 */
	public void initApplication() throws Exception;
	
	
}
