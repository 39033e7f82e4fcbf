// Stand-in: an androidx callback interface under its shrunk name g1.i; only named in an implements list, so a marker.
package g1;

public interface i {
}
