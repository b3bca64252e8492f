// Stand-in for Fabric's Kit (the base of every kit handed to Fabric), which can't be had here.
package a.a.a.a;

public abstract class i {
}
