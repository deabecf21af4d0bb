/* Stand-in for Aviatrix3D's GraphicsOutputDevice: the surface that a pipeline draws its layers on. */
package org.j3d.aviatrix3d.pipeline.graphics;

import org.j3d.aviatrix3d.Layer;

public interface GraphicsOutputDevice {
	Object getSurfaceObject();

	/**
	 * Draws a new frame of the given layers
	 */
	void draw(Layer[] layers, int numLayers);
}
