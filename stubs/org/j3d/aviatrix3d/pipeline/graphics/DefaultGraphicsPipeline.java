/* Stand-in for Aviatrix3D's DefaultGraphicsPipeline: it hands the layers to its output device. */
package org.j3d.aviatrix3d.pipeline.graphics;

import org.j3d.aviatrix3d.Layer;

public class DefaultGraphicsPipeline {
	private NullCullStage culler;

	private StateAndTransparencyDepthSortStage sorter;

	private GraphicsOutputDevice device;

	public void setCuller(NullCullStage culler) {
		this.culler = culler;
	}

	public void setSorter(StateAndTransparencyDepthSortStage sorter) {
		this.sorter = sorter;
	}

	public void setGraphicsOutputDevice(GraphicsOutputDevice device) {
		this.device = device;
	}

	public void render(Layer[] layers, int numLayers) {
		// Skips the culler and sorter, which Aviatrix3D's pipeline runs before drawing.
		device.draw(layers, numLayers);
	}
}
