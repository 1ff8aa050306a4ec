/*
 * An empty class with no members or behavior.
 */
package com.selmera.huicy.openim;

public class ConversationSampleHelper {
}
