/* Stand-in for Aviatrix3D's SingleThreadRenderManager: renderOnce() draws each enabled display collection. */
package org.j3d.aviatrix3d.management;

import java.util.ArrayList;
import java.util.List;

public class SingleThreadRenderManager {
	private final List<SingleDisplayCollection> displays = new ArrayList<SingleDisplayCollection>();

	private int minimumFrameInterval;

	private boolean enabled;

	public void addDisplay(SingleDisplayCollection display) {
		displays.add(display);
	}

	public void setMinimumFrameInterval(int millis) {
		minimumFrameInterval = millis;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Every frame of this stand-in draws the whole scene: there is nothing to request
	 */
	public void requestFullSceneRender() {
	}

	public void renderOnce() {
		for (SingleDisplayCollection display : displays) {
			if (display.isEnabled()) {
				display.render();
			}
		}
	}
}
