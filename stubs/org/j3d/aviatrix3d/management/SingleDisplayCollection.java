/* Stand-in for Aviatrix3D's SingleDisplayCollection: the layers that its pipelines draw, when enabled. */
package org.j3d.aviatrix3d.management;

import java.util.ArrayList;
import java.util.List;

import org.j3d.aviatrix3d.Layer;
import org.j3d.aviatrix3d.pipeline.graphics.DefaultGraphicsPipeline;

public class SingleDisplayCollection {
	private final List<DefaultGraphicsPipeline> pipelines = new ArrayList<DefaultGraphicsPipeline>();

	private Layer[] layers = {};

	private int numLayers;

	private boolean enabled;

	public void addPipeline(DefaultGraphicsPipeline pipeline) {
		pipelines.add(pipeline);
	}

	public void setLayers(Layer[] layers, int numLayers) {
		this.layers = layers;
		this.numLayers = numLayers;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Draws the layers through each pipeline
	 */
	public void render() {
		for (DefaultGraphicsPipeline pipeline : pipelines) {
			pipeline.render(layers, numLayers);
		}
	}
}
