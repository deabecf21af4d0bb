import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

import com.xj.anylogic.graphics3d.Graphics2DRenderer;
import com.xj.anylogic.graphics3d.Renderer;
import com.xj.anylogic.graphics3d.RendererRegistry;

/**
 * Renders an X3D model along an axis into a PNG, as an editor's figure does.
 * Arguments: the X3D file, the axis (0 - X, 1 - Y, 2 - Z), pixels per model unit, the PNG file.
 */
public class RenderModel {
	public static void main(String[] args) {
		String file = args[0];
		int axis = Integer.parseInt(args[1]);
		float scale = Float.parseFloat(args[2]);
		Display display = new Display();

		Renderer renderer = RendererRegistry.getRendererForFile(file);
		System.out.println("Valid: " + renderer.isValid());
		if (!renderer.isValid()) {
			System.exit(1);
		}
		Rectangle bounds = renderer.getScaledBounds(axis, scale);
		System.out.println("Bounds: " + renderer.getBounds(axis));
		System.out.println("Scaled bounds: " + bounds);
		System.out.println("Resources: " + RendererRegistry.getResourcesNameForX3DFile(file));

		Graphics2DRenderer g2d = new Graphics2DRenderer();
		g2d.prepareRendering(bounds.width, bounds.height);
		renderer.render(g2d.getGraphics2D(), axis, bounds.width, bounds.height);
		g2d.renderImage(false);

		Image image = new Image(display, bounds.width, bounds.height);
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		g2d.paintRenderedImage(graphics);
		graphics.dispose();
		gc.dispose();

		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] {image.getImageData()};
		loader.save(args[3], SWT.IMAGE_PNG);
		System.out.println("Wrote " + args[3]);

		g2d.dispose();
		image.dispose();
		display.dispose();
		// the renderer's AWT window would keep the program running
		System.exit(0);
	}
}
