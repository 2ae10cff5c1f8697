package com.baidu.location.indoor.mapversion;

/**
 * Sensor recorder and fused heading: the heading follows the orientation readings and, between
 * them, turns with the gyroscope's rate about the gravity axis that the accelerometer gives.
 */
public class a_2 {
    // accelerometer values, taken as the direction of gravity
    private static float[] a = null;
    // fused heading in degrees, NaN while there is none
    private static double b = Double.NaN;
    // timestamp of the last gyroscope reading in nanoseconds, 0 for none
    private static long c = 0;

    public static boolean b() {
        return true;
    }

    /**
     * @param type      1 accelerometer, 4 gyroscope, 5 orientation
     * @param values    the event's values
     * @param timestamp the event's timestamp in nanoseconds
     */
    public static synchronized void a(int type, float[] values, long timestamp) {
        if (type == 1) {
            a = values.clone();
        } else if (type == 5) {
            b = values[0];
        } else if (type == 4) {
            if (c != 0 && a != null && !Double.isNaN(b)) {
                double g = Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
                // turning left about gravity is positive, while headings grow clockwise
                double yawRate = (values[0] * a[0] + values[1] * a[1] + values[2] * a[2]) / g;
                b = ((b - Math.toDegrees(yawRate) * (timestamp - c) / 1e9) % 360.0 + 360.0) % 360.0;
            }
            c = timestamp;
        }
    }

    public static synchronized double[] c() {
        return new double[]{b};
    }

    public static synchronized void a() {
        a = null;
        b = Double.NaN;
        c = 0;
    }
}
