/*
 * Blend shader program that mixes two textures at a given opacity, with the fragment shader picked
 * from a mode number. The constructor maps the mode to a shader name and loads it with the shared
 * blend vertex shader from shader/blend/. applyBlend and applyBlendNoFlip each set up the same
 * inputs and then draw.
 */
package app.filter.gpu.blend;

import android.opengl.GLES20;

import app.core.camera.filter.gpu.GlProgram;

public class BlendProgram extends GlProgram {

    public String vsName = "blend_vs";
    public String fsName;

    /**
     * The vertex and fragment shader names are resolved before initShaders, so fsName must be set
     * first.
     */
    public BlendProgram(int blendMode) {
        fsName = getBlendFsPath(blendMode);
        initShaders(vsName, fsName, "shader/blend/");
    }

    /**
     * Listed modes map to their own shader; any other value falls back to normal. For example, 4
     * gives blend_overlay_fs, while 1 gives blend_normal_fs.
     */
    private static String getBlendFsPath(int blendMode) {
        switch (blendMode) {
            case 19:
                return "blend_lineardodge_fs";
            case 18:
                return "blend_linearburn_fs";
            case 24:
                return "blend_saturation_fs";
            case 17:
                return "blend_lightercolor_fs";
            case 23:
                return "blend_hue_fs";
            case 26:
                return "blend_luminosity_fs";
            case 25:
                return "blend_color_fs";
            case 2:
                return "blend_multiply_fs";
            case 3:
                return "blend_screen_fs";
            case 4:
                return "blend_overlay_fs";
            case 5:
                return "blend_darken_fs";
            case 6:
                return "blend_lighten_fs";
            case 7:
                return "blend_colordodge_fs";
            case 8:
                return "blend_colorburn_fs";
            case 9:
                return "blend_hardlight_fs";
            case 10:
                return "blend_softlight_fs";
            case 11:
                return "blend_difference_fs";
            case 12:
                return "blend_exclusion_fs";
            case 13:
                return "blend_hardmix_fs";
            default:
                return "blend_normal_fs";
        }
    }

    /**
     * inputTex goes to texture unit 0 and inputTex2 to unit 1. opacity is sent as a single-float
     * uniform before the inherited draw.
     */
    public void applyBlend(int inputTex, int inputTex2, float opacity) {
        GLES20.glUseProgram(mProgram);
        bindTexture("inputImageTexture", inputTex, 0);
        bindTexture("inputImageTexture2", inputTex2, 1);
        setFloatUniform("opacity", "1f", opacity);
        super.draw();
    }

    /**
     * Same setup as applyBlend; only the draw call differs, using draw(false, false).
     */
    public void applyBlendNoFlip(int inputTex, int inputTex2, float opacity) {
        GLES20.glUseProgram(mProgram);
        bindTexture("inputImageTexture", inputTex, 0);
        bindTexture("inputImageTexture2", inputTex2, 1);
        setFloatUniform("opacity", "1f", opacity);
        super.draw(false, false);
    }
}
