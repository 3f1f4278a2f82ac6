/* Stand-in for the social share SDK's media types under their obfuscated name (outside code). */
package com.baidu.cloudsdk.social.a;

public enum b {
    BAIDU
}
