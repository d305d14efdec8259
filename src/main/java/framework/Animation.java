/*
 * Holds a sequence of images with a display time per frame and steps through them as time passes.
 * A caller passes elapsed time to update, which uses up the current frame's remaining time and
 * advances through nextFrame; the caller then reads the frame to show with getImage. Frames either
 * wrap around or stop on the last one, which also clears running. Every constructor starts at
 * frame 0 with that frame's full time.
 */
package framework;

import java.awt.Image;

public class Animation implements Cloneable
{
   
   public static final int DEFAULT_FRAME_TIME = 100;
   
   private final Image[] frames;
   
   private int[] frameTimes;
   
   private int currentFrame;
   
   private int timeLeft;
   
   private boolean loop;
   
   private boolean running = true;
   
   public Animation(Image[] frames)
   {
      this(frames, DEFAULT_FRAME_TIME, true);
   }
   
   public Animation(Image[] frames, boolean loop)
   {
      this(frames, DEFAULT_FRAME_TIME, loop);
   }
   
   public Animation(Image[] frames, int frameTime)
   {
      this(frames, frameTime, true);
   }
   
   public Animation(Image[] frames, int frameTime, boolean loop)
   {
      this.frames = frames;
      this.loop = loop;
      frameTimes = new int[frames.length];
      for (int i = 0; i < frames.length; i++)
         frameTimes[i] = frameTime;
      // An empty frames array fails here, because setFrame(0) reads frameTimes[0] and throws
      // ArrayIndexOutOfBoundsException.
      setFrame(0);
   }
   
   public Animation(Image[] frames, int[] frameTimes)
      throws IllegalArgumentException
   {
      this(frames, frameTimes, true);
   }
   
   public Animation(Image[] frames, int[] frameTimes, boolean loop)
      throws IllegalArgumentException
   {
      this.frames = frames;
      this.loop = loop;
      // Both arrays must have one entry per frame. The caller's frameTimes array is kept as the
      // live array by assignment.
      if (frames.length != frameTimes.length)
         throw new IllegalArgumentException("Arrays have different sizes.");
      this.frameTimes = frameTimes;
      setFrame(0);
   }
   
   public int[] getFrameTimes()
   {
      return frameTimes;
   }
   
   public void setFrameTime(int frameTime)
   {
      // Overwrites entries in place, so an array that a caller handed to the constructor or to
      // setFrameTimes changes too.
      for (int i = 0; i < frames.length; i++)
         frameTimes[i] = frameTime;
   }
   
   public void setFrameTimes(int[] frameTimes)
      throws IllegalArgumentException
   {
      if (frames.length != frameTimes.length)
         throw new IllegalArgumentException("Arrays have different sizes.");
      this.frameTimes = frameTimes;
   }
   
   public boolean isLooping()
   {
      return loop;
   }
   
   public void setLooping(boolean loop)
   {
      this.loop = loop;
   }
   
   public void setFrame(int currentFrame)
   {
      this.currentFrame = currentFrame;
      // There is no range check: an index outside 0..length-1 throws
      // ArrayIndexOutOfBoundsException. The chosen frame restarts with its full time.
      timeLeft = frameTimes[currentFrame];
   }
   
   public int getFrame()
   {
      return currentFrame;
   }
   
   public void play()
   {
      running = true;
   }
   
   public void pause()
   {
      running = false;
   }
   
   public void reset(boolean running)
   {
      setFrame(0);
      this.running = running;
   }
   
   public boolean isRunning()
   {
      return running;
   }
   
   public boolean update(int elapsed)
   {
      boolean changed = false;
      
      if (running)
      {
         // Overshoot carries over. With frame times of 100, 100 left and elapsed 250, timeLeft
         // goes to -150, then -50 after one advance, then 50 after a second. The animation ends
         // two frames on with 50 left. A frame whose time runs down to exactly zero stays until
         // the next update.
         timeLeft -= elapsed;
         while (timeLeft < 0)
         {
            nextFrame();
            // After a non-looping animation stops on its last frame, this loop keeps adding that
            // frame's time until timeLeft is no longer negative.
            timeLeft += frameTimes[currentFrame];
            changed = true;
         }
      }
      
      return changed;
   }
   
   public void nextFrame()
   {
      // Past the last frame it either wraps to 0 or, when not looping, stays on the last frame and
      // stops running; reset(true) starts it again.
      currentFrame++;
      if (currentFrame == frames.length)
         if (loop)
            currentFrame = 0;
         else
         {
            running = false;
            currentFrame = frames.length - 1;
         }
   }
   
   public Image getImage()
   {
      return frames[currentFrame];
   }
   
   public Image[] getFrames()
   {
      return frames;
   }
   
   public Object clone()
   {
      Animation animation = null;
      try
      {
         animation = (Animation) super.clone();
         // The frames array is shared with the copy. Frame times get their own array, so
         // setFrameTime on one animation leaves the other unchanged.
         animation.frameTimes = frameTimes.clone();
      }
      catch (CloneNotSupportedException e)
      {
      }
      return animation;
   }
}
