/* Stand-in for Aviatrix3D's SimpleScene: the geometry to draw, the active viewpoint and the view environment. */
package org.j3d.aviatrix3d;

public class SimpleScene {
	private final ViewEnvironment viewEnvironment = new ViewEnvironment();

	private Group geometry;

	private Viewpoint activeView;

	public void setRenderedGeometry(Group geometry) {
		this.geometry = geometry;
	}

	public Group getRenderedGeometry() {
		return geometry;
	}

	public void setActiveView(Viewpoint view) {
		activeView = view;
	}

	public Viewpoint getActiveView() {
		return activeView;
	}

	public ViewEnvironment getViewEnvironment() {
		return viewEnvironment;
	}
}
