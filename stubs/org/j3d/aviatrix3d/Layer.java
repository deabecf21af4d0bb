/* Stand-in for Aviatrix3D's Layer: one layer of a display, drawn through its viewport. */
package org.j3d.aviatrix3d;

public abstract class Layer {
	protected Viewport viewport;

	public Viewport getViewport() {
		return viewport;
	}
}
