/*
 * Declares a single callback that receives one ChannelView per call.
 */
package com.brinodex.uppersoft.logic.model.aspect;

import com.brinodex.uppersoft.logic.model.ChannelView;

public interface TravelChannelView
{
  void travel(ChannelView iv);
}
