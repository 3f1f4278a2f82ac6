/* Stand-in for the native navigation engine library app_BaiduNaviApplib. */
#include <jni.h>
