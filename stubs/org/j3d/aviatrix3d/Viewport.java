/* Stand-in for Aviatrix3D's Viewport: a rectangle of the surface, in GL's convention (x, y from the bottom left). */
package org.j3d.aviatrix3d;

public abstract class Viewport {
	private final int[] dimensions = {0, 0, 1, 1};

	public void setDimensions(int x, int y, int width, int height) {
		dimensions[0] = x;
		dimensions[1] = y;
		dimensions[2] = width;
		dimensions[3] = height;
	}

	/**
	 * @param dims receives x, y, width, height
	 */
	public void getDimensions(int[] dims) {
		System.arraycopy(dimensions, 0, dims, 0, 4);
	}
}
