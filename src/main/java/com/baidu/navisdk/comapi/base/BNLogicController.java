package com.baidu.navisdk.comapi.base;

/**
 * Base of the SDK's logic controllers: a subject that observers can watch.
 */
public class BNLogicController extends BNSubject {
}
