/*
 * Queues every mouse, motion and wheel event this listener receives, so another thread can take
 * them in one batch. Each callback appends under this object's lock, and getEvents returns the
 * filled list while swapping in an empty one. Events keep their arrival order, and each is
 * returned once. When the store listens on a Game, the events already carry virtual coordinates.
 */
package framework;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.LinkedList;
import java.util.List;

public class MouseEventStore
   implements MouseListener, MouseMotionListener, MouseWheelListener
{
   private List events = new LinkedList();
   
   public synchronized List getEvents()
   {
      List events = this.events;
      this.events = new LinkedList();
      return events;
   }
   
   public synchronized void mouseClicked(MouseEvent event)
   {
      events.add(event);
   }
   
   public synchronized void mouseEntered(MouseEvent event)
   {
      events.add(event);
   }
   
   public synchronized void mouseExited(MouseEvent event)
   {
      events.add(event);
   }
   
   public synchronized void mousePressed(MouseEvent event)
   {
      events.add(event);
   }
   
   public synchronized void mouseReleased(MouseEvent event)
   {
      events.add(event);
   }
   
   public synchronized void mouseDragged(MouseEvent event)
   {
      events.add(event);
   }
   
   public synchronized void mouseMoved(MouseEvent event)
   {
      events.add(event);
   }
   
   public synchronized void mouseWheelMoved(MouseWheelEvent event)
   {
      events.add(event);
   }
   
}
