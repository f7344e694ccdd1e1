/*
 * Collects the fixed command and reply byte sequences exchanged with the device, encoded with the
 * platform default charset when the interface is loaded.
 */
package com.brinodex.uppersoft.dso.source.comm;

public interface CommunicateProtocol extends CProtocol{

	/**
	 * Full commands end with '#'. The _rp entries carry the same prefix as their command but end
	 * in '0' instead.
	 */
	byte[] slcsp=":SDSLCSP#".getBytes();
	byte[] slcrs=":SDSLCRS#".getBytes();
	byte[] slrun=":SDSLRUN#".getBytes();
	byte[] slstop=":SDSLSTP#".getBytes();
	byte[] sgal=":SGAL#".getBytes();
	byte[] slcanc=":SDSLCAN#".getBytes();
	byte[] slauto=":SDSLAUT#".getBytes();
	byte[] slforc=":SDSLFOR#".getBytes();
	byte[] slf50=":SDSLF50#".getBytes();
	
	byte[] slcsp_rp=":SDSLCSP0".getBytes();
	byte[] slcrs_rp=":SDSLCRS0".getBytes();
	byte[] slstop_rp=":SDSLSTP0".getBytes();
	
	/**
	 * Unlike its neighbours this is a String. slver holds the same text as bytes, with the
	 * terminating '#' added.
	 */
	String slver_d=":SDSLVER";
	byte[] slver=":SDSLVER#".getBytes();
	byte[] slreset=":SDSLRST#".getBytes();
	byte[] slpfs=":SDSLPFS0#".getBytes();
	
	byte[] slfts=":SDSLFTS#".getBytes();
	byte[] slftsr=":SDSLFTS?#".getBytes();
	byte[] slfts_rp=":SDSLFTS0".getBytes();
	
	byte[] mdp="MDP".getBytes();
	byte[] maq="MAQ".getBytes();
	byte[] mhr="MHR".getBytes();
	byte[] mtr="MTR".getBytes();
	byte[] mch="MCH".getBytes();

	byte[] mresponse=":M0000".getBytes();
	
	byte[] pre=":AJ".getBytes();
	byte[] ajrcrs_rp=":AJRCRS0000".getBytes();
	byte[] ajrcrs=":AJRCRS#".getBytes();
	
	byte[] mft="MFT".getBytes();
	byte[] msyout="MSYOUT".getBytes();

	byte[] mnt="MNT".getBytes();
	
	byte[] sgad=":SGAD".getBytes();
	
	/**
	 * This is the prefix of the data request that GetDataRunner.sendCommand builds.
	 */
	byte[] sgd=":SGD".getBytes();
	byte[] sgdm=":SGDM".getBytes();
}
