/* Stand-in for Aviatrix3D's Texture2D: the images that a shape is painted with, once set. */
package org.j3d.aviatrix3d;

import java.util.Arrays;

public class Texture2D {
	private Object userData;

	private TextureComponent2D[] sources = {};

	public Object getUserData() {
		return userData;
	}

	public void setSources(int mipMapMode, int format, TextureComponent2D[] texSources, int num) {
		sources = Arrays.copyOf(texSources, num);
	}

	public TextureComponent2D[] getSources() {
		return sources;
	}
}
