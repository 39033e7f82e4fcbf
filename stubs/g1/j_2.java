// Stand-in: an androidx callback interface under its shrunk name g1.j_2; only named in an implements list, so a marker.
package g1;

public interface j_2 {
}
