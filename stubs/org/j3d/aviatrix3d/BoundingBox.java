/* Stand-in for Aviatrix3D's BoundingBox: an axis-aligned box. */
package org.j3d.aviatrix3d;

import org.j3d.aviatrix3d.rendering.BoundingVolume;

public class BoundingBox implements BoundingVolume {
	private final float[] min;
	private final float[] max;

	public BoundingBox(float[] min, float[] max) {
		this.min = min.clone();
		this.max = max.clone();
	}

	@Override
	public void getExtents(float[] min, float[] max) {
		System.arraycopy(this.min, 0, min, 0, 3);
		System.arraycopy(this.max, 0, max, 0, 3);
	}

	@Override
	public void getCenter(float[] center) {
		for (int i = 0; i < 3; i++) {
			center[i] = (min[i] + max[i]) / 2;
		}
	}
}
