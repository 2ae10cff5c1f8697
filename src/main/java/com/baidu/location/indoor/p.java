/*
 * Feeds sensor events into the step detector `o`. Accelerometer values replace `o.q` and are run
 * through `o.highPass`. After 20 accelerometer events, the filtered energy switches `o.n` between
 * still (0) and moving (1). Orientation samples fill the ring `o.P` and, after 20 samples, smooth
 * the heading into `o.r`. While `o.k` is set and `a_2.b()` is true, gyroscope, accelerometer and
 * orientation values also go to `a_2.a` with codes 4, 1 and 5.
 */
package com.baidu.location.indoor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.baidu.location.indoor.mapversion.a_2;

class p implements SensorEventListener {
    final o a;

    p(o detector) {
        a = detector;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        int type = sensorEvent.sensor.getType();
        if (type==Sensor.TYPE_GYROSCOPE) {
            float[] gyroValues = sensorEvent.values.clone();
            if (a.k && a_2.b()) {
                a_2.a(4, gyroValues, sensorEvent.timestamp);
            }
        }
        //if from accelerometer
        if (type==Sensor.TYPE_ACCELEROMETER) {
            float[] accelValues = sensorEvent.values.clone();
            //update accel values
            a.q = accelValues.clone();
            if (a.k && a_2.b()) {
                a_2.a(1, accelValues, sensorEvent.timestamp);
            }
            //highpass filter
            float highPassValues[] = a.highPass(accelValues[0], accelValues[1], accelValues[2]);
            // `v` counts accelerometer events. `o.l`, `o.c()` and `o.d()` all wait until it
            // reaches 20.
            a.v++;
            if (a.v >= 20) {
                // This is the squared length of the filtered vector, so the bounds 4.0 and about
                // 0.01 are lengths 2 and 0.1. The gap between them is hysteresis: still turns to
                // moving only above 2, and moving turns to still only below 0.1.
                double accelVector = highPassValues[0] * highPassValues[0] + highPassValues[1] * highPassValues[1] + highPassValues[2] * highPassValues[2];
                if (a.n == 0) {
                    if (accelVector > 4.0d) {
                        a.n = 1;
                    }
                } else if (accelVector < 0.009999999776482582d) {
                    a.n = 0;
                }
            }
        }
        // if from orientation sensor
        else if (type==Sensor.TYPE_ORIENTATION) {
            float[] values = sensorEvent.values.clone();
            if (a.k && a_2.b()) {
                a_2.a(5, values, sensorEvent.timestamp);
            }
            // `P` is a ring of `N` (20) headings, and `O` wraps back to 0 when it reaches `N`.
            a.P[a.O++] = values[0];
            if (a.O == a.N) {
                a.O = 0;
            }
            a.w++;
            if (a.w < 20) {
                return;
            }
            // `Q` is false only when every buffered heading is at most 1e-7. In that case the
            // orientation listener is removed, but this sample still updates `r`.
            a.Q = a.i();
            if (!a.Q) {
                a.d.unregisterListener(a.b, a.h);
            }
            // Moves 70% of the way along the shorter arc. For example, 350 toward 10 gives 364,
            // which is not wrapped here. `o.l` wraps it when it builds the step heading.
            a.r[0] = a.interpolateAngle(a.r[0], values[0], 0.7d);
            a.r[1] = values[1];
            a.r[2] = values[2];
        }
    }
}
