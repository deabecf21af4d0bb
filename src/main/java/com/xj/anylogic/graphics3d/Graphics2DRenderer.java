package com.xj.anylogic.graphics3d;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * This class encapsulates the results of drawing and triangle rasterization
 * using the Swing 2D targets. It provides a convenience method for drawing the
 * 2D components to the current graphics context.
 *
 */
public class Graphics2DRenderer {
	/**
	 * Direct palette whose masks match the RGB bits of a TYPE_INT_ARGB pixel, so getRGB values go
	 * into ImageData without reordering channels; alpha is kept apart in alphaData.
	 */
	private static final PaletteData PALETTE = new PaletteData( 0xFF0000, 0x00FF00, 0x0000FF);

	/**
	 * The Image being used for 3D rendering.
	 */
	private BufferedImage image;

	/**
	 * The Image being used for 2D rendering.
	 */
	private Image renderedImage;

	/**
	 * The Image data of the actual image.
	 */
	private ImageData imageData;

	/**
	 * The Graphics2D implementation object.
	 */
	private Graphics2D graphics2D;

	/**
	 * Actual width of the canvas that is rendered into
	 */
	private int renderWidth = 0;
	
	/**
	 * Actual height of the canvas that is rendered into
	 */
	private int renderHeight = 0;	

	/**
	 * Constructs a new Graphics2DRenderer using default settings.
	 */
	public Graphics2DRenderer() {
	}

	/**
	 * Prepares for 2D rendering by acquiring a Graphics2D context for the
	 * underlying canvas. This must be called before any 2D graphics are
	 * rendered.
	 *
	 * @param width
	 *            the rendering target width
	 * @param height
	 *            the rendering target height
	 */
	public void prepareRendering(int width, int height) {
		// Release the previous graphics context
		if (graphics2D != null) {
			// Each getGraphics call returns a new context, so the previous one is released before
			// it is replaced.
			graphics2D.dispose();
		}

		// Allocate image if needed
		ensureSize(width, height);

		// Get the image graphics
		graphics2D = (Graphics2D) image.getGraphics();

		// Clear the image
		final Composite old = graphics2D.getComposite();
		// The Clear rule makes every pixel fully transparent whatever the paint is; the whole
		// buffer is cleared because it may be larger than the requested size.
		graphics2D.setComposite(AlphaComposite.Clear);
		graphics2D.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics2D.setComposite(old);
		
		// The buffer is only grown, never shrunk, so drawing is clipped to the requested area.
		graphics2D.setClip(0, 0, width, height);
	}

	/**
	 * Gets the Graphics2D context for the target rendered into. Call this
	 * method in contexts where the device independent rendered image must be
	 * painted by a particular implementation.
	 *
	 * @return the selected Graphics2D context
	 */
	public Graphics2D getGraphics2D() {
		return graphics2D;
	}

	/**
	 * Renders the image into the target graphics.
	 *
	 * @param target
	 *            the target graphics instance
	 */
	public void paintRenderedImage(Graphics target) {
		if (renderedImage != null) {
			// Only the render area is copied, because the image may be larger than it.
			target.drawImage(renderedImage, 0, 0, renderWidth, renderHeight, 0, 0, renderWidth, renderHeight);
		}
	}

	/**
	 * Copies the render area into imageData with opaque RGB and the alpha byte held separately.
	 * Returns null when no image has been allocated yet.
	 */
	private ImageData updateImageData(boolean grayscale) {
		if (image == null) {
			return null;
		}

		image.flush();
		
		// The alpha array covers the whole ImageData, not just the render area; a new ImageData
		// from ensureSize starts without one.
		if (imageData.alphaData == null) {
			imageData.alphaData = new byte[imageData.width * imageData.height];
		}
		if (grayscale) {
			for (int i = 0; i < renderHeight; i++) {
				for (int j = 0; j < renderWidth; j++) {
					final int pixel = image.getRGB(j, i);
					int grayscalePixel = Utilities.rgb2grayscale(pixel)
							| 0xFF000000; // add opacity
					imageData.setPixel(j, i, grayscalePixel);
					// The shift keeps the sign, so the mask is needed: 0x80FF0000 >> 24 is
					// 0xFFFFFF80, and & 0xFF gives 128.
					imageData.setAlpha(j, i, (pixel >> 24) & 0xFF);
				}
			}
		} else {
			for (int i = 0; i < renderHeight; i++) {
				for (int j = 0; j < renderWidth; j++) {
					final int pixel = image.getRGB(j, i);
					imageData.setPixel(j, i, pixel | 0xFF000000);
					imageData.setAlpha(j, i, (pixel >> 24) & 0xFF);
				}
			}
		}
		return imageData;
	}

	/**
	 * The returned image belongs to this renderer. It is disposed by the next renderImage,
	 * ensureSize or dispose call.
	 */
	public Image renderImage(boolean grayscale) {
		updateImageData(grayscale);
		if (renderedImage != null) {
			renderedImage.dispose();
		}
		renderedImage = new Image(Display.getCurrent(), imageData);
		return renderedImage;
	}

	/**
	 * Reuses the buffer when it is large enough in both directions, otherwise reallocates at the
	 * requested size. Sizes of 0 or less become 1, since BufferedImage rejects them.
	 */
	private void ensureSize(int width, int height) {
		int newWidth = -1;
		int newHeight = -1;
		if (image != null) {
			newWidth = image.getWidth();
			newHeight = image.getHeight();
			
			image.flush();
		}
		if (newWidth < width || newHeight < height) {
			newWidth = Math.max(width, 1);
			newHeight = Math.max(height, 1);

			image = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
			imageData = new ImageData(newWidth, newHeight, 32, PALETTE);
		}
		// The rendered image matches the old render size, so it is dropped here.
		if (renderedImage != null && !renderedImage.isDisposed()) {
			renderedImage.dispose();
		}
		
		renderWidth = width;
		renderHeight = height;
	}

	public void dispose() {
		if (image != null) {
			image.flush();
		}
		
		if (renderedImage != null && !renderedImage.isDisposed()) {
			renderedImage.dispose();
		}
	}
	
	public static int[] rgbc0 = new int[3];
	public static int[] rgbc1 = new int[3];
	
	/**
	 * Splits the low 24 bits into R, G, B in arr[0..2] and ignores alpha: 0x80336699 gives {51,
	 * 102, 153}.
	 */
	public static void rgb2rgbc(int rgb, int[] arr) {		
		arr[2] = rgb & 0xFF;
		rgb = rgb >> 8;
		arr[1] = rgb & 0xFF;
		rgb = rgb >> 8;
		arr[0] = rgb & 0xFF;
	}
	
	/**
	 * Recovers colour and alpha from two renderings of the same scene, one over white and one over
	 * black. The result is written to the white renderer, and null is returned if either has no
	 * image. Both must share the white renderer's render size.
	 */
	public static Image renderInvariantImage(final Graphics2DRenderer rendererWhite, final Graphics2DRenderer rendererBlack) {
		
		// use white renderer to store alpha
		final Graphics2DRenderer renderer = rendererWhite;
		
		// if both renderers have images
		if (rendererWhite.image != null && rendererBlack.image != null) {
			rendererWhite.image.flush();
			rendererBlack.image.flush();
			
			if (renderer.imageData.alphaData == null) {
				renderer.imageData.alphaData = new byte[renderer.imageData.width * renderer.imageData.height];
			}
			for (int i = 0; i < renderer.renderHeight; i++) {
				for (int j = 0; j < renderer.renderWidth; j++) {					
					final int rgbWhite = rendererWhite.image.getRGB(j, i);
					final int rgbBlack = rendererBlack.image.getRGB(j, i);
									
					// Equal pixels over both backgrounds are taken as fully opaque.
					if (rgbWhite != rgbBlack) {
						rgb2rgbc(rgbWhite, rgbc0);
						rgb2rgbc(rgbBlack, rgbc1);

						// Over white each channel is a*C + (1-a)*255, and over black it is a*C, so
						// the summed difference over 765 is 1-a. Example: red at half opacity
						// gives (255,128,128) and (128,0,0), a difference of 383, so alpha is
						// about 0.499.
						final float alpha = 1f - (rgbc0[0] + rgbc0[1] + rgbc0[2]
								- (rgbc1[0] + rgbc1[1] + rgbc1[2])) / 765f;
						// Solving both equations for C gives (w + b - 255 + 255a) / 2a. With the
						// example above this is 255.3 / 0.9986, which rounds to 256 and is clamped
						// to 255.
						rgbc0[0] = Math.round(((rgbc0[0] + rgbc1[0] - 255)
								+ 255f * alpha) / (2f * alpha));
						if (rgbc0[0] > 255) {
							rgbc0[0] = 255;
						}
						rgbc0[1] = Math.round(((rgbc0[1] + rgbc1[1] - 255)
								+ 255f * alpha) / (2f * alpha));
						if (rgbc0[1] > 255) {
							rgbc0[1] = 255;
						}
						rgbc0[2] = Math.round(((rgbc0[2] + rgbc1[2] - 255)
								+ 255f * alpha) / (2f * alpha));
						if (rgbc0[2] > 255) {
							rgbc0[2] = 255;
						}

						// No alpha bits are set here; alpha goes to alphaData, and 0.499 * 255
						// floors to 127.
						renderer.imageData.setPixel(j, i, (rgbc0[0] << 16)
								+ (rgbc0[1] << 8) + (rgbc0[2]));
						renderer.imageData.setAlpha(j, i, (int) Math.floor(alpha
								* 255f));
						
					} else {
						renderer.imageData.setPixel(j, i, rgbWhite | 0xFF000000);
						renderer.imageData.setAlpha(j, i, 255);
					}
				}
			}
			if (renderer.renderedImage != null && !renderer.renderedImage.isDisposed()) {
				renderer.renderedImage.dispose();
			}
			renderer.renderedImage = new Image(Display.getCurrent(), renderer.imageData);
			
			// Workaround: create and dispose a GC on the new image
			new GC(renderer.renderedImage).dispose();
			
			return renderer.renderedImage;
		}
		
		return null;
	}
}
