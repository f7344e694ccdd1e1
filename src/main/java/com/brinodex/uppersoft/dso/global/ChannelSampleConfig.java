/*
 * A class with no members; CoreControl holds one instance and returns it.
 */
package com.brinodex.uppersoft.dso.global;

public class ChannelSampleConfig {

}
