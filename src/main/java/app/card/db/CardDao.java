package app.card.db;

/**
 * Declares no methods. Callers use CardDaoImpl, or the CardDao_Impl kept on DB_Impl, directly.
 */
public interface CardDao {}
