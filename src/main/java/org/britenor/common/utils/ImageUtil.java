/*
 * Resizes image files to fit within a target height and width. One method scales with an affine
 * transform and writes JPEG. The other draws onto a smaller ABGR canvas and writes GIF through
 * gif4j. Errors are printed, not thrown.
 */
package org.britenor.common.utils;

import com.gif4j.GifEncoder;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtil {
  /**
   * 用来生成图片文件的缩略图
   * 
   * @param src
   *          源图片文件对象
   * @param dist
   *          生成图片文件对象
   * @param height
   *          指定高度
   * @param width
   *          指定宽度
   */
  public static void CreateThumbnail(File src, File dist, int height, int width) {
    try {

      double Ratio = 1.0;

      BufferedImage Bi = ImageIO.read(src);

      Image Itemp = Bi.getScaledInstance(width, height, BufferedImage.SCALE_SMOOTH);

      // Ratio stays 1.0 unless the image exceeds the box; the tighter side then sets it. Example:
      // a 400 wide, 200 high image into 100 by 100 gives 200 ≤ 400, so Ratio = 100/400 = 0.25 and
      // the output is 100 by 50.
      if ((Bi.getHeight() > height) || (Bi.getWidth() > width)) {
        if (Bi.getHeight() > (Bi.getWidth() * height / width)) {
          Ratio = (double) height / Bi.getHeight();
        }
        else {
          Ratio = (double) width / Bi.getWidth();
        }
      }

      AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(Ratio, Ratio), null);

      Itemp = op.filter(Bi, null);

      ImageIO.write((BufferedImage) Itemp, "jpg", dist);

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
 
  
  public static void scaleImage(File src, File dist,int height, int width){
    try {
      BufferedImage img  = ImageIO.read(src);
      int h = img .getHeight();
      int w = img .getWidth();
      
      // Images smaller than the target in either dimension are left alone, and no file is written.
      if(h < height || w < width){
        return;
      }
      // Fits the width first, then the height if it overflows. For example, 800 by 600 into width
      // 200, height 100 first gives 150 high, so the result becomes 133 by 100.
      int nw = width;
      int nh = (nw*h)/w;
      if(nh>height){
        nh=height;
        nw = (nh*w)/h;
      }
      
      BufferedImage dest = new BufferedImage(nw,nh, BufferedImage.TYPE_4BYTE_ABGR);
      dest.getGraphics().drawImage(img,0,0,nw,nh,null);
      
      GifEncoder.encode(dest,dist);
      
    } catch (IOException e) {
      e.printStackTrace();
    }
    
  }
  
}
