/*
 * Static helpers that load images into screen-compatible BufferedImages, cut sprite sheets into
 * frames, rotate images, and draw them tiled, centred or rotated. Every loader reads through
 * ImageIO, turns a null result into IOException in supported, and copies the image into the
 * default screen configuration's format with createCompatibleImage. Each getFrames overload loads
 * the image that way and passes it to the matching split overload. All split overloads end in the
 * four-argument form, which works out a tile size and count and then cuts tiles row by row.
 */
package framework;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class Images
{
   public static BufferedImage getImage(URL url)
      throws IOException
   {
      try
      {
         // ImageIO.read(URL) throws IllegalArgumentException for a null URL, and that is rethrown
         // as IOException so callers handle one exception type.
         return createCompatibleImage(supported(ImageIO.read(url)));
      }
      catch (IllegalArgumentException e)
      {
         throw new IOException(e);
      }
   }
   
   public static BufferedImage getImage(File file)
      throws IOException
   {
      return createCompatibleImage(supported(ImageIO.read(file)));
   }
   
   public static BufferedImage getImage(InputStream stream)
      throws IOException
   {
      return createCompatibleImage(supported(ImageIO.read(stream)));
   }
   
   public static BufferedImage getImage(String name, Class clazz)
      throws IOException
   {
      // name goes through Class.getResource, relative to clazz's package unless it starts with
      // '/'. A missing resource gives a null URL, which getImage(URL) turns into IOException.
      return getImage(clazz.getResource(name));
   }
   
   // ImageIO.read gives null when no reader supports the format.
   private static BufferedImage supported(BufferedImage image)
      throws IOException
   {
      if (image == null)
         throw new IOException("No image reader supports this format");
      return image;
   }
   
   public static BufferedImage[] split(BufferedImage image)
   {
      // Uses square tiles as tall as the image. A 320x32 strip gives 10 frames of 32x32, and an
      // image narrower than it is tall gives an empty array.
      int height = image.getHeight();
      return split(image, height, height, -1);
   }
   
   public static BufferedImage[] split(BufferedImage image, int count)
   {
      // Leftover pixels are dropped: an image 100 pixels wide with count 3 gives three tiles 33
      // pixels wide.
      return split(image,
         image.getWidth() / count,
         image.getHeight(),
         count);
   }
   
   public static BufferedImage[] split(BufferedImage image,
      int tileWidth, int tileHeight)
   {
      return split(image, tileWidth, tileHeight, -1);
   }
   
   // Without a valid tile size the image is treated as a single row:
   // either divided into count tiles, or into square tiles of its height.
   public static BufferedImage[] split(BufferedImage image,
      int tileWidth, int tileHeight, int count)
   {
      int columns;
      // Partial tiles at the right and bottom edges are left out. For 96x64 with 32x32 tiles there
      // are 3 columns and 2 rows. A count of 4 takes the top row and the first tile of the second
      // row; a count of 0 or less, or above 6, takes all 6.
      if (tileWidth > 0 && tileHeight > 0)
      {
         columns = image.getWidth() / tileWidth;
         int rows = image.getHeight() / tileHeight;
         if (count <= 0 || count > columns * rows)
            count = columns * rows;
      }
      else
      {
         if (count > 0)
         {
            tileWidth = image.getWidth() / count;
            tileHeight = image.getHeight();
         }
         else
         {
            tileHeight = image.getHeight();
            tileWidth = tileHeight;
            count = image.getWidth() / tileWidth;
         }
         // Everything here is a single row, so the row counter never advances.
         columns = count;
      }
      
      BufferedImage[] images = new BufferedImage[count];
      int column = 0;
      int row = 0;
      for (int i = 0; i < count; i++)
      {
         // getSubimage shares pixel data with the source, so drawing into a tile also changes the
         // sheet, and the other way round.
         images[i] = image.getSubimage(
            column * tileWidth, row * tileHeight,
            tileWidth, tileHeight);
         column++;
         if (column >= columns)
         {
            column = 0;
            row++;
         }
      }
      
      return images;
   }
   
   public static BufferedImage[] getFrames(URL url)
      throws IOException
   {
      return split(getImage(url));
   }
   
   public static BufferedImage[] getFrames(URL url, int count)
      throws IOException
   {
      return split(getImage(url), count);
   }
   
   public static BufferedImage[] getFrames(URL url,
      int tileWidth, int tileHeight)
      throws IOException
   {
      return split(getImage(url), tileWidth, tileHeight);
   }
   
   public static BufferedImage[] getFrames(URL url,
      int tileWidth, int tileHeight, int count)
      throws IOException
   {
      return split(getImage(url), tileWidth, tileHeight, count);
   }
   
   public static BufferedImage[] getFrames(File file)
      throws IOException
   {
      return split(getImage(file));
   }
   
   public static BufferedImage[] getFrames(File file, int count)
      throws IOException
   {
      return split(getImage(file), count);
   }
   
   public static BufferedImage[] getFrames(File file,
      int tileWidth, int tileHeight)
      throws IOException
   {
      return split(getImage(file), tileWidth, tileHeight);
   }
   
   public static BufferedImage[] getFrames(File file,
      int tileWidth, int tileHeight, int count)
      throws IOException
   {
      return split(getImage(file), tileWidth, tileHeight, count);
   }
   
   public static BufferedImage[] getFrames(InputStream stream)
      throws IOException
   {
      return split(getImage(stream));
   }
   
   public static BufferedImage[] getFrames(InputStream stream, int count)
      throws IOException
   {
      return split(getImage(stream), count);
   }
   
   public static BufferedImage[] getFrames(InputStream stream,
      int tileWidth, int tileHeight)
      throws IOException
   {
      return split(getImage(stream), tileWidth, tileHeight);
   }
   
   public static BufferedImage[] getFrames(InputStream stream,
      int tileWidth, int tileHeight, int count)
      throws IOException
   {
      return split(getImage(stream), tileWidth, tileHeight, count);
   }
   
   public static BufferedImage rotate(Image image, double angle)
   {
      return rotate(image, angle, false);
   }
   
   public static BufferedImage rotate(Image image, double angle,
      boolean expand)
   {
      int width = image.getWidth(null);
      int height = image.getHeight(null);
      
      if (expand)
      {
         // The expanded size is the rotated rectangle's bounding box, truncated to int: 100x50
         // turned by π/2 gives 50x100. Without expand the result keeps the source size, and
         // rotated corners are cut off.
         double sin = Math.abs(Math.sin(angle));
         double cos = Math.abs(Math.cos(angle));
         double newWidth = sin * height + cos * width;
         double newHeight = cos * height + sin * width;
         width = (int) newWidth;
         height = (int) newHeight;
      }
      
      int transparency = getTransparency(image);
      // An opaque source gets a bitmask result, so the area the rotated image does not cover stays
      // transparent.
      if (transparency == Transparency.OPAQUE)
         transparency = Transparency.BITMASK;
      
      BufferedImage result = createCompatibleImage(
         width, height, transparency);
      Graphics2D g = result.createGraphics();
      // Rotating about the result's centre places the source's centre there.
      drawRotatedImage(g, image, width / 2f, height / 2f, angle);
      g.dispose();
      
      return result;
   }
   
   public static BufferedImage[] rotate(Image[] images, double angle)
   {
      return rotate(images, angle, false);
   }
   
   public static BufferedImage[] rotate(Image[] images, double angle,
      boolean expand)
   {
      BufferedImage[] rotated = new BufferedImage[images.length];
      
      for (int i = 0; i < images.length; i++)
         rotated[i] = rotate(images[i], angle, expand);
      
      return rotated;
   }
   
   public static void drawTiledImage(Graphics2D g, Image image,
      int x, int y)
   {
      Rectangle clipBounds;
      try
      {
         // With no clip, or a NullPointerException while reading it, nothing is drawn.
         clipBounds = g.getClipBounds();
      }
      catch (NullPointerException e)
      {
         return;
      }
      if (clipBounds == null)
         return;
      
      int width = image.getWidth(null);
      int height = image.getHeight(null);
      
      // The grid starts from the clip origin plus the offset, stepped back by whole tiles so the
      // first tile begins at or before the clip. With the clip at 0, x = 10 and 64-pixel tiles,
      // columns fall at -54, 10, 74 and so on up to the clip's right edge.
      int startX = clipBounds.x + x - width * (1 + x / width);
      int startY = clipBounds.y + y - height * (1 + y / height);
      int endX = clipBounds.x + clipBounds.width;
      int endY = clipBounds.y + clipBounds.height;
      
      for (int tx = startX; tx < endX; tx += width)
         for (int ty = startY; ty < endY; ty += height)
            g.drawImage(image, tx, ty, null);
      
   }
   
   public static void drawTiledImage(Graphics2D g, Image image,
      Shape shape, int x, int y)
   {
      // setClip replaces the current clip rather than intersecting it, so the shape can reach
      // outside it. The old clip is put back afterwards.
      Shape oldClip = g.getClip();
      
      g.setClip(shape);
      drawTiledImage(g, image, x, y);
      g.setClip(oldClip);
   }
   
   public static void drawCentredImage(Graphics2D g, Image image,
      double x, double y)
   {
      // Half the size is subtracted so the image's centre, not its corner, lands on (x, y).
      g.drawImage(image, AffineTransform.getTranslateInstance(
         x - image.getWidth(null) / 2f,
         y - image.getHeight(null) / 2f),
         null);
   }
   
   public static void drawRotatedImage(Graphics2D g, Image image,
      double x, double y, double angle)
   {
      // The steps act on the image in reverse order: its centre moves to the origin, it rotates by
      // angle radians, and then it moves to (x, y).
      AffineTransform transform = new AffineTransform();
      transform.translate(x, y);
      transform.rotate(angle);
      transform.translate(
         -image.getWidth(null) / 2f,
         -image.getHeight(null) / 2f);
      g.drawImage(image, transform, null);
   }
   
   public static BufferedImage createCompatibleImage(Image image)
   {
      int transparency = getTransparency(image);
      // A bitmask TYPE_BYTE_INDEXED image comes back as it is, with no copy. Any other image is
      // drawn into a new image of the default screen configuration with the same transparency.
      if (transparency == Transparency.BITMASK
         && image instanceof BufferedImage)
      {
         BufferedImage bufferedImage = (BufferedImage) image;
         if (bufferedImage.getType() == BufferedImage.TYPE_BYTE_INDEXED)
            return bufferedImage;
      }
      
      BufferedImage result = createCompatibleImage(
         image.getWidth(null),
         image.getHeight(null),
         transparency);
      Graphics g = result.createGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
      return result;
   }
   
   public static BufferedImage createCompatibleImage(int width,
      int height, int transparency)
   {
      // Reads the local default screen device, so in a headless environment this throws
      // HeadlessException.
      return GraphicsEnvironment.getLocalGraphicsEnvironment()
         .getDefaultScreenDevice()
         .getDefaultConfiguration()
         .createCompatibleImage(width, height, transparency);
   }
   
   public static int getTransparency(Image image)
   {
      if (image instanceof BufferedImage)
      {
         return ((BufferedImage) image).getColorModel().getTransparency();
      }
      
      // Other images are probed by grabbing the single pixel at (0, 0) with forceRGB off, so the
      // grabber reports the image's own colour model.
      PixelGrabber grabber = new PixelGrabber(image, 0, 0, 1, 1, false);
      try
      {
         grabber.grabPixels();
      }
      catch (InterruptedException e)
      {
      }
      return grabber.getColorModel().getTransparency();
   }
}
