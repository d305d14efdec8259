/*
 * Runs a game on its own thread inside an AWT Canvas, with the subclass supplying update and draw.
 * Adding the canvas to a displayed hierarchy starts the loop through addNotify, and removing it
 * ends the loop through removeNotify. The loop calls init once, then for each frame calls update
 * with a clamped elapsed time and then drawImpl, and finally calls dispose on exit. Drawing goes
 * through a two-buffer BufferStrategy made on demand. An optional virtual size is scaled to fit
 * the canvas through a shared transform and clip, which are recomputed lazily after resizes, and
 * mouse events are mapped back through that transform.
 */
package framework;

import framework.gui.Focuser;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferStrategy;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class Game extends Canvas implements Runnable
{
   
   /**
    * Identifies the loop's thread. It is null once the canvas is removed, which ends the loop at
    * its next check.
    */
   private volatile Thread thread;
   
   private BufferStrategy bufferStrategy;
   
   private Dimension virtualBounds;
   
   /**
    * transform and clip map virtual coordinates onto the canvas. Both stay null until the next
    * frame recomputes them, and a resize or setActingSize clears them under this object's lock.
    */
   private AffineTransform transform;
   
   private Rectangle clip;
   
   /**
    * processEndEvent calls these in registration order; a listener added twice is called once per
    * entry.
    */
   private final List gameEndListeners = new LinkedList();
   
   public Game()
   {
      setFocusable(true);
      addMouseListener(new Focuser(this));
      addComponentListener(new ComponentAdapter()
      {
         public void componentResized(ComponentEvent event)
         {
            // Holds the same lock as the scaling block in getBufferGraphics, so a frame never sees
            // only one of the pair cleared.
            synchronized (Game.this)
            {
               transform = null;
               clip = null;
            }
         }
      });
      // Frames are painted only by the loop's active rendering, not in answer to AWT repaint
      // requests.
      setIgnoreRepaint(true);
      requestFocusInWindow();
   }
   
   public Game(int width, int height)
   {
      this();
      setVirtualSize(width, height);
   }
   
   public abstract void update(int elapsed);
   
   public abstract void draw(Graphics2D g);
   
   public void init()
   {
   }
   
   public void dispose()
   {
   }
   
   private void startThread()
   {
      // Only one loop thread exists at a time; a second addNotify while one is set starts nothing.
      if (thread == null)
      {
         thread = new Thread(this, "Game Thread");
         thread.start();
      }
   }
   
   private void stopThread()
   {
      thread = null;
   }
   
   public boolean isRunning()
   {
      // Asked by the loop: a loop whose thread was replaced by a later addNotify ends.
      return (thread == Thread.currentThread());
   }
   
   public void run()
   {
      // init and dispose both run on the loop thread, before the first frame and after the last.
      init();
      
      requestFocusInWindow();
      
      long time = Time.getTime();
      while (isRunning())
      {
         int elapsed = (int) (Time.getTime() - time);
         // time advances by the real gap before clamping. After a stall of 350, update sees 100
         // and the other 250 are dropped rather than replayed. A zero gap is raised to 1.
         time += elapsed;
         if (elapsed < 1)
            elapsed = 1;
         else if (elapsed > 100)
            elapsed = 100;
         update(elapsed);
         drawImpl();
         // spent is measured from the frame's start, so each frame takes at least about 16 ms.
         // With 5 ms of work the thread sleeps 11 ms; at 16 ms or more it only yields.
         int spent = (int) (Time.getTime() - time);
         if (spent < 16)
         {
            try
            {
               Thread.sleep(16 - spent);
            }
            catch (InterruptedException e)
            {
            }
         }
         else
         {
            Thread.yield();
         }
      }
      
      dispose();
   }
   
   protected void drawImpl()
   {
      // A null graphics means the canvas is not showing or has no strategy yet. The frame is
      // skipped, though update has already run.
      Graphics2D bufferGraphics = getBufferGraphics();
      if (bufferGraphics != null)
      {
         draw(bufferGraphics);
         try
         {
            // Exceptions from releasing or showing the buffer are caught, so the loop goes on to
            // the next frame.
            bufferGraphics.dispose();
            showBuffer();
         }
         catch (Exception e)
         {
         }
      }
   }
   
   protected Graphics2D getBufferGraphics()
   {
      try
      {
         if (!isShowing())
            return null;
         
         if (bufferStrategy == null)
         {
            // Two buffers: each frame is drawn off screen and show brings it on screen.
            createBufferStrategy(2);
            bufferStrategy = getBufferStrategy();
            if (bufferStrategy == null)
               return null;
         }
         
         Graphics2D drawGraphics = (Graphics2D)
            bufferStrategy.getDrawGraphics();
         
         synchronized (this)
         {
            if (virtualBounds != null)
            {
               // Recomputing the scale also fills the whole canvas with the background, which
               // clears the bars outside the scaled area. This happens only on the first frame
               // after a resize or size change.
               if (clip == null || transform == null)
               {
                  calculateScale();
                  drawGraphics.setColor(getBackground());
                  drawGraphics.fillRect(0, 0,
                     getWidth(),
                     getHeight());
               }
               // The clip is applied before the transform, so it is in canvas pixels while draw
               // works in virtual units.
               drawGraphics.clip(clip);
               drawGraphics.transform(transform);
            }
         }
         
         return drawGraphics;
      }
      catch (Exception e)
      {
         return null;
      }
   }
   
   protected void showBuffer()
   {
      if (bufferStrategy != null)
         bufferStrategy.show();
   }
   
   public void processMouseEvent(MouseEvent event)
   {
      // The position is rewritten before super dispatches the event, so every mouse listener on
      // this canvas gets virtual coordinates.
      fixMousePosition(event);
      super.processMouseEvent(event);
   }
   
   public void processMouseMotionEvent(MouseEvent event)
   {
      fixMousePosition(event);
      super.processMouseMotionEvent(event);
   }
   
   public void processMouseWheelEvent(MouseWheelEvent event)
   {
      fixMousePosition(event);
      super.processMouseWheelEvent(event);
   }
   
   // Maps the event's screen position back into virtual coordinates.
   private void fixMousePosition(MouseEvent event)
   {
      if (transform == null)
         return;
      
      try
      {
         Point point = event.getPoint();
         Point translated = new Point();
         // With a translate of 40 and a scale of 2, a click at (140, 60) maps to (50, 30), and
         // translatePoint shifts the event by (-90, -30). A null transform, meaning no virtual
         // size or no frame drawn yet, leaves the event unchanged.
         transform.inverseTransform(point, translated);
         event.translatePoint(
            translated.x - point.x,
            translated.y - point.y);
      }
      catch (NoninvertibleTransformException e)
      {
      }
   }
   
   public void processEndEvent(GameEndEvent event)
   {
      for (Iterator i = gameEndListeners.iterator(); i.hasNext();)
      {
         ((GameEndListener) i.next()).gameEnded(event);
      }
   }
   
   public void addGameEndListener(GameEndListener listener)
   {
      // Null is dropped here, so processEndEvent never calls through a null entry.
      if (listener == null)
         return;
      gameEndListeners.add(listener);
   }
   
   public void removeGameEndListener(GameEndListener listener)
   {
      gameEndListeners.remove(listener);
   }
   
   public void addNotify()
   {
      super.addNotify();
      startThread();
   }
   
   public void removeNotify()
   {
      stopThread();
      // The strategy goes with the peer; the next frame after an addNotify makes a new one.
      bufferStrategy = null;
      super.removeNotify();
   }
   
   public Dimension getPreferredSize()
   {
      if (virtualBounds == null)
         return super.getPreferredSize();
      // With a virtual size set, that size is the preferred size, and the stored Dimension itself
      // is returned.
      return virtualBounds;
   }
   
   public Dimension getActingSize()
   {
      if (virtualBounds != null)
         return virtualBounds;
      return getSize();
   }
   
   public int getActingWidth()
   {
      if (virtualBounds != null)
         return virtualBounds.width;
      return getWidth();
   }
   
   public int getActingHeight()
   {
      if (virtualBounds != null)
         return virtualBounds.height;
      return getHeight();
   }
   
   public void setVirtualSize(int width, int height)
   {
      setActingSize(width, height);
   }
   
   public synchronized void setActingSize(int width, int height)
   {
      // A width or height of zero or less drops the virtual size, so drawing and mouse positions
      // then use canvas pixels directly.
      if (width > 0 && height > 0)
         virtualBounds = new Dimension(width, height);
      else
         virtualBounds = null;
      // Clearing both makes the next frame recompute the scale.
      transform = null;
      clip = null;
   }
   
   // Scales the virtual area uniformly to fit the canvas, centring it
   // along the axis that has spare room.
   private void calculateScale()
   {
      int width = getWidth();
      int height = getHeight();
      int virtualWidth = virtualBounds.width;
      int virtualHeight = virtualBounds.height;
      
      if (width == virtualWidth && height == virtualHeight)
      {
         clip = new Rectangle(0, 0, width, height);
         transform = new AffineTransform();
      }
      else
      {
         double xScale = (double) width / virtualWidth;
         double yScale = (double) height / virtualHeight;
         
         // Only called while virtualBounds is set. For an 800x500 canvas and a 400x300 virtual
         // size, xScale is 2 and yScale about 1.667, so height sets the limit: w = 666, dx = 67,
         // clip is (67, 0, 666, 500), and drawing is shifted 67 right and then scaled by 1.667.
         if (xScale > yScale)
         {
            int w = (int) (yScale * virtualWidth);
            int dx = (width - w) / 2;
            clip = new Rectangle(dx, 0, w, height);
            transform = AffineTransform.getTranslateInstance(dx, 0);
            transform.scale(yScale, yScale);
         }
         else if (xScale < yScale)
         {
            int h = (int) (xScale * virtualHeight);
            int dy = (height - h) / 2;
            clip = new Rectangle(0, dy, width, h);
            transform = AffineTransform.getTranslateInstance(0, dy);
            transform.scale(xScale, xScale);
         }
         else
         {
            clip = new Rectangle(0, 0, width, height);
            transform = AffineTransform.getScaleInstance(xScale, yScale);
         }
      }
   }
   
}
