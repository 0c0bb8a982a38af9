/*
 * Extended profile holding the base account, city, photo URL, picture id and a sex code kept
 * between -1 and 1.
 */
package com.alnerio.ispace.base;

public class iSpaceAccountMore
{

    private iSpaceAccount acc_info;
    private String city;
    private String pic_url;
    private int pic_id;
    public int sex;

    /**
     * Defaults are -1 for sex and picture id, empty strings, and a fresh iSpaceAccount.
     */
    public iSpaceAccountMore()
    {
        city = "";
        sex = -1;
        pic_url = "";
        pic_id = -1;
        acc_info = new iSpaceAccount();
    }

    public iSpaceAccount getAccountInfo()
    {
        return acc_info;
    }

    public String getCity()
    {
        return city;
    }

    public String getPhotoUrl()
    {
        return pic_url;
    }

    public int getPicId()
    {
        return pic_id;
    }

    /**
     * Because sex is public it can be set directly; an out-of-range value is rewritten to 0 here,
     * e.g. 5 reads as 0.
     */
    public int getSex()
    {
        if(sex < -1 || sex > 1)
            sex = 0;
        return sex;
    }

    public void setAccountInfo(iSpaceAccount ispaceaccount)
    {
        acc_info = ispaceaccount;
    }

    public void setCity(String s)
    {
        city = s;
    }

    public void setPhotoUrl(String s)
    {
        pic_url = s;
    }

    public void setPicId(int i)
    {
        pic_id = i;
    }

    public void setSex(int i)
    {
        // Out-of-range input is stored as 1, e.g. setSex(7) keeps 1, while getSex maps stored bad
        // values to 0.
        if(i > 1 || i < -1)
            i = 1;
        sex = i;
    }
}
