// Stand-in for TimePickerDialog's Type; the library is not served by Maven Central.
package com.jzxiang.pickerview.data;

/** Which fields the picker offers: ALL is year, month, day, hour and minute. */
public enum Type {
    ALL
}
