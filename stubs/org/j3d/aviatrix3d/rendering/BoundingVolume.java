/* Stand-in for Aviatrix3D's BoundingVolume. */
package org.j3d.aviatrix3d.rendering;

public interface BoundingVolume {
	void getExtents(float[] min, float[] max);

	void getCenter(float[] center);
}
