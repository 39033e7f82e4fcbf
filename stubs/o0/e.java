// Stand-in: androidx.media3.exoplayer.video.spherical.Projection.Mesh under its shrunk name o0.e (the real class is package-private, so a small copy).
package o0;

public final class e {
    public final J0.g_2[] subMeshes;

    public e(J0.g_2... subMeshes) {
        this.subMeshes = subMeshes;
    }
}
