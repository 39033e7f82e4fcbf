// Stand-in: kotlin.reflect.KClass under its shrunk name X1.a_2 (a parameter type only).
package X1;

public interface a_2 {
}
