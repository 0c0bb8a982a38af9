/*
 * Holds a year, month and day. The no-argument constructor sets all three to -1, the not-set
 * marker, and the three-argument constructor stores values unchecked.
 */
package com.alnerio.ispace.base;

/**
 * Birthday inside iSpaceAccountDetail; Gson writes the field names as keys. -1 means not set.
 */
public class iSpaceBirthday
{

    private int year;
    private int month;
    private int day;

    /**
     * Gson calls a no-argument constructor when one exists, so any field missing from the JSON
     * stays -1.
     */
    public iSpaceBirthday()
    {
        year = -1;
        month = -1;
        day = -1;
    }

    public iSpaceBirthday(int year, int month, int day)
    {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear()
    {
        return year;
    }

    public void setYear(int year)
    {
        this.year = year;
    }

    public int getMonth()
    {
        return month;
    }

    public void setMonth(int month)
    {
        this.month = month;
    }

    public int getDay()
    {
        return day;
    }

    public void setDay(int day)
    {
        this.day = day;
    }
}
