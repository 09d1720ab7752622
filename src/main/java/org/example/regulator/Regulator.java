package org.example.regulator;

import java.util.List;

/**
 * An hardware regulator can accept new value or provide value from buffer storage
 */
public interface Regulator {


    /**
     *
     * @param operation bit pattern (requested operation)
     * @param inData new target temperature, used when the set bit is given
     * @param outData list that receives the read temperatures
     * @param offsetOut offset from the newest stored temperature to start reading at
     *
     * @return
     * 0: execution gone fine
     * 1: command not allowed or illegal
     * 2: inData out of range
     * 3: offsetOut out of range
     */
    int adjustTemp(byte operation, float inData, List<Float> outData, int offsetOut);
}
