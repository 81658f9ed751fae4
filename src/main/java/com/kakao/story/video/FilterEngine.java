package com.kakao.story.video;

import java.util.HashMap;

/**
 * Colour filters for decoded frames. The renderer builds one GL program per filter id from the
 * fragment shader given here and sets the filter's parameters on it before each draw. Each GL
 * context renders with its own clone.
 */
public interface FilterEngine {
    /**
     * A complete GLSL fragment shader that samples {@code uniform samplerExternalOES sTexture} at
     * {@code varying vec2 vTextureCoord}.
     */
    String getFragmentShader(int filterId);

    /**
     * Sets the filter's uniforms on the program in use, from extras such as "intensity".
     */
    void setParameters(int program, int filterId, HashMap<String, String> extras);

    FilterEngine clone();
}
