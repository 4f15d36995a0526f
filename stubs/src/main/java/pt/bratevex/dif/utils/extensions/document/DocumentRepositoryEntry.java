package pt.bratevex.dif.utils.extensions.document;

/**
 * Stand-in for the framework's document repository entry (type only: the standalone processor never turns
 * documents on).
 */
public class DocumentRepositoryEntry {
}
