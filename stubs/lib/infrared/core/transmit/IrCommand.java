// Stand-in for the IR library: a carrier frequency in Hz and an on/off pattern in microseconds.
package lib.infrared.core.transmit;

public final class IrCommand {

    public final int frequency;
    public final int[] pattern;

    public IrCommand(int frequency, int[] pattern) {
        this.frequency = frequency;
        this.pattern = pattern;
    }
}
