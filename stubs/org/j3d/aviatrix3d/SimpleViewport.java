/* Stand-in for Aviatrix3D's SimpleViewport: a viewport showing one scene. */
package org.j3d.aviatrix3d;

public class SimpleViewport extends Viewport {
	private SimpleScene scene;

	public void setScene(SimpleScene scene) {
		this.scene = scene;
	}

	public SimpleScene getScene() {
		return scene;
	}
}
