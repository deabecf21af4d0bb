/* Stand-in for Aviatrix3D's ViewEnvironment: the projection; the renderer stand-in draws the orthographic one. */
package org.j3d.aviatrix3d;

public class ViewEnvironment {
	private int projectionType;

	private final double[] orthoParams = {-1, 1, -1, 1};

	public void setProjectionType(int type) {
		projectionType = type;
	}

	public void setOrthoParams(double left, double right, double bottom, double top) {
		orthoParams[0] = left;
		orthoParams[1] = right;
		orthoParams[2] = bottom;
		orthoParams[3] = top;
	}

	/**
	 * @param params receives left, right, bottom, top
	 */
	public void getOrthoParams(double[] params) {
		System.arraycopy(orthoParams, 0, params, 0, 4);
	}
}
