/*
 * A DigitalClock subclass that replaces the clock text with a once-per-second countdown to
 * endTime, which is set through setEndTime. Ticks start when the view is attached and reschedule
 * themselves on a Handler at each whole second of uptime; mTickerStopped, set on detach, ends that
 * loop. The text depends on the seconds left and on deal_status, read from preferences at
 * construction. A ClockListener gets a callback five minutes before the end and another when the
 * countdown reaches zero. A settings observer keeps a 12/24-hour format field current; it is
 * registered at construction and on reattach and unregistered on detach.
 */
package com.jallatec.hfco2o.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DigitalClock;

import java.util.Calendar;

import org.syvavan.aframe.utils.PreferenceHelper;

/**
 * Digital clock that shows a countdown to the end time.
 */

@SuppressWarnings("deprecation")
public class CustomDigitalClockOne extends DigitalClock {
    private static final String m12 = "h:mm aa";
    private static final String m24 = "k:mm";
    Calendar mCalendar;
    private String mFormat;
    private FormatChangeObserver mFormatChangeObserver;
    private Runnable mTicker;
    private Handler mHandler;
    private ClockListener mClockListener;
    /**
     * True after a detach. Each tick checks it first, and attach checks it to know the observer
     * must be registered again.
     */
    private boolean mTickerStopped = false;
    // 结束时间
    private long endTime;

    /**
     * Read once at construction from the "hdkj_hfc" preferences. Values 2, 3 and 4 pick the ended
     * text once endTime has passed.
     */
    private int deal_status;

    public CustomDigitalClockOne(Context context) {
        super(context);
        initClock(context);
    }

    public CustomDigitalClockOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {
        deal_status = PreferenceHelper.readInt(context, "hdkj_hfc", "deal_status");

        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }

        mFormatChangeObserver = new FormatChangeObserver();
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mFormatChangeObserver);

        setFormat();
    }

    @Override
    protected void onAttachedToWindow() {
        // Construction already registered the observer, so it is registered again only after a
        // detach has unregistered it.
        if (mTickerStopped) {    // 再次显示：重新注册（离开窗口时已注销）
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, mFormatChangeObserver);
        }
        mTickerStopped = false;
        super.onAttachedToWindow();
        // A new Handler, bound to the calling thread's looper, and a new ticker are created on
        // every attach.
        mHandler = new Handler();

        /**
         * requests a tick on the next hard-second boundary
         */
        mTicker = new Runnable() {
            public void run() {
                if (mTickerStopped)
                    return;
                long currentTime = System.currentTimeMillis();
                // Whole-second comparison, so the five-minute callback fires only on a tick that
                // falls in the one second 300 s before the end. Example: endTime 1,000,300,500 ms
                // gives 1,000,300 - 300 = 1,000,000, which matches a current time from
                // 1,000,000,000 to 1,000,000,999 ms.
                if (currentTime/1000 == (endTime/1000 - 300)) {
                    if (mClockListener != null) {
                        mClockListener.remainFiveMinutes();
                    }
                }
                // Truncates toward zero, so 1,500 ms left gives 1, and both +999 and -999 ms give
                // 0. Zero therefore covers the span from 999 ms before endTime to 999 ms after it.
                long distanceTime = (endTime - currentTime) / 1000;

                // The detach handler is called directly to set mTickerStopped and unregister the
                // observer. This tick still posts itself once more, but that next run returns at
                // once and the text stays fixed.
                if (distanceTime == 0) {    // 小于1秒钟时间到了
                    CustomDigitalClockOne.this.setVisibility(View.VISIBLE);
                    CustomDigitalClockOne.this.setText("时间已开始");
                    onDetachedFromWindow();     // 停止这个时间
                    if (mClockListener != null) {
                        mClockListener.timeEnd();
                    }
                } else {
                    // Past the end, deal_status 2, 3 or 4 shows the ended text; any other status
                    // clears the text.
                    if (distanceTime < 0) {
                        if (deal_status == 2 || deal_status == 3
                                || deal_status == 4) {
                            CustomDigitalClockOne.this.setText("已结束");
                        } else {
                            CustomDigitalClockOne.this.setText("");
                        }
                    } else {
                        CustomDigitalClockOne.this.setVisibility(View.VISIBLE);
                        CustomDigitalClockOne.this.setText(dealStartTime(distanceTime));
                    }
                }

                invalidate();
                // Schedules the next tick on the next whole second of uptime: at 12,345 ms, 12,345
                // + (1000 - 345) = 13,000.
                long now = SystemClock.uptimeMillis();
                long next = now + (1000 - now % 1000);
                mHandler.postAtTime(mTicker, next);
            }
        };
        // Runs once right away so the text appears without waiting up to a second.
        mTicker.run();
    }

    /**
     * 处理开始时间
     */
    public static String dealStartTime(long time) {
        StringBuffer returnString = new StringBuffer();
        // Splits a count of seconds into days, hours, minutes and seconds; only the days are left
        // without zero padding. Example: 90,061 s gives 1 day, then 90,061 % 86,400 = 3,661, which
        // is 1 h, 1 min and 1 s, shown as 1, 01, 01, 01.
        long day = time / 60 / 60 / 24;
        long hours = (time % (24 * 60 * 60)) / 60 / 60;
        long minutes = ((time % (24 * 60 * 60)) % (60 * 60)) / 60;
        long second = ((time % (24 * 60 * 60)) % (60 * 60)) % 60;

        String dayStr = String.valueOf(day);
        String hoursStr = timeStrFormat(String.valueOf(hours));
        String minutesStr = timeStrFormat(String.valueOf(minutes));
        String secondStr = timeStrFormat(String.valueOf(second));
        returnString.append("距开始时间还剩：").append(dayStr).append("天")
                .append(hoursStr).append("小时").append(minutesStr).append("分")
                .append(secondStr).append("秒");
        return returnString.toString();
    }

    /**
     * Pads a one-character string with a leading zero and passes longer strings unchanged, so 7
     * becomes 07 and 12 stays 12.
     */
    private static String timeStrFormat(String timeStr) {
        switch (timeStr.length()) {
            case 1:
                timeStr = "0" + timeStr;
                break;
        }
        return timeStr;
    }

    /**
     * Also reached from the ticker when the countdown hits zero, so it can run more than once
     * while the view is attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTickerStopped = true;
        getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
    }

    /**
     * Can be called before or after attach, because each tick reads the current value.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Pulls 12/24 mode from system settings
     */
    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    private void setFormat() {
        if (get24HourMode()) {
            mFormat = m24;
        } else {
            mFormat = m12;
        }
    }

    /**
     * Its Handler is created on the constructing thread, so onChange is delivered on that thread.
     */
    private class FormatChangeObserver extends ContentObserver {
        public FormatChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            setFormat();
        }
    }

    public void setClockListener(ClockListener clockListener) {
        mClockListener = clockListener;
    }

    /**
     * Both callbacks run on the ticker's Handler thread, from inside a tick.
     */
    public interface ClockListener {
        public void timeEnd();

        public void remainFiveMinutes();
    }
}
