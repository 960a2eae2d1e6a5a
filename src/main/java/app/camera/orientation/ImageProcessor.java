/*
 * Turns lists of captured frames into one photo by working on ARGB pixel arrays: pixelsOf reads a
 * bitmap into an array, the mode method combines the arrays, and bitmapOf writes the result into a
 * new ARGB_8888 bitmap. Luminance is an integer weighting of red, green and blue. Every frame in a
 * list must be as large as the first one, whose width and height size the output; an empty list
 * fails at get(0).
 */
package app.camera.orientation;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photo modes' processing of the captured frames: NR averages a burst to cut noise, HDR fuses
 * an exposure bracket (each pixel weighted by how well exposed it is in each frame), DRO lifts the
 * shadows of a single frame.
 */
public class ImageProcessor {

    /** Orders the frames of a bracket from darkest to brightest. */
    public static class SortKey implements Comparable<SortKey> {
        /**
         * The frame's mean luminance on the 0 to 255 scale, as given by meanLuminance.
         */
        public final float brightness;

        public SortKey(float brightness) {
            this.brightness = brightness;
        }

        @Override
        public int compareTo(SortKey other) {
            // Natural order is ascending, so a darker frame sorts before a brighter one.
            return Float.compare(brightness, other.brightness);
        }
    }

    public static float meanLuminance(int[] pixels) {
        long sum = 0;
        for (int pixel : pixels) {
            sum += luminance(pixel);
        }
        // An empty array gives 0 instead of dividing by zero; the sum is kept in a long before the
        // division.
        return pixels.length == 0 ? 0.0F : sum / (float) pixels.length;
    }

    public static int luminance(int pixel) {
        // The weights 77, 150 and 29 add up to 256, so the shift by 8 maps white (255, 255, 255)
        // to 255 and black to 0; for example, pure red 255 gives 255*77>>8 = 76.
        return (((pixel >> 16) & 0xff) * 77 + ((pixel >> 8) & 0xff) * 150 + (pixel & 0xff) * 29) >> 8;
    }

    public static int[] pixelsOf(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so row y starts at index y*width in the array.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    public static Bitmap bitmapOf(int[] pixels, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** The mean of the frames, channel by channel. */
    public Bitmap averageFrames(List<Bitmap> frames) {
        int width = frames.get(0).getWidth();
        int height = frames.get(0).getHeight();
        int[][] all = new int[frames.size()][];
        for (int i = 0; i < all.length; i++) {
            all[i] = pixelsOf(frames.get(i));
        }
        int[] out = new int[width * height];
        // Each channel is summed in an int and divided with truncation; for example, red values
        // 100 and 201 in two frames give 301/2 = 150, and alpha is always set opaque.
        for (int p = 0; p < out.length; p++) {
            int r = 0;
            int g = 0;
            int b = 0;
            for (int[] frame : all) {
                r += (frame[p] >> 16) & 0xff;
                g += (frame[p] >> 8) & 0xff;
                b += frame[p] & 0xff;
            }
            out[p] = 0xff000000 | (r / all.length) << 16 | (g / all.length) << 8 | (b / all.length);
        }
        return bitmapOf(out, width, height);
    }

    /** Exposure fusion: each frame's pixel counts by how close it is to mid-grey. */
    public Bitmap fuseExposures(List<Bitmap> frames) {
        List<BitmapEntry> entries = new ArrayList<>();
        for (int i = 0; i < frames.size(); i++) {
            int[] pixels = pixelsOf(frames.get(i));
            entries.add(new BitmapEntry(this, new SortKey(meanLuminance(pixels)), frames.get(i), null, i));
        }
        Collections.sort(entries, new SortKeyComparator(this));
        int width = frames.get(0).getWidth();
        int height = frames.get(0).getHeight();
        int[][] all = new int[entries.size()][];
        for (int i = 0; i < all.length; i++) {
            all[i] = pixelsOf(entries.get(i).bitmap);
        }
        int[] out = new int[width * height];
        for (int p = 0; p < out.length; p++) {
            float r = 0;
            float g = 0;
            float b = 0;
            float total = 0;
            for (int[] frame : all) {
                float l = luminance(frame[p]) / 255.0F - 0.5F;
                // The weight peaks at mid-grey and falls with distance: luminance 128 gives about
                // 1, while black or white (l = ±0.5) gives exp(-3.125), about 0.044; the 1e-4
                // added keeps every weight above zero.
                float weight = (float) Math.exp(-l * l / 0.08F) + 1e-4F;
                r += weight * ((frame[p] >> 16) & 0xff);
                g += weight * ((frame[p] >> 8) & 0xff);
                b += weight * (frame[p] & 0xff);
                total += weight;
            }
            // Each channel is a weighted mean of values between 0 and 255, so the rounded result
            // stays in that range and fits its 8 bits.
            out[p] = 0xff000000 | Math.round(r / total) << 16 | Math.round(g / total) << 8 | Math.round(b / total);
        }
        return bitmapOf(out, width, height);
    }

    /** Dynamic range optimisation: a gamma curve that lifts dark tones and keeps the highlights. */
    public Bitmap optimizeRange(Bitmap frame) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            // An exponent of 0.75 raises mid and dark tones while 0 and 255 map to themselves; for
            // example, 64 becomes 90.
            table[i] = Math.min(255, Math.round((float) Math.pow(i / 255.0, 0.75) * 255.0F));
        }
        int[] pixels = pixelsOf(frame);
        for (int p = 0; p < pixels.length; p++) {
            int c = pixels[p];
            // Each of red, green and blue passes through the same table, and the original alpha is
            // kept.
            pixels[p] = (c & 0xff000000) | table[(c >> 16) & 0xff] << 16 | table[(c >> 8) & 0xff] << 8 | table[c & 0xff];
        }
        return bitmapOf(pixels, frame.getWidth(), frame.getHeight());
    }
}
