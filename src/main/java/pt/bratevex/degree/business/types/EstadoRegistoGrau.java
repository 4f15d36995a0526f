/*
 * Exposes the degree-registration states as static constants, each loaded from the state table
 * through the service registered under IDeGreeService. The static initializer fills each constant
 * by its id through getEstado. getEstado reads the map that getAllTableProtocolEstado builds on
 * first use and keeps in a shared static field. Because loading runs at class initialization, the
 * registry and the data set must already be available by then. A DataSetException becomes an
 * ExceptionInInitializerError.
 */
package pt.bratevex.degree.business.types;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.TableEstadoRegistoGrau;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;

public final class EstadoRegistoGrau {

    /**
     * Each constant is null when the table has no row with its id, because getEstado returns the
     * map lookup as is.
     */
    public static TableEstadoRegistoGrau CANCELADO;
    public static TableEstadoRegistoGrau FINALIZADO;
    public static TableEstadoRegistoGrau PENDENTE_DOCUMENTOS;
    public static TableEstadoRegistoGrau INVALIDO;
    public static TableEstadoRegistoGrau PENDENTE_GRADUACAO;
    public static TableEstadoRegistoGrau PENDENTE_NUMERO_GRAU;
    /**
     * Shared cache keyed by row id; it stays null until a load completes.
     */
    private static Map<Long, TableEstadoRegistoGrau> estadoMap = null;

    static {
        try {
            // Only this first lookup runs the query; the later ones are served from the cached
            // map.
            PENDENTE_GRADUACAO = EstadoRegistoGrau.getEstado(1L);

            PENDENTE_NUMERO_GRAU = EstadoRegistoGrau.getEstado(2L);

            PENDENTE_DOCUMENTOS = EstadoRegistoGrau.getEstado(3L);

            FINALIZADO = EstadoRegistoGrau.getEstado(4L);

            CANCELADO = EstadoRegistoGrau.getEstado(5L);

            INVALIDO = EstadoRegistoGrau.getEstado(6L);

        } catch (DataSetException e) {
            e.printStackTrace();
            // Rethrown so that class initialization fails rather than leaving the constants unset.
            throw new ExceptionInInitializerError(e);
        }
    }

    // Loads all states once and caches them by id
    public static Map<Long, TableEstadoRegistoGrau> getAllTableProtocolEstado() throws DataSetException {
        if (estadoMap == null) {
            // The map is cached only once it is filled, so a query that fails is tried again.
            Map<Long, TableEstadoRegistoGrau> estados = new HashMap<Long, TableEstadoRegistoGrau>();
            // If two rows share an id, the later one wins, because put replaces the earlier entry.
            for (TableEstadoRegistoGrau tableEstadoRegistoGrau : DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class)
                    .getTableEstadoRegistoGrauDataSet().query().asList()) {
                estados.put(tableEstadoRegistoGrau.getId(), tableEstadoRegistoGrau);
            }
            estadoMap = estados;
        }
        return estadoMap;
    }

    /**
     * Returns null for an unknown id, since the result is a plain HashMap.get, and may trigger the
     * initial load.
     */
    public static TableEstadoRegistoGrau getEstado(Long tableEstadoRegistoGrauID) throws DataSetException {
        return getAllTableProtocolEstado().get(tableEstadoRegistoGrauID);
    }

}
