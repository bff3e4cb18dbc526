// Stand-in for the IR library: turns a signal counted in carrier cycles into microseconds.
package lib.infrared.core.pattern;

import lib.infrared.core.transmit.IrCommand;
import lib.infrared.core.transmit.IrDevice;

public class IrEncoder {

    // The conversion does not depend on the device.
    public IrEncoder(IrDevice device) {
    }

    public IrCommand encode(IrSignal signal) {
        if (signal.frequency <= 0) {
            throw new IllegalArgumentException("frequency must be positive: " + signal.frequency);
        }
        int[] micros = new int[signal.pattern.length];
        for (int i = 0; i < micros.length; i++) {
            micros[i] = (int) Math.round(signal.pattern[i] * 1_000_000.0 / signal.frequency);
        }
        return new IrCommand(signal.frequency, micros);
    }
}
