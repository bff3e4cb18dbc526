// Stand-in for the IR code library: builds NEC, RC5 and RC6 (mode 0) frames from a code.
// The pattern counts carrier cycles, alternates mark and space, starts and ends on a mark.
package lib.ircode.protocol.generator;

import java.util.ArrayList;
import java.util.List;

public class IrCodeGenerator {

    public final int frequency;
    public final int[] pattern;

    private IrCodeGenerator(int frequency, List<Integer> cycles) {
        this.frequency = frequency;
        this.pattern = new int[cycles.size()];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = cycles.get(i);
        }
    }

    public static class NecGenerator {

        // Leader 9 ms mark and 4.5 ms space, then pulse-distance bits MSB first, then a stop mark.
        public static IrCodeGenerator encode(int bits, int code) {
            checkBits(bits);
            int f = 38000;
            List<Integer> out = new ArrayList<>();
            add(out, true, cycles(f, 9000));
            add(out, false, cycles(f, 4500));
            for (int i = bits - 1; i >= 0; i--) {
                add(out, true, cycles(f, 562.5));
                add(out, false, cycles(f, bit(code, i) ? 1687.5 : 562.5));
            }
            add(out, true, cycles(f, 562.5));
            return new IrCodeGenerator(f, out);
        }
    }

    public static class Rc5Generator {

        // Two start bits of 1, then the code MSB first; Manchester, '1' is space then mark.
        public static IrCodeGenerator encode(int bits, int code) {
            checkBits(bits);
            int f = 36000;
            int t = cycles(f, 889);
            List<Integer> out = new ArrayList<>();
            for (int i = bits + 1; i >= 0; i--) {
                boolean one = i >= bits || bit(code, i);
                add(out, !one, t);
                add(out, one, t);
            }
            return finish(f, out);
        }
    }

    public static class Rc6Generator {

        // Mode 0: leader, start bit 1, mode 000, double-width trailer 0, then the code MSB first;
        // '1' is mark then space.
        public static IrCodeGenerator encode(int bits, int code) {
            checkBits(bits);
            int f = 36000;
            int t = cycles(f, 444);
            List<Integer> out = new ArrayList<>();
            add(out, true, cycles(f, 2666));
            add(out, false, cycles(f, 889));
            rc6Bit(out, true, t);
            for (int i = 0; i < 3; i++) {
                rc6Bit(out, false, t);
            }
            rc6Bit(out, false, 2 * t);
            for (int i = bits - 1; i >= 0; i--) {
                rc6Bit(out, bit(code, i), t);
            }
            return finish(f, out);
        }

        private static void rc6Bit(List<Integer> out, boolean one, int width) {
            add(out, one, width);
            add(out, !one, width);
        }
    }

    private static void checkBits(int bits) {
        if (bits < 1 || bits > 32) {
            throw new IllegalArgumentException("bits must be 1 to 32: " + bits);
        }
    }

    private static boolean bit(int code, int index) {
        return ((code >>> index) & 1) != 0;
    }

    private static int cycles(int frequency, double micros) {
        return (int) Math.round(micros * frequency / 1_000_000);
    }

    // Appends a level, merging it into the last one when equal; a leading space is dropped.
    private static void add(List<Integer> out, boolean mark, int cycles) {
        if (out.isEmpty()) {
            if (mark) {
                out.add(cycles);
            }
            return;
        }
        int last = out.size() - 1;
        boolean lastMark = last % 2 == 0;
        if (lastMark == mark) {
            out.set(last, out.get(last) + cycles);
        } else {
            out.add(cycles);
        }
    }

    // Drops a trailing space so the pattern ends on a mark.
    private static IrCodeGenerator finish(int frequency, List<Integer> out) {
        if (out.size() % 2 == 0) {
            out.remove(out.size() - 1);
        }
        return new IrCodeGenerator(frequency, out);
    }
}
