/*
 * Holds a calendar position plus a separate current date, and derives month-grid facts from the
 * calendar: the weekday name, the weekday of the 1st and the number of days. Both start at the
 * moment of construction. After that the setters move only the calendar, and the date changes only
 * through setCurrentDate.
 */
package com.melrelio.run_mate_gps.ui;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 헬퍼 클래스 
 */
class PlannerCalendar {
    private Calendar mCalendar;                // 백그라운드 Calendar 동작
    public Date mCurrentDate;	

    PlannerCalendar() {
        mCalendar = new GregorianCalendar();
        mCurrentDate = new Date();
        mCalendar.setTime(mCurrentDate);
    }

    public String getKoreanDayOfWeek() {
        String retValue = null;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, mapped here to the Korean
        // one-letter day names.
        switch (getDayOfWeek()) {
            case 1:
                retValue = "일";
                break;
            case 2:
                retValue = "월";
                break;
            case 3:
                retValue = "화";
                break;
            case 4:
                retValue = "수";
                break;
            case 5:
                retValue = "목";
                break;
            case 6:
                retValue = "금";
                break;
            case 7:
                retValue = "토";
                break;
        }
        return retValue;
    }
    


    public int getFirstDayOfMonth() {        //설정된 달의 첫번째 요일
        // Steps back from today's weekday by the days since the 1st, modulo a week. If the 5th is
        // a Monday (2): 2 - 4 % 7 = -2, plus 7 gives 5, so the 1st is a Thursday. If the 10th is a
        // Wednesday (4): 4 - 9 % 7 = 2, a Monday.
        int mFirstDoW = getDayOfWeek() - (getDayOfMonth() - 1) % 7;
        if (mFirstDoW <= 0) mFirstDoW += 7;
        return mFirstDoW;
    }

    public int getLastDayOfMonth() {        //설정된 달의 마지막 날
        // The actual maximum follows the set month and year, so February gives 28 or 29 depending
        // on leap year.
        return mCalendar.getActualMaximum(mCalendar.DAY_OF_MONTH);
    }

    public Calendar getCalendar() {
        return mCalendar;
    }
    public Date getCurrentDate() {
        return mCurrentDate;
    }

    public void setCalendar(Calendar _calendar) {
        // Only year, month and day are copied, so the time resets to midnight and the caller's
        // calendar object is not kept.
        mCalendar = new GregorianCalendar(
                _calendar.get(Calendar.YEAR),
                _calendar.get(Calendar.MONTH),
                _calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setCurrentDate(Date currentDate) {
        // Copies the instant, so later changes to the caller's Date do not reach this object.
        mCurrentDate = new Date(currentDate.getTime());
    }
    /**변경된 년 설정*/
    public int getYear() {
        return mCalendar.get(Calendar.YEAR);
    }
    public void setYear(int _y) {
        mCalendar.set(Calendar.YEAR, _y);
    }
    /**변경된 월 설정*/
    public int getMonth() {
        // Calendar.MONTH is zero-based: January is 0 and December is 11.
        return mCalendar.get(Calendar.MONTH);
    }
    /**
     * The calendar is lenient, so an impossible result rolls over when next read: on January 31,
     * setMonth(1) reads back as March 3 in a non-leap year.
     */
    public void setMonth(int _m) {
        mCalendar.set(Calendar.MONTH, _m);
    }
    /**변경된 날 설정*/
    public int getDayOfMonth() {
        return mCalendar.get(Calendar.DAY_OF_MONTH);
    }
    public void setDayOfMonth(int _d) {
        mCalendar.set(Calendar.DAY_OF_MONTH, _d);
    }
    /**변경된 요일 설정*/
    public int getDayOfWeek() {
        return mCalendar.get(Calendar.DAY_OF_WEEK);
    }
    public void setDayOfWeek(int _d) {
        mCalendar.set(Calendar.DAY_OF_WEEK, _d);
    }
}
