package framework;

/**
 * The clock that games time their frames and steps by.
 */
public class Time
{
   /**
    * Milliseconds from a fixed but arbitrary origin; only differences between calls mean
    * anything.
    */
   public static long getTime()
   {
      return System.nanoTime() / 1000000;
   }
}
