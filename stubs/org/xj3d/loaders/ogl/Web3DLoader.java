/*
 * Stand-in for Xj3D's Web3DLoader, which is not served: reads X3D's XML encoding with the JDK's
 * parser into the Aviatrix3D stand-ins: Transform (translation, rotation, scale), Group, and Shape
 * with Appearance (Material diffuseColor, ImageTexture url) and a Box or an IndexedFaceSet.
 * Other elements are walked through as groups.
 */
package org.xj3d.loaders.ogl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;
import javax.xml.parsers.DocumentBuilderFactory;

import org.j3d.aviatrix3d.Group;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.Texture2D;
import org.j3d.aviatrix3d.TransformGroup;
import org.j3d.renderer.aviatrix3d.loader.AVModel;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Web3DLoader {
	/** The corners of each face of a Box: bit 0 is +x, bit 1 +y, bit 2 +z */
	private static final int[][] BOX_FACES = {{0, 2, 6, 4}, {1, 3, 7, 5}, {0, 1, 5, 4}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 5, 7, 6}};

	/**
	 * Kept by setLoadFlags but read nowhere in this stub, so every flag value gives the same
	 * model; in Xj3D these flags choose which kinds of nodes the loader builds.
	 */
	private int loadFlags;

	private Map<Texture2D, String[]> externalFiles;

	public void setLoadFlags(int flags) {
		loadFlags = flags;
	}

	public AVModel load(File file) {
		try (InputStream is = new FileInputStream(file)) {
			return load(is);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public AVModel load(InputStream is) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// X3D files name a DTD on the web: it is not needed to read them
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element x3d = factory.newDocumentBuilder().parse(is).getDocumentElement();
			externalFiles = new LinkedHashMap<Texture2D, String[]>();
			Group root = new Group();
			addChildren(root, x3d);
			return new AVModel(root, externalFiles);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read X3D: " + e.getMessage(), e);
		}
	}

	private void addChildren(Group group, Element element) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element child = (Element) n;
			switch (child.getTagName()) {
			case "Transform":
				group.addChild(transform(child));
				break;
			case "Group":
				Group g = new Group();
				addChildren(g, child);
				group.addChild(g);
				break;
			case "Shape":
				group.addChild(shape(child));
				break;
			default:
				addChildren(group, child);
			}
		}
	}

	private TransformGroup transform(Element element) {
		Matrix4f matrix = new Matrix4f();
		matrix.set(new AxisAngle4f(floats(element, "rotation", 0, 0, 1, 0)));
		float[] s = floats(element, "scale", 1, 1, 1);
		Matrix4f scale = new Matrix4f();
		scale.setIdentity();
		scale.m00 = s[0];
		scale.m11 = s[1];
		scale.m22 = s[2];
		matrix.mul(scale);
		matrix.setTranslation(new Vector3f(floats(element, "translation", 0, 0, 0)));
		TransformGroup group = new TransformGroup();
		group.setTransform(matrix);
		addChildren(group, element);
		return group;
	}

	private Shape3D shape(Element element) {
		Element material = first(element, "Material");
		Color3f color = new Color3f(material == null ? new float[] {0.8f, 0.8f, 0.8f}
				: floats(material, "diffuseColor", 0.8f, 0.8f, 0.8f));
		Texture2D texture = null;
		Element image = first(element, "ImageTexture");
		if (image != null) {
			texture = new Texture2D();
			externalFiles.put(texture, strings(image.getAttribute("url")));
		}

		List<Point3f[]> polygons = new ArrayList<Point3f[]>();
		Element box = first(element, "Box");
		if (box != null) {
			float[] size = floats(box, "size", 2, 2, 2);
			for (int[] face : BOX_FACES) {
				Point3f[] corners = new Point3f[face.length];
				for (int i = 0; i < face.length; i++) {
					corners[i] = new Point3f((face[i] & 1) == 0 ? -size[0] / 2 : size[0] / 2,
							(face[i] & 2) == 0 ? -size[1] / 2 : size[1] / 2, (face[i] & 4) == 0 ? -size[2] / 2 : size[2] / 2);
				}
				polygons.add(corners);
			}
		}
		Element faceSet = first(element, "IndexedFaceSet");
		if (faceSet != null) {
			float[] points = floats(first(faceSet, "Coordinate"), "point");
			float[] index = floats(faceSet, "coordIndex");
			List<Point3f> face = new ArrayList<Point3f>();
			for (int i = 0; i <= index.length; i++) {
				if (i < index.length && index[i] >= 0) {
					int k = (int) index[i] * 3;
					face.add(new Point3f(points[k], points[k + 1], points[k + 2]));
				} else if (!face.isEmpty()) {
					polygons.add(face.toArray(new Point3f[0]));
					face.clear();
				}
			}
		}
		return new Shape3D(polygons, color, texture);
	}

	private static Element first(Element element, String tag) {
		NodeList list = element.getElementsByTagName(tag);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	private static float[] floats(Element element, String name, float... defaults) {
		String value = element.getAttribute(name).trim();
		if (value.isEmpty()) {
			return defaults;
		}
		String[] parts = value.split("[\\s,]+");
		float[] result = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Float.parseFloat(parts[i]);
		}
		return result;
	}

	/**
	 * @return the strings of an MFString: each in double quotes, or the whole value when it has none
	 */
	private static String[] strings(String value) {
		List<String> result = new ArrayList<String>();
		Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(value);
		while (m.find()) {
			result.add(m.group(1));
		}
		if (result.isEmpty() && !value.isBlank()) {
			result.add(value.trim());
		}
		return result.toArray(new String[0]);
	}
}
