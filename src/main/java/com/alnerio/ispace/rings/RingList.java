/*
 * Four parallel lists describing picker rings; entry i of each list belongs to the same ring.
 */
package com.alnerio.ispace.rings;

import java.util.ArrayList;
import java.util.List;

public final class RingList {
    // 声音地址，FM存一个""
    public List paths = new ArrayList();
    // 显示的声音名称列表
    public List names = new ArrayList();
    // 序号
    public List indexes = new ArrayList();
    // 已设置的铃声类型描述，未设置的为""
    public List ringTypes = new ArrayList();
}
