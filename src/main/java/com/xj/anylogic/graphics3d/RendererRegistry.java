/*
 * Keeps one lazily created shared RendererTarget and a map from file name to Renderer, so every
 * Renderer built here draws through the same off-screen target. getRendererForFile caches per file
 * string, createRenderer builds an uncached one, and dropRendererForFile clears an entry so the
 * next lookup builds afresh. The resource methods load a model with Web3DLoader and turn its
 * externally referenced files into absolute paths.
 */
package com.xj.anylogic.graphics3d;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import org.j3d.renderer.aviatrix3d.loader.AVModel;
import org.xj3d.loaders.ogl.Web3DLoader;

public class RendererRegistry {
	private static RendererRegistry instance;
	
	private HashMap<String, Renderer> renderers = new HashMap<String, Renderer>();

	private RendererTarget target;

	/**
	 * Building the singleton also builds its RendererTarget, which opens the off-screen window.
	 */
	final static RendererRegistry getInstance() {
		if(instance == null) {
			instance = new RendererRegistry();
		}
		return instance;
	}

	private RendererRegistry() {
		super();
		target = new RendererTarget();
	}
	
	public static Collection<Object> getResourcesForFile(String file) {
		Web3DLoader vrml_loader = new Web3DLoader();
		vrml_loader.setLoadFlags(119);
		AVModel model = vrml_loader.load(new File(file));
		// The map values may each be a String or a String[], which getResourcesNameForX3DFile
		// handles.
		return Collections.unmodifiableCollection(model.getExternallyDefinedFiles().values());
	}
	
	/**
	 * For a parseable URL such as file:/a/b.png this keeps its file part "/a/b.png"; any other
	 * text is taken as a path; either way it is resolved to an absolute path.
	 */
	private static String toFilePath(String uri) {
		String path = uri;
		try {
			path = new URL(uri).getFile();
		} catch (MalformedURLException m) {
			// not a URL, use it as a plain path
		}
		return new File(path).getAbsolutePath();
	}
	
	public static Collection<String> getResourcesNameForX3DFile(String file) {
		Collection<String> resources = new ArrayList<String>();
		for (Object o : getResourcesForFile(file)) {
			if (o instanceof String) {
				resources.add(toFilePath((String) o));
			} else if (o instanceof String[]) {
				for (String s : (String[]) o) {
					resources.add(toFilePath(s));
				}
			}
		}
		return resources;
	}

	public static Renderer getRendererForFile(String file) {
		return getRendererForFile(file, null);
	}
	
	/**
	 * The result is not cached, so each call yields a new renderer that still shares the one
	 * target.
	 */
	public static Renderer createRenderer(String file, InputStream is) {
		if (file == null || file.length() == 0) {
			return null;
		}
		return new RendererImpl(file, is, getInstance().target);
	}

	public static Renderer getRendererForFile(String file, InputStream is) {
		if (file == null || file.length() == 0) {
			return null;
		}
		// Keyed by the exact file string; the stream is used only when an entry is first built.
		Renderer r = getInstance().renderers.get(file);
		if (r == null) {
			r = new RendererImpl(file, is, getInstance().target);
			getInstance().renderers.put(file, r);
		}
		return r;
	}

	/**
	 * Does nothing if the file has no entry.
	 */
	public static void dropRendererForFile(String file) {
		getInstance().renderers.remove(file);
	}
}
