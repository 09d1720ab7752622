/*
 * Keeps one shared in-memory temperature history and answers adjustTemp requests against it.
 * getInstance creates the instance lazily, and shutdown drops it so that the next getInstance
 * starts with an empty history. The lock lets each call apply clear, then set, then get in that
 * order, so a get sees the values written just before it.
 */
package org.example.regulator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RegulatorImpl  implements Regulator{

    private static RegulatorImpl instance;
    private final List<Float> temperatures;
    private final  static float MIN_TEMP = -200;
    private final  static float MAX_TEMP = 1000;

    private final Lock lock = new ReentrantLock();

    private RegulatorImpl() {
        temperatures = new ArrayList<>();
    }

    public synchronized static RegulatorImpl getInstance() {
        if (instance == null)
            instance = new RegulatorImpl();
        return instance;
    }

    public synchronized static void shutdown() {
        instance = null;
    }

    @Override
    public int adjustTemp(byte operation, float inData, List<Float> outData, int offsetOut) {
        // verify mandatory bit 7
        if ( (operation & 0b1000_0000) == 0)
            return 1;

        //decode operation
        boolean clear = (operation & 0b01) != 0;
        boolean set = (operation & 0b10) != 0;
        boolean get = (operation & 0b100) != 0;
        // Bits 3 to 6 give the number of values to read, from 0 to 15; 0b1001_0100 asks to get
        // two.
        int readCount = (operation & 0b0111_1000) >> 3;

        lock.lock();
        try {
            if (clear)
                temperatures.clear();

            if (set) {
                if (inData < MIN_TEMP || inData > MAX_TEMP)
                    return 2;

                // A ramp starts from the newest stored value, or from 0 when the history is empty.
                float lastTemp = temperatures.isEmpty() ? 0 : temperatures.getLast();

                // ramp from the last value to the new one in a random number of steps
                int steps = 3 + new Random().nextInt(6);
                // From 0 to 30 in 3 steps this adds 10, 20 and 30.
                float step = (inData - lastTemp) / steps;

                for (int i = 1; i <= steps; i++)
                    temperatures.add(lastTemp + i * step);
                System.out.println("temperatures = " + temperatures);
            }

            if (get) {
                if (offsetOut < 0 || offsetOut >= temperatures.size())
                    return 3;

                for (int i = 0; i < readCount && offsetOut + i < temperatures.size(); i++) {
                    // Offset 0 is the newest value. With [10, 20, 30], offset 0 and count 2, an
                    // empty outData becomes [20, 30].
                    int index = temperatures.size() - 1 - offsetOut - i;
                    if (index < 0) break;
                    outData.addFirst(temperatures.get(index));
                }
            }
        } finally {
            lock.unlock();
        }
        return 0;
    }

}
