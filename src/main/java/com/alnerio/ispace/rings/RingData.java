/*
 * Holds two parallel lists, ring paths and their type labels, matched by index.
 */
package com.alnerio.ispace.rings;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅包含数据库表的数据，固只有2个list
 * */
public final class RingData {
    public List paths = new ArrayList();
    public List types = new ArrayList();
}
