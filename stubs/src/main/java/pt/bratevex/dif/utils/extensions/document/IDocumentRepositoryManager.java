package pt.bratevex.dif.utils.extensions.document;

/**
 * Stand-in for the framework's document repository (type only: nothing binds it).
 */
public interface IDocumentRepositoryManager {

	DocumentRepositoryEntry getDocument(Long id, boolean includeContent);
}
