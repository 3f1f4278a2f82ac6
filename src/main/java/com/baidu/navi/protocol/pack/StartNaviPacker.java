/*
 * Declares a packer that inherits all of its behaviour from BasePacker.
 */
package com.baidu.navi.protocol.pack;

public class StartNaviPacker extends BasePacker {
}
