// Stand-in: androidx.media3.exoplayer.video.spherical.Projection.SubMesh under its shrunk name J0.g_2 (the real class is package-private, so a small copy).
package J0;

public final class g_2 {
    public final int textureId;
    public final float[] vertices;
    public final float[] textureCoords;
    public final int mode;

    public g_2(int textureId, float[] vertices, float[] textureCoords, int mode) {
        this.textureId = textureId;
        this.vertices = vertices;
        this.textureCoords = textureCoords;
        this.mode = mode;
    }
}
