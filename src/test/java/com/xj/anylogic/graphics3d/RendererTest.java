/*
 * Checks RendererRegistry and Renderer on small X3D scenes written to a temporary folder: one
 * renderer per file, resource lists, bounds per axis, and pictures with a background colour, with
 * none, or with a texture. model wraps a scene in X3D and Scene elements and gives back its path;
 * render draws along Y at 10 pixels a unit.
 */
package com.xj.anylogic.graphics3d;

import static com.xj.anylogic.graphics3d.Graphics2DRendererTest.argb;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.vecmath.Color4f;
import javax.vecmath.Vector4f;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RendererTest {
	/**
	 * The first %s takes extra Appearance children such as a texture, and the second takes the Box
	 * size, which X3D centres on the shape's origin.
	 */
	private static final String RED_BOX = "<Shape><Appearance><Material diffuseColor='1 0 0'/>%s</Appearance><Box size='%s'/></Shape>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openDisplay() {
		Display.getDefault();
	}

	private String model(String name, String scene) throws IOException {
		File file = folder.newFile(name);
		Files.writeString(file.toPath(), "<X3D><Scene>" + scene + "</Scene></X3D>");
		return file.getPath();
	}

	/** Renders along Y at 10 pixels a unit and gives the picture */
	private static ImageData render(Renderer renderer, Color4f background) {
		// The scaled bounds set the picture size, so the picture holds the whole model.
		Rectangle bounds = renderer.getScaledBounds(1, 10);
		Graphics2DRenderer g2d = new Graphics2DRenderer();
		g2d.prepareRendering(bounds.width, bounds.height);
		renderer.render(g2d.getGraphics2D(), 1, bounds.width, bounds.height, background);
		ImageData data = g2d.renderImage(false).getImageData();
		g2d.dispose();
		return data;
	}

	@Test
	public void keepsOneRendererPerFileUntilDropped() throws IOException {
		String file = model("box.x3d", String.format(RED_BOX, "", "1 1 1"));
		Renderer renderer = RendererRegistry.getRendererForFile(file);
		assertTrue(renderer.isValid());
		assertSame(renderer, RendererRegistry.getRendererForFile(file));
		// The registry caches by path, but createRenderer builds a new renderer even for a cached
		// path, and dropping the path makes the next get build another.
		assertNotSame(renderer, RendererRegistry.createRenderer(file, null));
		RendererRegistry.dropRendererForFile(file);
		assertNotSame(renderer, RendererRegistry.getRendererForFile(file));

		byte[] x3d = Files.readAllBytes(new File(file).toPath());
		assertTrue(RendererRegistry.getRendererForFile("stream.x3d", new ByteArrayInputStream(x3d)).isValid());
		// An empty path or null gives no renderer at all, but a scene without shapes or a missing
		// file gives one that is not valid.
		assertNull(RendererRegistry.getRendererForFile(""));
		assertNull(RendererRegistry.createRenderer(null, null));
		assertFalse(RendererRegistry.createRenderer(model("empty.x3d", "<Group/>"), null).isValid());
		assertFalse(RendererRegistry.createRenderer(new File(folder.getRoot(), "none.x3d").getPath(), null).isValid());
	}

	@Test
	public void listsResourcesAsAbsolutePaths() throws IOException {
		String file = model("textured.x3d", String.format(RED_BOX, "<ImageTexture url='\"a.png\" \"file:/tmp/b.png\"'/>", "1 1 1"));
		// Resources come back as the url strings written, while the names resolve a relative url
		// against the working directory and turn a file: URL into its path.
		assertArrayEquals(new String[] {"a.png", "file:/tmp/b.png"}, (String[]) RendererRegistry.getResourcesForFile(file).iterator().next());
		assertEquals(Arrays.asList(new File("a.png").getAbsolutePath(), "/tmp/b.png"), RendererRegistry.getResourcesNameForX3DFile(file));
	}

	@Test
	public void boundsFollowTheAxis() throws IOException {
		Renderer renderer = RendererRegistry.createRenderer(model("bounds.x3d",
				"<Transform translation='1 0 0'>" + String.format(RED_BOX, "", "2 4 6") + "</Transform>"), null);
		// After the translation the box spans X 0 to 2, Y -2 to 2 and Z -3 to 3.
		assertEquals(new Vector4f(0, -2, 2, 2), renderer.getBounds(1));
		assertEquals(new Vector4f(-3, -2, 3, 0), renderer.getBounds(0));
		assertEquals(new Vector4f(-2, -3, 2, 3), renderer.getBounds(2));
		assertEquals(new Rectangle(0, -3, 3, 6), renderer.getScaledBounds(1, 1.3f));
	}

	@Test
	public void rendersOnTransparentOrGivenBackground() throws IOException {
		Renderer renderer = RendererRegistry.createRenderer(model("apart.x3d",
				"<Transform translation='-1.5 0 0'>" + String.format(RED_BOX, "", "1 1 1") + "</Transform>"
				+ "<Transform translation='1.5 0 0'>" + String.format(RED_BOX, "", "1 1 1") + "</Transform>"), null);
		ImageData blue = render(renderer, new Color4f(0, 0, 1, 1));
		// Unit boxes at x = ±1.5 span x -2 to 2, so the picture is 40 pixels wide; x 5 and 35 hit
		// the boxes and 20 hits the gap.
		assertEquals(40, blue.width);
		assertEquals(0xFFFF0000, argb(blue, 5, 5));
		assertEquals(0xFF0000FF, argb(blue, 20, 5));
		assertEquals(0xFFFF0000, argb(blue, 35, 5));

		ImageData clear = render(renderer, null);
		assertEquals(0xFFFF0000, argb(clear, 5, 5));
		// With no background the gap stays transparent while the boxes stay opaque.
		assertEquals(0, argb(clear, 20, 5) >>> 24);
	}

	@Test
	public void paintsTheTextureBesideTheModel() throws IOException {
		BufferedImage green = new BufferedImage(3, 5, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 5; y++) {
				// The image is opaque green with no alpha, so a textured pixel reads 0xFF00FF00.
				green.setRGB(x, y, 0x00FF00);
			}
		}
		ImageIO.write(green, "png", folder.newFile("green.png"));
		String texture = "<ImageTexture url='\"%s\"'/>";
		Renderer textured = RendererRegistry.createRenderer(model("green.x3d", String.format(RED_BOX, String.format(texture, "green.png"), "2 2 2")), null);
		// The 2-unit box draws 20 pixels across, so (10, 10) sits at its centre and shows the
		// texture instead of the red material.
		assertEquals(0xFF00FF00, argb(render(textured, null), 10, 10));

		Renderer missing = RendererRegistry.createRenderer(model("missing.x3d", String.format(RED_BOX, String.format(texture, "missing.png"), "2 2 2")), null);
		// A texture file that does not exist leaves the shape in its material red.
		assertEquals(0xFFFF0000, argb(render(missing, null), 10, 10));
	}
}
