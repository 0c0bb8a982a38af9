/*
 * Acknowledgement record whose error code and user id are read and written through accessors and
 * shown by toString.
 */
package com.alnerio.ispace.base;

public class iSpaceBaseAck
{

    private Object contents;
    private int error;
    private int int_arg1;
    private int int_arg2;
    private int int_arg3;
    private String string_arg1;
    private String string_arg2;
    private String string_arg3;
    private int user_id;

    /**
     * Error and user id start at 0 until set.
     */
    public iSpaceBaseAck()
    {
    }

    public int getMessageErrorCode()
    {
        return error;
    }

    public int getMessageUserId()
    {
        return user_id;
    }

    public void setMessageError(int i)
    {
        error = i;
    }

    public void setMessageUserId(int i)
    {
        user_id = i;
    }

    @Override
    public String toString()
    {
        // Example output: BaseAck:error=0,userid=0 for a new instance.
        return (new StringBuilder("BaseAck:error=")).append(error).append(",userid=").append(user_id).toString();
    }
}
