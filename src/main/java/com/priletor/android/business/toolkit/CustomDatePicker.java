/*
 * The constructor parses the range and wires the wheels; show() clamps the initial date into the
 * range and fills the wheels; 确定 reads the three wheels back. The wheels hold offsets: the year
 * index counts from the start year, and the month and day indices count from monthMin and dayMin,
 * which updateMonths and updateDays recompute whenever the choices change. A year change re-bounds
 * the months, and through them the days; a month change re-bounds the days. This keeps every
 * reachable date inside the range.
 */
package com.priletor.android.business.toolkit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.priletor.android.business.R;
import com.priletor.android.business.adapter.NumericWheelAdapter;
import com.priletor.android.business.widget.OnWheelChangedListener;
import com.priletor.android.business.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：年、月、日三个滚轮，只能选startDate到endDate之间的日期（"yyyy-MM-dd HH:mm"）。
 * 只选日期，回调的时间固定为 00:00，格式 "yyyy-MM-dd HH:mm"。
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Dialog dialog;
    private final WheelView yearView, monthView, dayView;
    /**
     * Value shown at wheel index 0; the real month or day is this plus getCurrentItem().
     */
    private int monthMin, dayMin;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        start.setTime(parse(startDate));
        end.setTime(parse(endDate));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_date_picker);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        yearView = (WheelView) dialog.findViewById(R.id.dp_year);
        monthView = (WheelView) dialog.findViewById(R.id.dp_month);
        dayView = (WheelView) dialog.findViewById(R.id.dp_day);
        // Builds the year wheel only once, since the range is fixed; the month and day wheels get
        // new adapters on every update.
        NumericWheelAdapter years = new NumericWheelAdapter(context, start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        years.setLabel(" 年");
        yearView.setViewAdapter(years);
        // 年变了重排月、日；月变了重排日，保证不超出范围
        yearView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The month value is taken before updateMonths replaces monthMin, so the old
                // month, not the old index, is what gets kept.
                updateMonths(monthMin + monthView.getCurrentItem());
            }
        });
        monthView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(dayMin + dayView.getCurrentItem());
            }
        });
        dialog.findViewById(R.id.dp_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dp_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale.US keeps the digits ASCII whatever the device locale; the day is read the
                // same way month() reads the month.
                String time = String.format(Locale.US, "%04d-%02d-%02d 00:00", year(), month(), dayMin + dayView.getCurrentItem());
                dialog.dismiss();
                handler.handle(time);
            }
        });
    }

    /** 只支持选日期，时、分不显示 */
    public void showSpecificTime(boolean show) {
    }

    public void setIsLoop(boolean isLoop) {
        yearView.setCyclic(isLoop);
        monthView.setCyclic(isLoop);
        dayView.setCyclic(isLoop);
    }

    /** time为"yyyy-MM-dd HH:mm"或"yyyy-MM-dd"，超出范围时取最近的边界 */
    public void show(String time) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(time));
        // start keeps its own time of day, so show("2020-01-01") against a start of "2020-01-01
        // 10:00" lands before it and is moved to start, still the same date.
        if (c.before(start)) {
            c.setTime(start.getTime());
        } else if (c.after(end)) {
            c.setTime(end.getTime());
        }
        yearView.setCurrentItem(c.get(Calendar.YEAR) - start.get(Calendar.YEAR));
        // Months must be filled before days, because updateDays reads month(); the second call
        // then applies the requested day.
        updateMonths(c.get(Calendar.MONTH) + 1);
        updateDays(c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private int year() {
        return start.get(Calendar.YEAR) + yearView.getCurrentItem();
    }

    private int month() {
        return monthMin + monthView.getCurrentItem();
    }

    /** 按所选年重排月份（起止年只到起止月），尽量保持原来的月 */
    private void updateMonths(int keep) {
        int y = year();
        monthMin = y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int max = y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        fill(monthView, monthMin, max, " 月");
        monthView.setCurrentItem(Math.max(monthMin, Math.min(max, keep)) - monthMin);
        // Re-clamps the day, since a new month may be shorter or be a boundary month.
        updateDays(dayMin + dayView.getCurrentItem());
    }

    /** 按所选年月重排日（起止月只到起止日），尽量保持原来的日 */
    private void updateDays(int keep) {
        int y = year(), m = month();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        boolean startMonth = y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH) + 1;
        boolean endMonth = y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH) + 1;
        dayMin = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        // getActualMaximum uses the cleared calendar's year and month, so February 2020 gives 29
        // and keep = 31 clamps to 29.
        int max = endMonth ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        fill(dayView, dayMin, max, " 日");
        dayView.setCurrentItem(Math.max(dayMin, Math.min(max, keep)) - dayMin);
    }

    private void fill(WheelView wheel, int min, int max, String label) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(dialog.getContext(), min, max, "%02d");
        adapter.setLabel(label);
        wheel.setViewAdapter(adapter);
    }

    /** 解析"yyyy-MM-dd HH:mm"或"yyyy-MM-dd"，都不是时返回当前时间 */
    private static java.util.Date parse(String time) {
        String[] patterns = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.US).parse(time == null ? "" : time.trim());
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        // Null, blank and unmatched text all end here, so a bad start or end date silently becomes
        // the current moment.
        return new java.util.Date();
    }
}
