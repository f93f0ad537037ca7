/*
 * Per-card collection record keyed by card code, holding notes, a favourite flag and a quantity.
 */
package app.card.db;

public class CollectionCard {
   public String cardCode = "";

   public String notes = "";

   public boolean favourite = false;

   public int quantity = 0;

   public CollectionCard(String cardCode){
      super();
      this.cardCode = cardCode;
   }

}
