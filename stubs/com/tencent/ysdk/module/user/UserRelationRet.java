package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent's YSDK sign-in service, which no registry serves. Friend data (never fetched here).
 */
public class UserRelationRet {
}
