/* Stand-in for Aviatrix3D's TransformGroup: a group moving its children by a matrix, with their bounds. */
package org.j3d.aviatrix3d;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;

import org.j3d.aviatrix3d.rendering.BoundingVolume;

public class TransformGroup extends Group {
	private final Matrix4f transform = new Matrix4f();

	private BoundingVolume bounds = new BoundingVoid();

	public TransformGroup() {
		transform.setIdentity();
	}

	public void setTransform(Matrix4f matrix) {
		transform.set(matrix);
	}

	public void getTransform(Matrix4f matrix) {
		matrix.set(transform);
	}

	/**
	 * @return the bounds from the last recomputeBounds(), in the parent's space
	 */
	public BoundingVolume getBounds() {
		return bounds;
	}

	/**
	 * Computes the box of every vertex below, through the transforms on the way and this one
	 */
	protected void recomputeBounds() {
		final float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
		final float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		Matrix4f start = new Matrix4f();
		start.setIdentity();
		traverse(start, (node, matrix) -> {
			if (node instanceof Shape3D) {
				for (Point3f[] polygon : ((Shape3D) node).polygons) {
					for (Point3f vertex : polygon) {
						Point3f p = new Point3f();
						matrix.transform(vertex, p);
						float[] coords = {p.x, p.y, p.z};
						for (int i = 0; i < 3; i++) {
							min[i] = Math.min(min[i], coords[i]);
							max[i] = Math.max(max[i], coords[i]);
						}
					}
				}
			}
		});
		bounds = min[0] > max[0] ? new BoundingVoid() : new BoundingBox(min, max);
	}

	@Override
	public void traverse(Matrix4f parent, Visitor visitor) {
		Matrix4f matrix = new Matrix4f(parent);
		matrix.mul(transform);
		super.traverse(matrix, visitor);
	}
}
