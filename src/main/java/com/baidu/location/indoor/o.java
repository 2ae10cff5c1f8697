package com.baidu.location.indoor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.baidu.location.indoor.mapversion.a_2;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Step detector: a timer tick every tickPeriod ms reads the latest accelerometer and orientation
 * values, counts steps from peaks in the acceleration magnitude, and reports step length and
 * heading through the callback. Nothing is produced until 20 accelerometer events have arrived.
 */
public class o {

    /**
     * Tick period in milliseconds; at 30 ms, 40 ticks are about 1.2 s and the 31-sample window is
     * about 0.93 s.
     */
    private final long tickPeriod;

    Timer a;
    // latest accelerometer values
    float[] q;
    private Sensor accelerometer;
    // orientation values, 0 is heading, 1 is pitch, 2 is roll
    double[] r;
    Sensor h;
    // gyroscope sensor
    private Sensor gyroscope;
    private String availableSensors;
    // enable data recording, will be disabled if start sensors failed
    boolean k = true;
    // indicate whether indoor located, only then the fused heading is used
    private boolean indoorLocated = false;
    // SensorManager
    SensorManager d;

    public SensorEventListener b;
    private boolean started;
    private boolean switchedIndoor = false;

    /**
     * Motion state, 0 still and 1 moving; volatile because both the sensor listener and the timer
     * thread write it.
     */
    volatile int n = 1;
    /**
     * Status bits, only ever ORed in by addStatusFlags and only cleared by f().
     */
    private int statusFlags = 1;
    private a callback;
    private float[] gravity;
    /**
     * Ring buffer of the last N raw orientation headings, written by the listener at index O.
     */
    double[] P;
    int N;

    int O;
    private double[] magnitudeWindow;

    private int windowSize;
    private int windowIndex;
    private double stepThreshold;
    private int minStepInterval;
    private double[] recentMagnitudes;
    private int recentIndex;

    private long lastStepTime;
    private int stepCount;
    private int ticksSinceStep;
    private double E;
    private double maxMagnitude;
    private double minMagnitude;
    private double minStepLength;
    private double stepLength;
    private double maxStepLength;
    private double stepLengthFactor;
    int w;
    private int L;
    int v;
    private float headingOffset;

    private double lastHeading;
    boolean Q;

    public interface a {

        /**
         *  called with a detected step and its heading
         * @param stepLen
         * @param headingDegree
         */
        void a(double stepLen, double headingDegree);
    }

    private int sensorDelay;

    public o(Context context, a callback) {
        this(context, 1);
        this.callback = callback;
    }

    private o(Context context, int sensorDelay) {
        tickPeriod = 30;
        k = true;
        indoorLocated = false;
        switchedIndoor = false;
        n = 1;
        statusFlags = 1;
        gravity = new float[3];
        q = new float[]{0f, 0f, 0f};
        r = new double[]{0.0, 0.0, 0.0};
        windowSize = 31;
        magnitudeWindow = new double[windowSize];
        windowIndex = 0;
        recentMagnitudes = new double[6];
        recentIndex = 0;
        lastStepTime = 0;
        stepCount = 0;
        ticksSinceStep = 0;
        E = 0.0;
        maxMagnitude = 0.0;
        minMagnitude = 100.0;
        minStepLength = 0.5;
        stepLength = minStepLength;
        maxStepLength = 0.85;
        stepLengthFactor = 0.42;
        L = -1;
        headingOffset = 0f;
        N = 20;
        O = 0;
        P = new double[N];
        Q = false;
        lastHeading = -1.0;
        availableSensors = null;
        b = new p(this);
        stepThreshold = 1.6;
        minStepInterval = 440;
        try {
            d = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            this.sensorDelay = sensorDelay;
            accelerometer = d.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            h = d.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (a_2.b()) {
                gyroscope = d.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            findAvailableSensors();
        } catch (Exception exception) {
        }
    }

    // interpolate from one angle towards another along the shorter arc
    double interpolateAngle(double from, double to, double ratio) {
        double interpolatedAngle;
        double deltaAngle = to - from;
        // Example: from 350, to 10, ratio 0.7 gives delta -340, taken as +20, so the result is
        // 364; the result is not wrapped back into 0..360.
        if (deltaAngle < -180.0) {
            interpolatedAngle = deltaAngle + 360.0;
        } else if (deltaAngle > 180.0) {
            interpolatedAngle = deltaAngle - 360.0;

        } else {
            interpolatedAngle = deltaAngle;
        }
        return from + ratio * interpolatedAngle;
    }

    //return variance
    private double variance(double[] arr) {
        // Sample variance dividing by n-1; for {1, 2, 3} the mean is 2, squares sum to 2, result
        // 1.
        double var = 0.0;
        int count = 0;
        double total = 0.0;
        int countArrCount = arr.length;
        for (double val : arr) {
            total += val;
        }
        double avg = total / countArrCount;
        while (true) {
            if (count >= countArrCount) {
                return var / (countArrCount - 1);
            }
            var += (arr[count] - avg) * (arr[count] - avg);
            count++;
        }
    }

    // ring buffer of the last six magnitudes
    private void rememberMagnitude(double value) {
        // After the modulo, recentIndex points at the oldest slot, the one written next;
        // (recentIndex - 1) is the newest.
        recentMagnitudes[recentIndex % 6] = value;
        recentIndex++;
        recentIndex %= 6;
    }

    /**
     * get the status flags
     *
     * @return status flags，1 while data is not ready or once motion was detected
     */
    public synchronized int c() {
        // v counts accelerometer events; below 20 the filters have not settled.
        if (v < 20) {
            return 1;
        } else {
            return statusFlags;
        }
    }

    /**
     * get the step count
     *
     * @return 返回走的步数，-1 for data not ready
     */
    public synchronized int d() {
        if (v < 20) {
            return -1;
        } else {
            return stepCount;
        }
    }

    public double e() {
        return lastHeading;
    }

    private synchronized void addStatusFlags(int flags) {
        statusFlags = flags | statusFlags;
    }

    /**
     * clear status flags
     */
    public synchronized void f() {
        statusFlags = 0;
    }

    float[] highPass(float input1, float input2, float input3) {
        float[] result = new float[3];
        // The 0.8 low-pass tracks gravity and the difference is the high-pass part. Example:
        // constant 9.8 on the first call gives gravity 1.96 and output 7.84; with constant input
        // the output decays toward 0.
        gravity[0] = gravity[0] * 0.8f + 0.19999999f * input1;
        gravity[1] = gravity[1] * 0.8f + 0.19999999f * input2;
        gravity[2] = gravity[2] * 0.8f + 0.19999999f * input3;
        result[0] = input1 - gravity[0];
        result[1] = input2 - gravity[1];
        result[2] = input3 - gravity[2];
        return result;
    }

    private boolean droppedFromPeak(double threshold) {

        boolean addcount = false;
        for (int index = 1; index <= 5; index++) {
            // The +6 +6 keeps the index non-negative: with recentIndex 0 and index 5, (0-1-5)+12 is
            // 6, slot 0, while the newest is slot 5. True when any of the five older magnitudes
            // exceeds the newest by more than threshold.
            if (recentMagnitudes[(((recentIndex - 1) - index) + 6 + 6) % 6] - recentMagnitudes[((recentIndex - 1) + 6) % 6] > threshold) {
                addcount = true;
                break;
            }
        }
        return addcount;
    }

    // whether any buffered orientation sample is non-zero
    final boolean i() {
        for (int index = 0; index < N; index++) {
            if (P[index] > 1.0E-7d) {
                return true;
            }
        }
        return false;
    }

    /**
     * availableSensors holds one character per mapped sensor type, '1' if present. Example below
     * SDK 18 with only accelerometer and gyroscope: "1001000".
     */
    private void findAvailableSensors() {
        try {
            List<Sensor> sensors = d.getSensorList(Sensor.TYPE_ALL);
            HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
            map.put(Sensor.TYPE_ACCELEROMETER, 0);
            map.put(Sensor.TYPE_LINEAR_ACCELERATION, 1);
            map.put(Sensor.TYPE_GRAVITY, 2);
            map.put(Sensor.TYPE_GYROSCOPE, 3);
            map.put(Sensor.TYPE_MAGNETIC_FIELD, 4);
            map.put(Sensor.TYPE_ROTATION_VECTOR, 5);
            map.put(Sensor.TYPE_PRESSURE, 6);
            if (Build.VERSION.SDK_INT >= 18) {
                map.put(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED, 7);
                map.put(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, 8);
            }

            // Length is 7 below SDK 18 and 9 from SDK 18 on.
            char[] sensorFlags = new char[map.size()];
            for (int index = 0; index < sensorFlags.length; index++) {
                sensorFlags[index] = '0';
            }

            for (Sensor sensor : sensors) {
                Integer index = map.get(sensor.getType());
                if (index != null && index.intValue() < sensorFlags.length) {
                    sensorFlags[index.intValue()] = '1';
                }
            }
            availableSensors = new String(sensorFlags);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    private void stopRecording() {
        k = false;
    }

    /**
     * this method should be called every 30 milliseconds, get accelerometer and
     * orientation sensor values, then calculate steps and headings.
     */
    final void l() {

        if (v < 20) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        //make a backup copy
        float[] accelValuesClone = new float[3];
        // The listener replaces q and writes r while ticks run; working on copies keeps one tick
        // on one set of values.
        System.arraycopy(q, 0, accelValuesClone, 0, 3);
        double[] orientationAnglesClone = new double[3];
        System.arraycopy(r, 0, orientationAnglesClone, 0, 3);
        // calculate vector length
        double magnitude = Math.sqrt((accelValuesClone[0] * accelValuesClone[0])
                + (accelValuesClone[1] * accelValuesClone[1]) + (accelValuesClone[2] * accelValuesClone[2]));
        magnitudeWindow[windowIndex] = magnitude;
        //remember the recent magnitudes
        rememberMagnitude(magnitude);
        // ticksSinceStep is reset to 1 when a step is found.
        ticksSinceStep++;
        // maxMagnitude and minMagnitude are the largest and smallest magnitude since the last step,
        // used for the step length.
        if (magnitude > maxMagnitude) {
            maxMagnitude = magnitude;
        } else if (magnitude < minMagnitude) {
            minMagnitude = magnitude;
        }
        windowIndex++;
        if (windowIndex == windowSize) {
            windowIndex = 0;
            double variance = variance(magnitudeWindow);
            //judge of the status of motion
            if (n == 0 && variance < 0.3) {
                // The state stays still only if the listener already reported still and the window
                // variance is below 0.3; otherwise it becomes moving and status bit 1 is set.
                // addStatusFlags(0) adds no bit.
                addStatusFlags(0);
                n = 0;
            } else {
                addStatusFlags(1);
                n = 1;
            }
        }

        /*
         * if the time interval between current valid step and last step > 440ms, try recognize
         * a new step. When one of the five previous magnitudes exceeds the current one by more
         * than 1.6, we recognize there is a step
         */
        if ((currentTime - lastStepTime) > minStepInterval) {
            if (droppedFromPeak(stepThreshold)) {
                stepCount++;
                // The next step needs a gap over minStepInterval ms since lastStepTime; 440 ms
                // allows at most about 2.3 steps per second.
                lastStepTime = currentTime;
                double sensorHeading = orientationAnglesClone[0];

                double orientation = orientationAnglesClone[0];

                boolean headingIsAccurate = false;
                /*
                 * while indoor located and sensors can be recorded,
                 * prefer the fused heading
                 */
                if (k && indoorLocated) {
                    if (a_2.b()) {
                        //if fused gyroscope data

                        double headingGyro = a_2.c()[0];

                        // The other heading is taken only when it is a number of at least 0, yet
                        // the heading still counts as accurate when the orientation value is kept.
                        if (!Double.isNaN(headingGyro) && headingGyro >= 0.0) {
                            sensorHeading = headingGyro;
                        }
                        headingIsAccurate = true;
                    }
                }
                /*
                 *  calculate step length
                 */
                if (this.ticksSinceStep < 40 && this.ticksSinceStep > 0) {
                    // Example: maxMagnitude - minMagnitude = 4 gives a fourth root of about 1.414
                    // and a length of about 0.59, inside the clamp [minStepLength, maxStepLength] =
                    // [0.5, 0.85]. A gap of 40 or more ticks falls back to minStepLength.
                    double fourthRoot = Math.sqrt(Math.sqrt(maxMagnitude - minMagnitude));
                    stepLength = stepLengthFactor * fourthRoot;
                    if (stepLength > maxStepLength) {
                        stepLength = maxStepLength;
                    } else if (stepLength < minStepLength) {
                        stepLength = minStepLength;
                    }
                } else {
                    stepLength = minStepLength;
                }
                double newHeading = sensorHeading + headingOffset;
                // One correction each way keeps the result in 0..360 only for sums within
                // -360..720.
                if (newHeading > 360.0) {
                    newHeading -= 360.0;
                }
                if (newHeading < 0.0) {
                    newHeading += 360.0;
                }
                // Restart the tick count and the min/max range for the next step.
                this.ticksSinceStep = 1;
                maxMagnitude = magnitude;
                minMagnitude = magnitude;
                lastHeading = newHeading;
                // stepCount and lastHeading are updated on every step, but the callback fires only
                // when orientation data was non-zero or the other heading was taken.
                if (this.Q || headingIsAccurate) {
                    this.callback.a(stepLength, newHeading);
                }
            }
        }
    }

    /**
     * registers the sensor listener and starts the periodic update
     */
    public void a() {
        // Repeated calls do nothing while started.
        if (this.started) {
            return;
        }
        if (this.accelerometer != null) {
            try {
                // A failed registration only turns recording off; the timer still starts.
                this.d.registerListener(this.b, this.accelerometer,
                        this.sensorDelay);
            } catch (Exception exception) {
                this.k = false;
            }
            // The timer and the started flag are set only when an accelerometer exists; the first
            // tick comes after 500 ms, then every tickPeriod ms.
            this.a = new Timer("UpdateData", false);
            q updateTask = new q(this);
            this.a.schedule(updateTask, 500, tickPeriod);
            this.started = true;
        }
        // orientation, and the gyroscope where the constructor found one
        for (Sensor sensor : new Sensor[]{this.h, this.gyroscope}) {
            if (sensor != null) {
                try {
                    this.d.registerListener(this.b, sensor,
                            this.sensorDelay);
                } catch (Exception exception) {
                    this.k = false;
                }
            }
        }
    }

    /**
     * sets whether indoor located, the first switch to indoor disables recording
     *
     * @param indoor
     */
    public void a(boolean indoor) {
        this.indoorLocated = indoor;
        // switchedIndoor makes the first switch to indoor turn recording off once per start; b()
        // clears it.
        if (indoor && !this.switchedIndoor) {
            stopRecording();
            this.switchedIndoor = true;
        }
    }


    public void b() {
        if (this.started) {
            try {
                this.d.unregisterListener(this.b);
            } catch (Exception exception) {
            }
            if (a_2.b()) {
                a_2.a();
            }
            // a is non-null here because started is only true after the timer was created.
            this.a.cancel();
            this.a.purge();
            this.a = null;
            this.started = false;
            this.switchedIndoor = false;
        }
    }

    public boolean g() {
        return this.indoorLocated;
    }

    protected String h() {
        return this.availableSensors;
    }
}
