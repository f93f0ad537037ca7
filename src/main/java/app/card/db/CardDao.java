package app.card.db;

/**
 * Declares no methods. Callers use CardDaoImpl, or the CardDaoImpl kept on DB_Impl, directly.
 */
public interface CardDao {}
