/*
 * Event whose source is the Game it concerns; getGame casts that source back.
 */
package framework;

import java.util.EventObject;

public class GameEvent extends EventObject
{
   public GameEvent(Game game)
   {
      super(game);
   }
   
   public Game getGame()
   {
      return (Game) super.getSource();
   }
}
