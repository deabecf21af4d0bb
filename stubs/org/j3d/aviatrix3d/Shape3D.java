/*
 * Stand-in for Aviatrix3D's Shape3D with its geometry and appearance, as the Web3DLoader
 * stand-in fills them: polygons in the shape's space, a diffuse colour and a texture or null.
 */
package org.j3d.aviatrix3d;

import java.util.List;

import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

public class Shape3D extends Node {
	public final List<Point3f[]> polygons;

	public final Color3f color;

	public final Texture2D texture;

	public Shape3D(List<Point3f[]> polygons, Color3f color, Texture2D texture) {
		this.polygons = polygons;
		this.color = color;
		this.texture = texture;
	}
}
