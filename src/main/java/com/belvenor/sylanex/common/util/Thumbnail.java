package com.belvenor.sylanex.common.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.ImageIcon;

class Thumbnail{
	public String createThumbnail(String in, String out, int THUMBNAIL_SIZE) {
		try {			
			/**
			 * Load images from a given path
			 */
			Image image = null;
			String fileName = in;
			
			// The extension check is case-sensitive.
			if(   !fileName.endsWith(".jpg") && !fileName.endsWith(".jpeg") 
			   && !fileName.endsWith(".gif") && !fileName.endsWith(".png")) 
			{
				return "Error: Unsupported image type, please only either JPG, GIF or PNG";
			}
			
			/*
			 * Try to load image from file
			 */
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			image = new ImageIcon(toolkit.getImage(fileName)).getImage();
			
			/**
			 * Scaling depends on biggest size of height or width of the image
			 * 
			 * The crop size is the amount the biggest side has to shrink by.
			 */
			
			double scale = 1.0;
			int CROP_SIZE = 0;
			int scale_size = 0;
			
			// The ImageIcon waits until the image is loaded, so -1 means the file could not
			// be read.
			if(image.getWidth(null) == -1 || image.getHeight(null) == -1){
				return "Error loading file: \"" + fileName + "\"";
			}
			
			if(image.getWidth(null) > image.getHeight(null)){
				scale = (double)THUMBNAIL_SIZE/(double)image.getWidth(null); 
				CROP_SIZE = image.getWidth(null)- THUMBNAIL_SIZE;
				scale_size = image.getWidth(null);
			}else{
				scale = (double)THUMBNAIL_SIZE/(double)image.getHeight(null); 
				CROP_SIZE = image.getHeight(null)- THUMBNAIL_SIZE;
				scale_size = image.getHeight(null);
			}
			
			// Create a thumbnail as buffered image
			BufferedImage thumbnail = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
			
			// Images no larger than THUMBNAIL_SIZE are copied at their own size, never enlarged.
			if( scale < 1.0 ){
				/**
				 * Shrink the image in several steps of roughly 100 pixels each
				 */
				int k = Math.max(1, CROP_SIZE / 100);
				int size_step = CROP_SIZE / k;
				int grow_step = size_step + size_step/2;
				int shrink_step = size_step - size_step/2;
				int i = 0;				
				double zoom_ratio_width = (int)((double)image.getWidth(null));
				double zoom_ratio_height = (int)((double)image.getHeight(null));
				double ratio = 0;
				
				// Middle step of an odd step count, -1 if there is none
				int linear_index = -1;
				if(k%2==1){
					// The index is 1-based, hence the comparison with i+1 below.
					linear_index = (int)Math.ceil((double)k/2.0);
				}
				
				/**
				 * The first half of the steps shrinks by more than the average step,
				 * the second half by less; the middle step uses the average and
				 * the last step ends exactly at the thumbnail size.
				 */
				while(i<k){
					int step;
					if(i+1 == linear_index){
						step = size_step;
					}else if(i == k-1){
						// The last step takes whatever distance remains, so the integer division
						// in size_step leaves nothing over. In the example, 450→276→160→100.
						step = scale_size - THUMBNAIL_SIZE;
					}else{
						step = (k - i > k/2) ? grow_step : shrink_step;
					}
					int new_size = scale_size - step;
					
					/**
					 * Scale the image to calculate it's new size depending on to-scaled factor
					 */
					
					// Real scale ratio
					ratio = (double)new_size/(double)scale_size;
					// The int cast truncates before scaling, so each step rounds down and the
					// final short side can end a pixel or so below the exact ratio.
					zoom_ratio_width = (int)zoom_ratio_width * ratio;
					zoom_ratio_height = (int)zoom_ratio_height * ratio;
					
					thumbnail = new BufferedImage(
									(int)zoom_ratio_width,
									(int)zoom_ratio_height, 
									BufferedImage.TYPE_INT_RGB);
					
					Graphics2D g2 = thumbnail.createGraphics();
					// Transparent GIF or PNG areas become white, since the RGB result has no
					// alpha.
					g2.setBackground(Color.WHITE);
					g2.clearRect(0, 0, thumbnail.getWidth(), thumbnail.getHeight());

					// Activates Interpolation
					g2.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);		
					
					/*
					 * Draw image and dispose resources
					 */
					AffineTransform at = new AffineTransform();
					at.scale(ratio, ratio);
					g2.drawImage(image, at, null);
					g2.dispose();
					
					/**
					 * The scaled image is the source of the next step
					 */
					image = new ImageIcon(thumbnail).getImage();
					
					i++;
					scale_size = new_size;
				}
				
			}else{
				
				thumbnail = new BufferedImage(
						image.getWidth(null),
						image.getHeight(null),
						BufferedImage.TYPE_INT_RGB);
				
				Graphics2D g2 = thumbnail.createGraphics();
				g2.setBackground(Color.WHITE);
				g2.clearRect(0, 0, thumbnail.getWidth(), thumbnail.getHeight());
				
				/*
				 * Draw image and dispose resources
				 */
				AffineTransform at = new AffineTransform();
				at.setToIdentity();
				g2.drawImage(image, at, null);
				g2.dispose();
				
			}

			/**
			 * Save thumbnail image to the output path
			 */
			
			OutputStream out_stream;
			out_stream = new FileOutputStream(out);
			
			try {
				// The output is always JPEG, whatever the out name.
				JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out_stream);
				encoder.encode(thumbnail);
			} finally {
				out_stream.close();
			}
			// An empty string means success, and any other return is an error message.
			return "";
		} catch (Exception e) {
			// The message is built with HTML line breaks.
			String message = "<br>Exception: " + e.toString();
			message += "<br>Cause = " + e.getCause();
			message += "<br>Stack Trace = ";
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (int i=0; i<stackTrace.length; i++) {
				message += "<br>" + stackTrace[i];
			}
			
			return message;
		}
	}
}
