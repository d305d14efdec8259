/*
 * Turns queued key events into key state that can be polled once per update. Listener callbacks
 * only queue events in a KeyEventStore; update drains that queue and applies the events in arrival
 * order, so the query methods give the same answers until the next update call. Held keys persist
 * across updates, while typed keys and characters cover only the events drained by the last
 * update.
 */
package framework;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Iterator;

public class KeyboardState implements KeyListener
{
   /**
    * Key codes now held down. Auto-repeat presses add the same code again, and the set ignores the
    * duplicate.
    */
   private HashSet pressed = new HashSet();
   private HashSet keysTyped = new HashSet();
   private HashSet charsTyped = new HashSet();
   private KeyEventStore eventStore = new KeyEventStore();
   
   public void update()
   {
      keysTyped.clear();
      charsTyped.clear();
      for (Iterator i = eventStore.getEvents().iterator(); i.hasNext();)
      {
         KeyEvent event = (KeyEvent) i.next();
         int id = event.getID();
         if (id == KeyEvent.KEY_PRESSED)
         {
            Integer key = new Integer(event.getKeyCode());
            pressed.add(key);
            keysTyped.add(key);
         }
         else if (id == KeyEvent.KEY_RELEASED)
         {
            Integer key = new Integer(event.getKeyCode());
            pressed.remove(key);
         }
         else if (id == KeyEvent.KEY_TYPED)
         {
            Character ch = new Character(event.getKeyChar());
            charsTyped.add(ch);
         }
      }
   }
   
   public boolean isPressed(int keyCode)
   {
      Integer key = new Integer(keyCode);
      // This is also true for a key pressed and released since the previous update: the release
      // removes it from pressed, but keysTyped still holds the code. isCurrentlyPressed reports
      // false in that case.
      return (pressed.contains(key) || keysTyped.contains(key));
   }
   
   public boolean isCurrentlyPressed(int keyCode)
   {
      return pressed.contains(new Integer(keyCode));
   }
   
   public boolean wasTyped(int keyCode)
   {
      return keysTyped.contains(new Integer(keyCode));
   }
   
   public boolean wasTyped(char ch)
   {
      return charsTyped.contains(new Character(ch));
   }
   
   public void keyPressed(KeyEvent event)
   {
      eventStore.keyPressed(event);
   }
   
   public void keyReleased(KeyEvent event)
   {
      eventStore.keyReleased(event);
   }
   
   public void keyTyped(KeyEvent event)
   {
      eventStore.keyTyped(event);
   }
}
