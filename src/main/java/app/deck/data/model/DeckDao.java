/*
 * Declares no members; DeckDaoImpl implements it and exposes its fields directly.
 */
package app.deck.data.model;

public interface DeckDao {}
