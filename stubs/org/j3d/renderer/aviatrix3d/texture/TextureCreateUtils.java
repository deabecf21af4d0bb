/* Stand-in for Aviatrix3D's TextureCreateUtils: sizing and scaling of texture images. */
package org.j3d.renderer.aviatrix3d.texture;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class TextureCreateUtils {
	/**
	 * @param scaleUp the power of two not below the value if true, else the one not above it
	 */
	public int nearestPowerTwo(int value, boolean scaleUp) {
		int power = Integer.highestOneBit(Math.max(value, 1));
		return (scaleUp && power < value) ? power << 1 : power;
	}

	public BufferedImage scaleTexture(BufferedImage image, int width, int height) {
		BufferedImage scaled = new BufferedImage(width, height,
				image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return scaled;
	}

	/**
	 * Normal maps are for the core 2.0 profile, which the project never asks for
	 */
	public BufferedImage createNormalMap(BufferedImage image, float[] scale) {
		throw new UnsupportedOperationException("Normal maps are not part of this stand-in");
	}
}
