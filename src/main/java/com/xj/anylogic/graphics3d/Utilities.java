package com.xj.anylogic.graphics3d;

public class Utilities {
	/**
	 * Converts a pixel to gray
	 * @param rgb the pixel, 0xRRGGBB; other bits are ignored
	 * @return the pixel's luminance (0.299 R + 0.587 G + 0.114 B) in all three colour channels
	 */
	public static int rgb2grayscale(int rgb) {
		int gray = Math.round(0.299f * ((rgb >> 16) & 0xFF) + 0.587f * ((rgb >> 8) & 0xFF) + 0.114f * (rgb & 0xFF));
		return (gray << 16) | (gray << 8) | gray;
	}
}
