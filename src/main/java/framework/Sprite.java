package framework;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

/**
 * A position with an animation, drawn centred on that position.
 */
public class Sprite
{
   protected float x, y;
   
   private Animation animation;
   
   private boolean flipped;
   
   public float getX()
   {
      return x;
   }
   
   public float getY()
   {
      return y;
   }
   
   public void setAnimation(Animation animation)
   {
      this.animation = animation;
   }
   
   /**
    * A flipped sprite is drawn mirrored left to right.
    */
   public void setFlipped(boolean flipped)
   {
      this.flipped = flipped;
   }
   
   public void update(int elapsed)
   {
      if (animation != null)
         animation.update(elapsed);
   }
   
   public void draw(Graphics2D g)
   {
      if (animation == null)
         return;
      Image image = animation.getImage();
      if (!flipped)
      {
         Images.drawCentredImage(g, image, x, y);
         return;
      }
      // Mirrored about the image's own vertical centre line: its right edge goes to the left.
      AffineTransform transform = AffineTransform.getTranslateInstance(
         x + image.getWidth(null) / 2f, y - image.getHeight(null) / 2f);
      transform.scale(-1, 1);
      g.drawImage(image, transform, null);
   }
}
