package app.filter;

/**
 * Marker of the objects that AbstractStore.find turns into WHERE clauses.
 */
public interface Filter {
}
