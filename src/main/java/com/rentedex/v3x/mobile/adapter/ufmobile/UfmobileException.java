/*
 * A checked exception that carries an optional message and has no other state.
 */
package com.rentedex.v3x.mobile.adapter.ufmobile;

public class UfmobileException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UfmobileException()
    {
        super();
    }

    public UfmobileException(String msg)
    {
        super(msg);
    }
}
