/*
 * Checks Graphics2DRenderer. Tests draw into the Graphics2D it hands out after prepareRendering
 * and read the result back as SWT ImageData in colour or gray. They also paint it onto Draw2D and
 * rebuild colour and alpha from renders over white and black. argb packs an SWT pixel into one int
 * so that whole pixels can be compared.
 */
package com.xj.anylogic.graphics3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics2D;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Test;

public class Graphics2DRendererTest {
	@BeforeClass
	public static void openDisplay() {
		Display.getDefault();
	}

	/** @return the pixel as 0xAARRGGBB */
	static int argb(ImageData data, int x, int y) {
		// getAlpha supplies the alpha that the palette lacks.
		RGB rgb = data.palette.getRGB(data.getPixel(x, y));
		return (data.getAlpha(x, y) << 24) | (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
	}

	/** A 4×2 picture: the left half red at alpha 128 over the given background, the last pixel opaque blue */
	private static Graphics2DRenderer draw(Color background) {
		Graphics2DRenderer renderer = new Graphics2DRenderer();
		renderer.prepareRendering(4, 2);
		Graphics2D g = renderer.getGraphics2D();
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, 4, 2);
		}
		g.setColor(new Color(255, 0, 0, 128));
		g.fillRect(0, 0, 2, 2);
		g.setColor(Color.BLUE);
		g.fillRect(3, 1, 1, 1);
		return renderer;
	}

	@Test
	public void rendersColourGrayAndPaintsOnDraw2D() {
		Graphics2DRenderer renderer = draw(null);

		ImageData colour = renderer.renderImage(false).getImageData();
		// Alpha 128 survives unmultiplied, and a pixel that was never drawn stays fully
		// transparent.
		assertEquals(0x80FF0000, argb(colour, 0, 0));
		assertEquals(0xFF0000FF, argb(colour, 3, 1));
		assertEquals(0, argb(colour, 3, 0) >>> 24);

		ImageData gray = renderer.renderImage(true).getImageData();
		// Gray follows rgb2grayscale with alpha kept: red gives round(0.299 × 255) = 76 = 0x4C,
		// and blue gives round(0.114 × 255) = 29 = 0x1D.
		assertEquals(0x804C4C4C, argb(gray, 0, 0));
		assertEquals(0xFF1D1D1D, argb(gray, 3, 1));

		// Rendered in colour again, so the painted image is not the gray one from the last call.
		renderer.renderImage(false);
		Image target = new Image(Display.getDefault(), 4, 2);
		GC gc = new GC(target);
		SWTGraphics graphics = new SWTGraphics(gc);
		graphics.setBackgroundColor(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		graphics.fillRectangle(0, 0, 4, 2);
		renderer.paintRenderedImage(graphics);
		graphics.dispose();
		gc.dispose();
		ImageData painted = target.getImageData();
		assertEquals(0x0000FF, argb(painted, 3, 1) & 0xFFFFFF);
		assertEquals(0xFFFFFF, argb(painted, 3, 0) & 0xFFFFFF);
		int red = argb(painted, 0, 0);
		assertEquals(0xFF, (red >> 16) & 0xFF);
		// Half-transparent red over white leaves green near 127; the delta of 2 allows for
		// rounding in blending.
		assertEquals(127, (red >> 8) & 0xFF, 2);
		target.dispose();
		renderer.dispose();
	}

	@Test
	public void recoversColourAndAlphaFromWhiteAndBlack() {
		Graphics2DRenderer onWhite = draw(Color.WHITE);
		Graphics2DRenderer onBlack = draw(Color.BLACK);

		ImageData data = Graphics2DRenderer.renderInvariantImage(onWhite, onBlack).getImageData();
		// (0, 1) comes back at alpha 127 from the 128 drawn, and (2, 0), which showed each
		// background unchanged, comes back transparent.
		assertEquals(0x7FFF0000, argb(data, 0, 1));
		assertEquals(0, argb(data, 2, 0) >>> 24);
		assertEquals(0xFF0000FF, argb(data, 3, 1));

		// A renderer that was never prepared, on either side, gives null.
		assertNull(Graphics2DRenderer.renderInvariantImage(new Graphics2DRenderer(), onBlack));
		assertNull(Graphics2DRenderer.renderInvariantImage(onWhite, new Graphics2DRenderer()));
	}
}
