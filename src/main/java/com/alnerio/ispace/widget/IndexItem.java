/*
 * Holds one SideBar letter's top edge and alpha, plus its owning bar.
 */
package com.alnerio.ispace.widget;

final class IndexItem {
    /**坐标*/
	public float top;
    /**透明值*/
    public float alpha;
	final SideBar owner;
    IndexItem(SideBar v){  
     owner=v;
    } 

}
