/*
 * Serializable log entry; the constructor sets only time and text, so shortText and timeText start
 * null and expand starts false.
 */
package com.nortevel.zzq.bean;

import java.io.Serializable;

public class AppLog implements Serializable {
    public long time;
    public String text;
    public String shortText;
    public String timeText;
    public boolean expand;

    public AppLog(long time, String text) {
        this.time = time;
        this.text = text;
    }
}
