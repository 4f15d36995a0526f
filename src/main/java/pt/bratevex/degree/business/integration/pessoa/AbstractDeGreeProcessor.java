/*
 * Supplies default answers for the degree processor contract: null stage names and remote course
 * code, an empty status map, and false for the finalised and documents-active checks. The
 * constructor resolves the degree service once from the IoC registry. Subclasses read it through
 * getDegreeService instead of looking it up on each call.
 */
package pt.bratevex.degree.business.integration.pessoa;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

public abstract class AbstractDeGreeProcessor implements IDeGreeProcessor {

	
	
	/**
	 * Set only in the constructor and held for the processor's lifetime.
	 */
	private IDeGreeService degreeService;
	
	
	public AbstractDeGreeProcessor(){
		degreeService = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class);
	}
	
	
	@Override
	public String getCodigoRemotoCursoEmContexto(IDIFContext context) throws Exception {
		return null;
	}

	
	public IDeGreeService getDegreeService(){
		return degreeService;
	}
	

	@Override
	public Map<Long, String> getEstadoConsultarPedidoDocumentoFimCurso(
			List<String> pedidoIDs, String descFormat) {
		return new HashMap<Long, String>();
	}
	
	
	@Override
	public boolean getPedidoDocumentoFimCursoFinalizado(List<String> pedidosDocsIDs){
		return false;
	}

	
	public String getStageConsultarDetalhePedidoDocumentoFimCurso(
			IDIFContext context) {
		return null;
	}
	
	
	@Override
	public String getStageConsultarPedidosDocumentosFimCurso(IDIFContext context) {
		return null;
	}


	@Override
	public String getStagePedirDocumentosFimCurso(IDIFContext context) {
		return null;
	}

	
	public boolean isDocumentoActivos() {
		return false;
	}

}
