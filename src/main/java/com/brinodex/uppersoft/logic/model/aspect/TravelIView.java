/*
 * Combines both travel callbacks so one implementer handles bus and channel views.
 */
package com.brinodex.uppersoft.logic.model.aspect;

public interface TravelIView
extends TravelBusView, TravelChannelView
{
}
