/*
 * Single-value holder; mData starts null, and callers read it afterwards.
 */
package com.drarelio.api.iminect;

public class OutArg<T> {
    public T mData;
}
