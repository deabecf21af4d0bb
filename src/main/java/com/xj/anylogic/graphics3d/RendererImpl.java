/*
 * Loads a 3D model through Web3DLoader, either from a stream or from a file, and builds a scene
 * with a view transform, a model transform and an ambient light. The scene is then drawn
 * orthographically into a Graphics2D through a RendererTarget. Each axis choice swaps the model
 * transform to one of three fixed matrices. Bounds for each axis are computed on first use and
 * cached in the bounds and volumes arrays. Scene-graph work is done inside Runnables handed to
 * target.attach. Textures referenced by the model are read from disk, scaled to power-of-two
 * sizes, and their file timestamps are recorded alongside the model's.
 */
package com.xj.anylogic.graphics3d;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.media.opengl.GL;
import javax.vecmath.Color4f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import org.eclipse.swt.graphics.Rectangle;
import org.j3d.aviatrix3d.AmbientLight;
import org.j3d.aviatrix3d.BoundingBox;
import org.j3d.aviatrix3d.BoundingVoid;
import org.j3d.aviatrix3d.Group;
import org.j3d.aviatrix3d.ImageTextureComponent2D;
import org.j3d.aviatrix3d.SimpleLayer;
import org.j3d.aviatrix3d.SimpleScene;
import org.j3d.aviatrix3d.SimpleViewport;
import org.j3d.aviatrix3d.Texture2D;
import org.j3d.aviatrix3d.TextureComponent2D;
import org.j3d.aviatrix3d.TransformGroup;
import org.j3d.aviatrix3d.Viewpoint;
import org.j3d.aviatrix3d.rendering.BoundingVolume;
import org.j3d.renderer.aviatrix3d.loader.AVModel;
import org.j3d.renderer.aviatrix3d.texture.TextureCreateUtils;
import org.xj3d.loaders.ogl.Web3DLoader;

public class RendererImpl implements Renderer {
	private final static Matrix4f IDENTITY_MATRIX;
	static {
		IDENTITY_MATRIX = new Matrix4f();
		IDENTITY_MATRIX.setIdentity();
	}

	/**
	 * Axis permutation with m02, m10 and m21 set, giving x'=z, y'=x, z'=y; for example, point
	 * (1,2,3) becomes (3,1,2), and m33 keeps w at 1.
	 */
	private final static Matrix4f ORDER_0_MATRIX;
	static {
		ORDER_0_MATRIX = new Matrix4f();
		ORDER_0_MATRIX.m02 = 1;
		ORDER_0_MATRIX.m10 = 1;
		ORDER_0_MATRIX.m21 = 1;
		ORDER_0_MATRIX.m33 = 1;
	}

	/**
	 * Axis permutation with m01, m12 and m20 set, giving x'=y, y'=z, z'=x; for example, point
	 * (1,2,3) becomes (2,3,1).
	 */
	private final static Matrix4f ORDER_2_MATRIX;
	static {
		ORDER_2_MATRIX = new Matrix4f();
		ORDER_2_MATRIX.m01 = 1;
		ORDER_2_MATRIX.m12 = 1;
		ORDER_2_MATRIX.m20 = 1;
		ORDER_2_MATRIX.m33 = 1;
	}

	/**
	 * Exposes recomputeBounds through a public method, so computeBounds can refresh the group's
	 * bounds right after the axis matrix changes.
	 */
	private class ModelTransformGroup extends TransformGroup {
		public void updateBounds() {
			recomputeBounds();
		}
	}

	private TextureCreateUtils textureUtils;

	private AVModel model;

	private SimpleScene scene;

	TransformGroup viewTransform;

	ModelTransformGroup modelTransform;

	/**
	 * Caches indexed by axis 0 to 2, where null means that axis has not been computed yet; volumes
	 * holds the extents and bounds holds the screen rectangle.
	 */
	private Vector4f [] bounds = new Vector4f[3];
	private BoundingVolume [] volumes = new BoundingVolume[3];

	private SimpleViewport viewport;

	private SimpleLayer layer;

	private boolean valid = false;

	/**
	 * Maps each absolute path to its lastModified value, starting with the model file and then
	 * adding each texture that loads successfully.
	 */
	private HashMap<String, Long> fileTimestamps;

	private boolean loaded = false;

	private RendererTarget target;

	/**
	 * Any exception is printed and leaves valid false; target must be set before computeBounds,
	 * because that method calls target.attach.
	 */
	RendererImpl(String file, InputStream is, RendererTarget target) {
		super();
		try {
			loadModel(file, is);

			this.target = target;

			computeBounds(0);

			// The model counts as renderable only when its axis-0 volume is not a BoundingVoid.
			valid = !(volumes[0] instanceof BoundingVoid);
		} catch (Exception e) {
			System.out.println("Cannot initialize render of 3D file: ");
			e.printStackTrace();
		}
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	/**
	 * Inside the attach callback, applies the axis matrix, recomputes the model bounds, and fills
	 * min and max; an empty volume stores a BoundingVoid and leaves min and max at zero.
	 */
	void computeBounds(final int axis) {
		final float [] min = {0,0,0};
		final float [] max = {0,0,0};

		target.attach(layer, new Runnable() {
			public void run() {
				applyAxisTransform(axis);
				modelTransform.updateBounds();
				BoundingVolume volume = modelTransform.getBounds();
				if (volume instanceof BoundingVoid) {
					volumes[axis] = new BoundingVoid();
				} else {
					volume.getExtents(min, max);
					volumes[axis] = new BoundingBox(min, max);
				}
			}
		});

		// Flips Y so the rectangle uses screen orientation (x=minX, y=-maxY, z=maxX, w=-minY); for
		// example, min (-1,-2) and max (3,4) give (-1,-4,3,2).
		bounds[axis] = new Vector4f(min[0],-max[1],max[0], -min[1]);
	}

	@Override
	public Vector4f getBounds(int axis) {
		if (bounds[axis] == null) {
			computeBounds(axis);
		}
		return bounds[axis];
	}

	/**
	 * Floors the origin and ceils the far edges so the scaled rectangle fully covers the bounds;
	 * for example, (-1,-4,3,2) at scale 1.5 gives x=-2, y=-6, w=ceil(4.5)+2=7, h=ceil(3)+6=9.
	 */
	@Override
	public Rectangle getScaledBounds(int axis, float scale) {
		if (bounds[axis] == null) {
			computeBounds(axis);
		}
		int x = (int) Math.floor(bounds[axis].x * scale);
		int y = (int) Math.floor(bounds[axis].y * scale);
		int w = (int) Math.ceil(bounds[axis].z * scale) - x;
		int h = (int) Math.ceil(bounds[axis].w * scale) - y;
		return new Rectangle(x,y,w,h);
	}


	@Override
	public synchronized void render(final Graphics2D graphics, final int axis, final int width, final int height) {
		render(graphics, axis, width, height, null);
	}

	@Override
	public void render(final Graphics2D graphics, final int axis, final int width, final int height, final Color4f background) {
		// computeBounds already applies the axis matrix; otherwise it has to be reapplied here,
		// because another axis may have been rendered since.
		if (volumes[axis] == null) {
			computeBounds(axis);
		} else {
			applyAxisTransform(axis);
		}
		
		target.attach(layer, new Runnable() {
			public void run() {
				target.setDimensions(viewport, width, height);
				
				final Matrix4f m = new Matrix4f();
				viewTransform.getTransform(m);
				m.setIdentity();

				float[] min = new float[] {0,0,0};
				float[] max = new float[] {0,0,0};
				float[] center = new float[] {0,0,0};
				volumes[axis].getExtents(min, max);
				volumes[axis].getCenter(center);

				m.setIdentity();
				// Puts the viewpoint one unit past the largest z extent of the model.
				m.setTranslation(new Vector3f(0,0, max[2] + 1));
				viewTransform.setTransform(m);

				// orthographic projection
				viewport.getScene().getViewEnvironment().setProjectionType(2);
				// The view window spans exactly the model's x and y extents, and it is mapped onto
				// the full width and height set above.
				viewport.getScene().getViewEnvironment().setOrthoParams(min[0], max[0], min[1], max[1]);

				target.render(graphics, background);
			}
		});
	}
	
	
	/**
	 * Does nothing before createScene has built modelTransform; any axis outside 0 to 2 throws.
	 */
	private void applyAxisTransform(int axis) {
		if (modelTransform == null) {
			return;
		}
		if (axis == 0) {
			modelTransform.setTransform(ORDER_0_MATRIX);
		} else if (axis == 1) {
			// Y
			modelTransform.setTransform(IDENTITY_MATRIX);
		} else if (axis == 2) {
			// Z
			modelTransform.setTransform(ORDER_2_MATRIX);
		} else {
			throw new IllegalArgumentException("Wrong axis order specified");
		}
	}

	/**
	 * With the headlight disabled, the ambient light is the only light in the scene; viewport must
	 * already exist, because the new scene is attached to it.
	 */
	private SimpleScene createScene(Group root) {
		Viewpoint viewpoint = new Viewpoint();
		viewpoint.setHeadlightEnabled(false);

		viewTransform = new TransformGroup();
		viewTransform.addChild(viewpoint);
		Group g = new Group();
		g.addChild(viewTransform);

		modelTransform = new ModelTransformGroup();
		modelTransform.addChild(root);
		g.addChild(modelTransform);

		AmbientLight light = new AmbientLight();
		light.setAmbientColor(new float[] {0.5f, 0.5f, 0.5f});
		light.setDiffuseColor(new float[] {0.5f, 0.5f, 0.5f});
		light.setEnabled(true);
		g.addChild(light);

		SimpleScene scene = new SimpleScene();
		scene.setRenderedGeometry(g);
		scene.setActiveView(viewpoint);
		// orthographic projection
		scene.getViewEnvironment().setProjectionType(2);

		viewport.setScene(scene);

		return scene;
	}

	/**
	 * A given stream is preferred over the file; the path is still used for the timestamp and as
	 * the base directory for relative texture references.
	 */
	private void loadModel(String file, InputStream is) throws MalformedURLException {
		textureUtils = new TextureCreateUtils();

		this.viewport = new SimpleViewport();
		layer = new SimpleLayer();
		layer.setViewport(viewport);

		// Create the file object to represent this 3D model
		File f = new File(file);

		// Get a new loader.
		Web3DLoader vrml_loader = new Web3DLoader();
		vrml_loader.setLoadFlags(119);

		if (is != null) {
			model = vrml_loader.load(is);
		} else {
			model = vrml_loader.load(f);
		}

		// Store the timestamp of the model file
		if (fileTimestamps == null) {
			fileTimestamps = new LinkedHashMap<String, Long>();
		} else {
			// Clearing the map drops timestamps left from any earlier load.
			fileTimestamps.clear();
		}
		fileTimestamps.put(f.getAbsolutePath(), Long.valueOf(f
				.lastModified()));

		scene = createScene(model.getModelRoot());

		// Load the externally defined content referenced by the model
		Map all_urls = model.getExternallyDefinedFiles();

		// Models without external references stop here, after the scene has been built.
		if (all_urls.size() == 0) {
			return;
		}

		File model_area = f.getParentFile();

		System.out.println("Have " + all_urls.size() + " files to load");

		// Each value is either a String or a String[] whose first element is used; empty arrays
		// and other value types are skipped.
		for (Map.Entry<Object,Object> entry : (Set<Map.Entry<Object, Object>>) all_urls.entrySet()) {
			// The value is either a single string or an array of strings
			String uri = null;
			Object value = entry.getValue();
			if (value instanceof String) {
				uri = (String) value;
			} else if (value instanceof String[]) {
				String[] array = (String[]) value;

				if (array.length > 0) {
					uri = array[0];
				} else {
					continue;
				}
			} else {
				continue;
			}

			// Only texture references are loaded
			Object key = entry.getKey();

			// Only Texture2D keys are handled; other external references are ignored.
			if (key instanceof Texture2D) {
				Texture2D tex = (Texture2D) key;

				// A file: URL is reduced to its path so it can be opened as a File.
				if (uri.startsWith("file:")) {
					URL url = new URL(uri);
					uri = url.getFile();
				}

				File tex_file = new File(uri);
				// Relative references are resolved first against the working directory and then
				// against the model's folder.
				if (!tex_file.exists()) {
					tex_file = new File(model_area, uri);
				}
				TextureComponent2D[] sources = { loadTexture(tex_file, false) };

				if (sources[0] == null)
					continue;

				// Maps the format code assigned in loadTexture to a GL format: 2 gives RGBA, 5
				// gives luminance-alpha, and 6 gives alpha for an OPACITY_MAP texture or intensity
				// otherwise; any other code stays RGB.
				int format = GL.GL_RGB;
				switch (sources[0].getFormat(0)) {
				case 2:
					format = GL.GL_RGBA;
					break;
				case 5:
					format = GL.GL_LUMINANCE_ALPHA;
					break;
				case 6:
					if ((tex.getUserData() != null)
							&& tex.getUserData().equals("OPACITY_MAP")) {
						format = GL.GL_ALPHA;
					} else {
						format = GL.GL_INTENSITY;
					}
				}

				tex.setSources(0, format, sources, 1);
			}
		}
	}

	/**
	 * Returns null when ImageIO cannot decode the file or when an IOException occurs, for example
	 * when the file is missing and the message above is followed by a FileInputStream failure.
	 */
	private TextureComponent2D loadTexture(File file, boolean core20_profile) {
		TextureComponent2D ret_val = null;

		System.out.println("Loading external file: " + file.getAbsolutePath());
		try {


			if (!file.exists())
				System.out
				.println("Can't find texture source file");

			BufferedImage img;
			try (FileInputStream fis = new FileInputStream(file);
					BufferedInputStream bis = new BufferedInputStream(fis)) {
				img = ImageIO.read(bis);
			}

			if (img == null)
				return null;
			
			if (core20_profile) {
				// Convert to a normal map.
				img = textureUtils.createNormalMap(img, null);
			}

			int width = img.getWidth(null);
			int height = img.getHeight(null);

			int p2_width = textureUtils.nearestPowerTwo(width, true);
			int p2_height = textureUtils.nearestPowerTwo(height, true);

			// The image is scaled to the power-of-two size, so the dimensions passed to
			// ImageTextureComponent2D match the actual image.
			if ((p2_width != width) || (p2_height != height)) {
				System.out.println("Rescaling image to " + p2_width + "x"
						+ p2_height);
				img = textureUtils.scaleTexture(img, p2_width,
						p2_height);
			}

			int format = 1;
			boolean has_alpha = img.getColorModel().hasAlpha();
			int type = img.getType();

			// TYPE_CUSTOM is treated as having alpha, and indexed images follow their color model;
			// any type not listed keeps format 1.
			switch (type) {
			case BufferedImage.TYPE_CUSTOM:
			case BufferedImage.TYPE_INT_ARGB:
			case BufferedImage.TYPE_INT_ARGB_PRE:
			case BufferedImage.TYPE_4BYTE_ABGR:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE:
				format = 2;
				break;

			case BufferedImage.TYPE_INT_RGB:
			case BufferedImage.TYPE_INT_BGR:
			case BufferedImage.TYPE_3BYTE_BGR:
			case BufferedImage.TYPE_USHORT_565_RGB:
			case BufferedImage.TYPE_USHORT_555_RGB:
			case BufferedImage.TYPE_BYTE_BINARY:
				format = 1;
				break;

			case BufferedImage.TYPE_BYTE_GRAY:
			case BufferedImage.TYPE_USHORT_GRAY:
				format = 6;
				break;

			case BufferedImage.TYPE_BYTE_INDEXED:
				if (has_alpha)
					format = 2;
				else
					format = 1;
				break;
			}

			ret_val = new ImageTextureComponent2D(format, p2_width, p2_height,
					img);

			// Remember the timestamp of the loaded texture file
			fileTimestamps.put(file.getAbsolutePath(), Long.valueOf(file
					.lastModified()));
		} catch (IOException ioe) {
			System.out.println("Error reading image: " + ioe);
		}

		return ret_val;
	}

}
