/*
 * Feeds synthetic accelerometer and orientation events through Robolectric's sensor manager to an
 * o built with a recording callback. It then checks the callback's number pairs and what d and c
 * return while the simulated device swings or holds still, before and after calls to f and b.
 */
package com.baidu.location.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class StepDetectorTest {
    private final SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);

    /**
     * Each event is stamped with the current nanoTime, so the gaps between events match the real
     * sleeps in walk.
     */
    private void send(Sensor sensor, float... values) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).setTimestamp(System.nanoTime()).build());
    }

    /** Walks east for the given time, the acceleration swinging by the swing every 0.6 s; 0 stands still. */
    private void walk(Sensor accelerometer, Sensor orientation, double swing, long millis) throws InterruptedException {
        // Loops on wall-clock time rather than a count, so the number of events depends on machine
        // speed. Each pass sends one event per sensor and sleeps 10 ms, roughly 100 passes per
        // second.
        for (long start = System.currentTimeMillis(), t; (t = System.currentTimeMillis() - start) < millis; ) {
            // Example: swing 3 gives z between 6.8 and 12.8, peaking at t = 150 ms, 750 ms and so
            // on; swing 0 gives a steady 9.8.
            send(accelerometer, 0f, 0f, (float) (9.8 + swing * Math.sin(2 * Math.PI * t / 600.0)));
            // values[0] of 90 is the azimuth, so every event keeps the device facing east.
            send(orientation, 90f, 0f, 0f);
            Thread.sleep(10);
        }
    }

    @Test
    public void walkingGivesStepsWithLengthAndHeading() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(orientation);
        // A CopyOnWriteArrayList lets the callback add entries from another thread while the test
        // iterates the list.
        List<double[]> steps = new CopyOnWriteArrayList<>();
        o detector = new o(RuntimeEnvironment.getApplication(), (length, heading) -> steps.add(new double[]{length, heading}));
        detector.a();
        // Before any events arrive, d must return -1.
        assertEquals(-1, detector.d());

        // Three seconds of swinging followed by 1.5 s still must give at least three callbacks. d
        // must equal their count, and each pair must hold a length from 0.5 to 0.85 and a heading
        // within 1 of 90.
        walk(accelerometer, orientation, 3, 3000);
        walk(accelerometer, orientation, 0, 1500);
        assertTrue(steps.size() >= 3);
        assertEquals(steps.size(), detector.d());
        for (double[] step : steps) {
            assertTrue(step[0] >= 0.5 && step[0] <= 0.85);
            assertEquals(90.0, step[1], 1.0);
        }
        assertEquals(1, detector.c());
        // After f, c goes from 1 to 0 over a still second, then back to 1 once the swinging
        // resumes.
        detector.f();
        walk(accelerometer, orientation, 0, 1000);
        assertEquals(0, detector.c());
        walk(accelerometer, orientation, 3, 1500);
        assertEquals(1, detector.c());

        // After b, further swinging must leave d unchanged.
        detector.b();
        int counted = detector.d();
        walk(accelerometer, orientation, 3, 500);
        assertEquals(counted, detector.d());
    }
}
