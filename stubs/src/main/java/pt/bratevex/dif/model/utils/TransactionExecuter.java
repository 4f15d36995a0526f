package pt.bratevex.dif.model.utils;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Stand-in for the framework's task run inside a transaction, on the beans handed to it.
 */
public interface TransactionExecuter<T> {

	T executeLogic(IBeanAttributes... beans) throws Exception;
}
