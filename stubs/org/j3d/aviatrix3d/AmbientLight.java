/* Stand-in for Aviatrix3D's AmbientLight: it keeps its settings; the renderer stand-in draws no lighting. */
package org.j3d.aviatrix3d;

public class AmbientLight extends Node {
	private float[] ambientColor = {0, 0, 0};
	private float[] diffuseColor = {1, 1, 1};
	private boolean enabled;

	public void setAmbientColor(float[] color) {
		ambientColor = color.clone();
	}

	public void setDiffuseColor(float[] color) {
		diffuseColor = color.clone();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
