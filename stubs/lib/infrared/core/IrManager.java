// Stand-in for the IR library: sends commands through Android's ConsumerIrManager.
package lib.infrared.core;

import android.app.Application;
import android.content.Context;
import android.hardware.ConsumerIrManager;

import lib.infrared.core.transmit.IrCommand;
import lib.infrared.core.transmit.IrDevice;

public class IrManager {

    private final Application application;
    private IrDevice device;

    public IrManager(Application application) {
        this.application = application;
    }

    // The device has no emitter when the phone lacks the IR service or the hardware.
    public IrDevice detectDevice() {
        ConsumerIrManager service =
                (ConsumerIrManager) application.getSystemService(Context.CONSUMER_IR_SERVICE);
        return new IrDevice(service != null && service.hasIrEmitter() ? service : null);
    }

    public void setDevice(IrDevice device) {
        this.device = device;
    }

    // Sends nothing when no device with an emitter has been set.
    public void transmit(IrCommand command) {
        if (device != null && device.getEmitter() != null) {
            device.getEmitter().transmit(command.frequency, command.pattern);
        }
    }

    // ConsumerIrManager needs no session, so there is nothing to start or stop; transmit
    // works whether or not start() was called.
    public void start() {
    }

    public void stop() {
    }
}
