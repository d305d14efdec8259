/*
 * Callback that Game.processEndEvent invokes on each registered listener.
 */
package framework;

public interface GameEndListener
{
   public void gameEnded(GameEndEvent event);
}
