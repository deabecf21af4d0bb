/*
 * Stand-in for Aviatrix3D's DebugAWTSurface, drawing with Java2D instead of OpenGL. Its surface
 * object is a GLJPanel stand-in; each frame draws every polygon of every shape of each layer's
 * scene, through the transforms above it and the inverse of the active viewpoint's, mapped by the
 * orthographic parameters onto the viewport, far to near, in its material colour or its texture
 * image. No lighting.
 */
package org.j3d.aviatrix3d.output.graphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLJPanel;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;

import org.j3d.aviatrix3d.ImageTextureComponent2D;
import org.j3d.aviatrix3d.Layer;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.SimpleScene;
import org.j3d.aviatrix3d.SimpleViewport;
import org.j3d.aviatrix3d.pipeline.graphics.GraphicsOutputDevice;

public class DebugAWTSurface implements GraphicsOutputDevice {
	/** A polygon on the surface, with its shape and its mean depth in eye space */
	private record Polygon(Shape3D shape, Path2D path, float depth) {
	}

	private final GLJPanel panel;

	public DebugAWTSurface(GLCapabilities caps, boolean lightweight) {
		panel = new GLJPanel(caps);
	}

	@Override
	public Object getSurfaceObject() {
		return panel;
	}

	@Override
	public void draw(Layer[] layers, int numLayers) {
		panel.display();
		BufferedImage frame = panel.getFrame();
		for (int i = 0; i < numLayers; i++) {
			Graphics2D g = frame.createGraphics();
			if (panel.getCapabilities().getSampleBuffers()) {
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}
			drawViewport(g, (SimpleViewport) layers[i].getViewport(), frame.getHeight());
			g.dispose();
		}
	}

	private void drawViewport(Graphics2D g, SimpleViewport viewport, int frameHeight) {
		SimpleScene scene = viewport.getScene();
		int[] dims = new int[4];
		viewport.getDimensions(dims);
		double[] ortho = new double[4];
		scene.getViewEnvironment().getOrthoParams(ortho);
		final int top = frameHeight - dims[1] - dims[3];
		final double scaleX = dims[2] / (ortho[1] - ortho[0]);
		final double scaleY = dims[3] / (ortho[3] - ortho[2]);
		g.clipRect(dims[0], top, dims[2], dims[3]);

		final Matrix4f view = new Matrix4f();
		view.setIdentity();
		scene.getRenderedGeometry().traverse(new Matrix4f(view), (node, matrix) -> {
			if (node == scene.getActiveView()) {
				view.invert(matrix);
			}
		});

		final List<Polygon> polygons = new ArrayList<Polygon>();
		scene.getRenderedGeometry().traverse(view, (node, matrix) -> {
			if (!(node instanceof Shape3D)) {
				return;
			}
			for (Point3f[] vertices : ((Shape3D) node).polygons) {
				Path2D path = new Path2D.Double();
				float depth = 0;
				for (Point3f vertex : vertices) {
					Point3f p = new Point3f();
					matrix.transform(vertex, p);
					double x = dims[0] + (p.x - ortho[0]) * scaleX;
					double y = top + (ortho[3] - p.y) * scaleY;
					if (path.getCurrentPoint() == null) {
						path.moveTo(x, y);
					} else {
						path.lineTo(x, y);
					}
					depth += p.z / vertices.length;
				}
				path.closePath();
				polygons.add(new Polygon((Shape3D) node, path, depth));
			}
		});

		// eye space looks along -Z: the far polygons have the lowest depth
		polygons.sort(Comparator.comparingDouble(Polygon::depth));
		for (Polygon polygon : polygons) {
			Rectangle2D box = polygon.path().getBounds2D();
			if (box.isEmpty()) {
				continue;
			}
			Shape3D shape = polygon.shape();
			if (shape.texture != null && shape.texture.getSources().length > 0) {
				BufferedImage image = ((ImageTextureComponent2D) shape.texture.getSources()[0]).getImage();
				g.setPaint(new TexturePaint(image, box));
			} else {
				g.setColor(shape.color.get());
			}
			g.fill(polygon.path());
		}
	}
}
