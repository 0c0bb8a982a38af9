/*
 * Mutable account record of user name, phone, email and numeric uid.
 */
package com.alnerio.ispace.base;

public class iSpaceAccount
{

    private String email;
    private String name;
    private String phone_no;
    private int uid;

    /**
     * Empty strings and uid -1 are the defaults, so the getters return non-null strings until a
     * setter stores null.
     */
    public iSpaceAccount()
    {
        name = "";
        phone_no = "";
        email = "";
        uid = -1;
    }

    public String getEmail()
    {
        return email;
    }

    public String getPhone()
    {
        return phone_no;
    }

    public int getUid()
    {
        return uid;
    }

    public String getUserName()
    {
        return name;
    }

    public void setEmail(String s)
    {
        email = s;
    }

    public void setPhone(String s)
    {
        phone_no = s;
    }

    public void setUid(int i)
    {
        uid = i;
    }

    public void setUserName(String s)
    {
        name = s;
    }
}
