// Stand-in: a media3-common type under its shrunk name Q.p_2, known only as a parameter type of app.dispatch.ResultCallback.
package Q;

public interface p_2 {
}
