package com.tencent.tmselfupdatesdk;

/**
 * Hands the self-update statistics to the base SDK's stat channel.
 */
class StatReporter {
	static void report(int opType, int opId, int errorCode) {
		com.tencent.tmassistantbase.c.a.a.a().a("b_self_update_sdk_op", new String[] {
				String.valueOf(opType), String.valueOf(opId), String.valueOf(errorCode) });
	}

	static void reportEvent(int eventId, String... values) {
		com.tencent.tmassistantbase.c.a.a.a().a("b_self_update_sdk_event_" + eventId, values);
	}
}
