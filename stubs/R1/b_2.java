// Stand-in: kotlin.jvm.internal.ClassBasedDeclarationContainer under its shrunk name R1.b_2 (a() = getJClass).
package R1;

public interface b_2 {
    Class a();
}
