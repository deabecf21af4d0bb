/* Stand-in for Aviatrix3D's TextureComponent2D: a texture image's source and its format. */
package org.j3d.aviatrix3d;

public abstract class TextureComponent2D {
	private final int format;

	protected TextureComponent2D(int format) {
		this.format = format;
	}

	public int getFormat(int level) {
		return format;
	}
}
