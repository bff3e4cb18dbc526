// Stand-in for the IR library: a carrier frequency in Hz and an on/off pattern in the protocol's unit.
package lib.infrared.core.pattern;

public final class IrSignal {

    final int frequency;
    final int[] pattern;

    // Cycles is the only protocol, so the pattern is always in carrier cycles.
    public IrSignal(IrProtocol protocol, int frequency, int[] pattern) {
        this.frequency = frequency;
        this.pattern = pattern;
    }
}
