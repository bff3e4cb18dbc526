// Stand-in for the IR library: the unit of a signal's pattern.
package lib.infrared.core.pattern;

public enum IrProtocol {
    // Each pattern entry counts carrier cycles.
    Cycles
}
