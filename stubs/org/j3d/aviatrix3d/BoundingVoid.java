/* Stand-in for Aviatrix3D's BoundingVoid: the bounds of nothing, which leave the arrays as given. */
package org.j3d.aviatrix3d;

import org.j3d.aviatrix3d.rendering.BoundingVolume;

public class BoundingVoid implements BoundingVolume {
	@Override
	public void getExtents(float[] min, float[] max) {
	}

	@Override
	public void getCenter(float[] center) {
	}
}
