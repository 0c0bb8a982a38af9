/*
 * A final class with no fields, methods or behavior.
 */
package com.alnerio.ispace.util;

public final class EmptyHolder {

}
