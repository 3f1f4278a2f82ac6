/* Stand-in for the SDK's route guidance screen (outside code): its settings. pRGLocateMode 1 real
 * GPS, 2 simulated. */
package com.baidu.navisdk.ui.routeguide;

public class BNavConfig {
    public static int pRGLocateMode = 1;
}
