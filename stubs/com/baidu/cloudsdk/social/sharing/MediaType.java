/* Stand-in for the social share SDK's media types (outside code). */
package com.baidu.cloudsdk.social.sharing;

public enum MediaType {
    BAIDU
}
