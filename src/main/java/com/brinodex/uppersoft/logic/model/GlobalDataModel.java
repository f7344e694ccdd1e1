/*
 * Holds the regulation tables and a single condense feeder and a single dilute feeder, which every
 * DataModel built with this instance shares and switches between.
 */
package com.brinodex.uppersoft.logic.model;

import com.brinodex.uppersoft.logic.model.feed.CondenseDataFeeder;
import com.brinodex.uppersoft.logic.model.feed.DiluteDataFeeder;
import com.brinodex.uppersoft.logic.regulation.Regulations;

public class GlobalDataModel {

	public Regulations regulations;
	
	public CondenseDataFeeder condenseDataFeeder;
	public DiluteDataFeeder diluteDataFeeder;
	
	public static final int DefaultFileHistoryCount=11;
	
	public GlobalDataModel()
	{
		regulations=new Regulations();
		condenseDataFeeder=new CondenseDataFeeder();
		diluteDataFeeder=new DiluteDataFeeder();
	}
}
