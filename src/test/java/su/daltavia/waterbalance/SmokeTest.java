package su.daltavia.waterbalance;

import static org.junit.Assert.*;

import android.widget.TextView;
import org.junit.Test;
import su.daltavia.waterbalance.activities.MainActivity;

public class SmokeTest extends AppTestBase {
    @Test
    public void starts() {
        MainActivity main = startMain();
        idle();
        System.out.println("FILL " + ((TextView) main.findViewById(R.id.m_fill_indicator)).getText());
        System.out.println("NOW " + new java.util.Date() + " millis " + System.currentTimeMillis());
    }
}
