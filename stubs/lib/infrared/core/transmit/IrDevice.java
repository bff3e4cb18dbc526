// Stand-in for the IR library: the phone's IR emitter, or none when emitter is null.
package lib.infrared.core.transmit;

import android.hardware.ConsumerIrManager;

public final class IrDevice {

    private final ConsumerIrManager emitter;

    public IrDevice(ConsumerIrManager emitter) {
        this.emitter = emitter;
    }

    public ConsumerIrManager getEmitter() {
        return emitter;
    }
}
