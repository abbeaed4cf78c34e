/*
 * Produces a time in epoch milliseconds. Empty parentheses return the current time; otherwise it
 * reads year, month, day, hour, minute and second separated by commas. Each field is range-checked
 * as soon as it is read, and the first bad field raises its own error and returns 0 without
 * consuming the remaining arguments. Valid fields are set on a calendar in the device's default
 * time zone.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTimeValue extends NumericFunction {
  public DateTimeValue(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    // Peeking tells an empty argument list apart from one that starts with an expression.
    if (machine.peek() == ')') {
      machine.expect(')');
      return System.currentTimeMillis(); // milliseconds since Jan 1 1970 12:00AM
    } else {
      int year = machine.getInt();

      machine.expect(',');
      // Months are written 1 to 12 but Calendar counts from 0, so 3 becomes 2.
      int month = machine.getInt() - 1;
      if (month < 0 || month > 11) {
        machine.error(R.string.ERR_TIMEINVALIDMONTH);
        return 0;
      }
      machine.expect(',');
      int day = machine.getInt();
      // Only 1 to 31 is checked; the calendar is lenient by default, so day 31 in a 30-day month
      // carries over to the first of the next month.
      if (day < 1 || day > 31) {
        machine.error(R.string.ERR_TIMEINVALIDDAY);
        return 0;
      }
      machine.expect(',');
      int hour = machine.getInt();
      if (hour < 0 || hour > 23) {
        machine.error(R.string.ERR_TIMEINVALIDHOUR);
        return 0;
      }
      machine.expect(',');
      int minute = machine.getInt();
      if (minute < 0 || minute > 59) {
        machine.error(R.string.ERR_TIMEINVALIDMINUTE);
        return 0;
      }
      machine.expect(',');
      int second = machine.getInt();
      if (second < 0 || second > 59) {
        machine.error(R.string.ERR_TIMEINVALIDSECOND);
        return 0;
      }
      machine.expect(')');
      Calendar date = new GregorianCalendar(TimeZone.getDefault());
      date.set(year, month, day, hour, minute, second);
      // The new calendar starts at the current time and set leaves its millisecond alone, so
      // clearing it makes equal arguments give equal results.
      date.set(Calendar.MILLISECOND, 0);
      return date.getTime().getTime();
    }
  }
}
