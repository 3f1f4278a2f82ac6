/* Stand-in for the navigation SDK's guidance GPS-status listener (outside code: the engine's Java face).
 * No caller implements a callback of it. */
package com.baidu.navisdk.comapi.routeguide;

public interface IGpsStatusListener {
}
