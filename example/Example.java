import java.util.ArrayList;
import java.util.List;

import org.example.regulator.Regulator;
import org.example.regulator.RegulatorImpl;

/**
 * Sets a target temperature, reads the stored ramp back and prints it.
 */
public class Example {

    public static void main(String[] args) {
        Regulator regulator = RegulatorImpl.getInstance();
        regulator.adjustTemp((byte) 0b1000_0010, 100, null, 0);

        List<Float> ramp = new ArrayList<>();
        // Bit 2 reads and bits 3 to 6 hold the count, here 8, so up to 8 stored values land in
        // ramp.
        regulator.adjustTemp((byte) 0b1100_0100, 0, ramp, 0);
        System.out.println("stored ramp: " + ramp);
        RegulatorImpl.shutdown();
    }
}
