package framework;

import java.util.HashMap;

/**
 * Tells the listeners of a Game that it has ended; named properties say how.
 */
public class GameEndEvent extends GameEvent
{
   private final HashMap properties = new HashMap();
   
   public GameEndEvent(Game game)
   {
      super(game);
   }
   
   public void setProperty(String name, Object value)
   {
      properties.put(name, value);
   }
   
   /**
    * Returns null for a property that was never set.
    */
   public Object getProperty(String name)
   {
      return properties.get(name);
   }
}
