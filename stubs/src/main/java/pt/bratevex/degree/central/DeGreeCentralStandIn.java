package pt.bratevex.degree.central;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.PedidoIntegracao;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.utils.common.StringUtils;

/**
 * Stand-in for the central DeGree installation: an HTTP server on 127.0.0.1 that stores each integration
 * request it is sent as an unprocessed PedidoIntegracao and answers {"result":true} (false when a code is
 * missing). Its URL is http://127.0.0.1:&lt;port&gt;.
 */
public class DeGreeCentralStandIn {

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ajax/registarpedidointegracao/regPedRequestAjaxHandlerId", exchange -> {
			Map<String, String> params = new HashMap<String, String>();
			for (String param : StringUtils.split(StringUtils.defaultString(exchange.getRequestURI().getRawQuery()), '&')) {
				String[] nameValue = param.split("=", 2);
				params.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : null);
			}
			boolean result = StringUtils.isNotBlank(params.get("codigoRemotoInstituicao")) && StringUtils.isNotBlank(params.get("codigoRemotoPessoa"));
			if (result) {
				PedidoIntegracao pedido = new PedidoIntegracao();
				pedido.setCodigoRemotoInstituicao(params.get("codigoRemotoInstituicao"));
				pedido.setCodigoRemotoPessoa(params.get("codigoRemotoPessoa"));
				try {
					DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class).getPedidoIntegracaoDataSet().insert(pedido);
				} catch (DataSetException e) {
					throw new IOException(e);
				}
			}
			byte[] answer = ("{\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(answer);
			}
		});
		server.start();
		return server;
	}
}
