/* Stand-in for Aviatrix3D's SimpleLayer: a layer with one viewport. */
package org.j3d.aviatrix3d;

public class SimpleLayer extends Layer {
	public void setViewport(Viewport viewport) {
		this.viewport = viewport;
	}
}
