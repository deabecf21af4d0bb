/* Stand-in for Aviatrix3D's ImageTextureComponent2D: a texture source holding a BufferedImage. */
package org.j3d.aviatrix3d;

import java.awt.image.BufferedImage;

public class ImageTextureComponent2D extends TextureComponent2D {
	private final BufferedImage image;

	public ImageTextureComponent2D(int format, int width, int height, BufferedImage image) {
		super(format);
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}
}
