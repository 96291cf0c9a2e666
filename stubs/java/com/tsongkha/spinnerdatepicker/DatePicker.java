// Stand-in for the spinner date picker library, which no registry serves: day, month and year
// spinners kept inside the minimum and maximum dates.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private final NumberPicker day, month, year;
    private final Calendar min, max;

    DatePicker(Context context, Calendar date, Calendar min, Calendar max, boolean showDay) {
        super(context);
        this.min = min;
        this.max = max;
        day = add(context, showDay);
        month = add(context, true);
        year = add(context, true);
        year.setMinValue(min.get(Calendar.YEAR));
        year.setMaxValue(max.get(Calendar.YEAR));
        set(date);
    }

    private NumberPicker add(Context context, boolean visible) {
        NumberPicker picker = new NumberPicker(context);
        picker.setOnValueChangedListener(this);
        picker.setVisibility(visible ? VISIBLE : GONE);
        addView(picker);
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year.getValue(), month.getValue(), 1);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        set(date);
    }

    private void set(Calendar date) {
        if (date.before(min)) date = min;
        if (date.after(max)) date = max;
        int y = date.get(Calendar.YEAR), m = date.get(Calendar.MONTH);
        year.setValue(y);
        month.setMinValue(y == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) : 0);
        month.setMaxValue(y == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) : 11);
        month.setValue(m);
        boolean minMonth = y == min.get(Calendar.YEAR) && m == min.get(Calendar.MONTH);
        boolean maxMonth = y == max.get(Calendar.YEAR) && m == max.get(Calendar.MONTH);
        day.setMinValue(minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1);
        day.setMaxValue(maxMonth ? max.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year.getValue();
    }

    public int getMonth() {
        return month.getValue();
    }

    public int getDayOfMonth() {
        return day.getValue();
    }
}
