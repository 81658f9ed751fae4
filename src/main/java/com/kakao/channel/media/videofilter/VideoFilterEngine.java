/*
 * Builds one fragment shader per filter by pasting its EFFECTS expression into a fixed template,
 * and sets that shader's intensity uniform before drawing. FILTERS and EFFECTS are matched by
 * index, so a filter's id must equal its place in both arrays.
 */
package com.kakao.channel.media.videofilter;

import android.opengl.GLES20;

import com.kakao.channel.R;
import com.kakao.story.video.FilterEngine;

import java.util.HashMap;

/**
 * The video filters: each is a colour transform of the frame in GLSL, blended with the original
 * by the "intensity" extra (0 to 1, 1 when absent). Ids are indices of FILTERS; an unknown id
 * shows the original.
 */
public class VideoFilterEngine implements FilterEngine {
    private static final VideoFilterInfo[] FILTERS = {
            new VideoFilterInfo(0, "original", R.drawable.video_filter_original, "Original"),
            new VideoFilterInfo(1, "mono", R.drawable.video_filter_mono, "Mono"),
            new VideoFilterInfo(2, "sepia", R.drawable.video_filter_sepia, "Sepia"),
            new VideoFilterInfo(3, "warm", R.drawable.video_filter_warm, "Warm"),
            new VideoFilterInfo(4, "cool", R.drawable.video_filter_cool, "Cool"),
            new VideoFilterInfo(5, "vivid", R.drawable.video_filter_vivid, "Vivid"),
            new VideoFilterInfo(6, "fade", R.drawable.video_filter_fade, "Fade"),
    };

    /**
     * The filtered colour of each filter, from the frame's colour c (W weighs luminance).
     */
    private static final String[] EFFECTS = {
            "c",
            "vec3(dot(c, W))",
            "vec3(dot(c, vec3(0.393, 0.769, 0.189)), dot(c, vec3(0.349, 0.686, 0.168)), dot(c, vec3(0.272, 0.534, 0.131)))",
            "c * vec3(1.1, 1.0, 0.8)",
            "c * vec3(0.85, 1.0, 1.15)",
            "mix(vec3(dot(c, W)), c, 1.5)",
            "c * 0.75 + 0.15",
    };

    /**
     * A new array, so callers can reorder it without changing FILTERS; the info objects themselves
     * are shared.
     */
    public static VideoFilterInfo[] getFilterList() {
        return FILTERS.clone();
    }

    @Override
    public String getFragmentShader(int filterId) {
        // Ids outside EFFECTS, such as -1 or 7, fall back to the unchanged colour.
        String effect = filterId >= 0 && filterId < EFFECTS.length ? EFFECTS[filterId] : EFFECTS[0];
        // mix weighs the clamped effect by intensity: at 0.25 a pixel is three parts original to
        // one part filtered. The clamp keeps results in 0 to 1, so warm's red of 1.0 × 1.1 = 1.1
        // becomes 1.0.
        return "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "uniform float intensity;\n" +
                "const vec3 W = vec3(0.299, 0.587, 0.114);\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  vec3 c = color.rgb;\n" +
                "  gl_FragColor = vec4(mix(c, clamp(" + effect + ", 0.0, 1.0), intensity), color.a);\n" +
                "}\n";
    }

    @Override
    public void setParameters(int program, int filterId, HashMap<String, String> extras) {
        // A null map and a missing key both give full strength; a non-numeric value makes
        // parseFloat throw.
        String intensity = extras == null ? null : extras.get("intensity");
        // glUniform1f sets the uniform on the program in use, so program must be current when this
        // runs.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "intensity"),
                intensity == null ? 1f : Float.parseFloat(intensity));
    }

    @Override
    public VideoFilterEngine clone() {
        return new VideoFilterEngine();
    }
}
