/**
 * Stand-in for HMS Core's IMessageEntity (the Huawei SDK is not available here): the marker of the
 * value objects that the game service hands across as messages.
 */
package com.huawei.hms.core.aidl;

public interface IMessageEntity {
}
