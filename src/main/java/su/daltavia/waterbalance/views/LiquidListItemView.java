/*
 * Holds one list row's data in public fields: an id, an int icon, a title and a volume string, set
 * through the four-argument constructor or directly.
 */
package su.daltavia.waterbalance.views;

public class LiquidListItemView {

   public long id;

   public int icon;
   public String title;
   public String volume;

   public LiquidListItemView() {}

   public LiquidListItemView(int icon, String volume, String title, long id){
      this.icon = icon;
      this.title = title;
      this.volume = volume;
      this.id = id;
   }
}
