/*
 * Contract for activities registered with the application, exposing one no-argument action.
 */
package com.alnerio.ispace.base;

public interface IBaseActiviy {
    public abstract void executeAction();
}
