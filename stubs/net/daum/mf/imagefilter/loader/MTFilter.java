/*
 * Stand-in for Daum's image-filter library (net.daum.mf.imagefilter), which no registry serves:
 * written from this project's callers only.
 */
package net.daum.mf.imagefilter.loader;

/**
 * One filter of the spec: its id, the name shown for it, and its colour transform as a 4x5
 * colour matrix (rows R, G, B, A; the fifth column adds 0-255).
 */
public class MTFilter {
    private final String id;
    private final String alias;
    private final float[] matrix;

    public MTFilter(String id, String alias, float[] matrix) {
        this.id = id;
        this.alias = alias;
        this.matrix = matrix;
    }

    public String getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * The matrix blended with the identity: intensity 0 keeps the image, 1 applies the filter whole.
     */
    public float[] getMatrix(float intensity) {
        float[] blended = new float[20];
        for (int i = 0; i < 20; i++) {
            float identity = (i % 6 == 0 && i < 19) ? 1f : 0f;
            blended[i] = identity + (matrix[i] - identity) * intensity;
        }
        return blended;
    }
}
