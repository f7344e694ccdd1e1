/*
 * Declares a single callback that receives one BusView per call.
 */
package com.brinodex.uppersoft.logic.model.aspect;

import com.brinodex.uppersoft.logic.model.BusView;

public interface TravelBusView
{
  void travel(BusView bv);
}
