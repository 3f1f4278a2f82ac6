/*
 * Packer that adds no members, so it keeps BasePacker's packing behavior unchanged.
 */
package com.baidu.navi.protocol.pack;

public class BackgroundNotifyPacker extends BasePacker {

}
