/*
 * Collects key events into a list that a consumer drains with getEvents. The callbacks and the
 * drain share one lock, and getEvents hands back the filled list while swapping in an empty one.
 * Events therefore keep their arrival order, and each is returned once.
 */
package framework;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.LinkedList;
import java.util.List;

public class KeyEventStore implements KeyListener
{
   private List events = new LinkedList();
   
   public synchronized List getEvents()
   {
      List events = this.events;
      this.events = new LinkedList();
      return events;
   }
   
   public synchronized void keyPressed(KeyEvent event)
   {
      events.add(event);
   }
   
   public synchronized void keyReleased(KeyEvent event)
   {
      events.add(event);
   }
   
   public synchronized void keyTyped(KeyEvent event)
   {
      events.add(event);
   }
   
}
