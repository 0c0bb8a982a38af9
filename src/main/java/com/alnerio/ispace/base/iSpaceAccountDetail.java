/*
 * Groups an account's extended profile, birthday and new password into one object that callers
 * fill through setters.
 */
package com.alnerio.ispace.base;

public class iSpaceAccountDetail
{

    private iSpaceAccountMore base_info;
    private iSpaceBirthday birthday;
    private String password;

    /**
     * Profile and birthday are created here so their getters are not null at first; the password
     * stays null until setNewPassword.
     */
    public iSpaceAccountDetail()
    {
        base_info = new iSpaceAccountMore();
        birthday = new iSpaceBirthday();
    }

    public iSpaceAccountMore getBaseInfo()
    {
        return base_info;
    }

    public iSpaceBirthday getBirthday()
    {
        return birthday;
    }

    public String getNewPassword()
    {
        return password;
    }

    /**
     * Replaces the reference; the object passed in is held, not copied.
     */
    public void setBaseInfo(iSpaceAccountMore ispaceaccountmore)
    {
        base_info = ispaceaccountmore;
    }

    public void setBirthday(iSpaceBirthday ispacebirthday)
    {
        birthday = ispacebirthday;
    }

    public void setNewPassword(String s)
    {
        password = s;
    }
}
