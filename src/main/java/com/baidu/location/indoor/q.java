package com.baidu.location.indoor;

import java.util.TimerTask;

/**
 * The detector's timer tick: each run lets o read the latest sensor values.
 */
class q extends TimerTask {
    final o a;

    q(o detector) {
        a = detector;
    }

    @Override
    public void run() {
        a.l();
    }
}
