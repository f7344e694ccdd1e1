/*
 * Turns a machine-information reply into settings. The first sum bytes are decoded into text and
 * split on delim into items whose first character is a code and whose rest is the value. Version
 * and series go to the SoftwareControl. The language item's bytes are filtered by getLangList and
 * handed to parseLanguageInfo_1, which stores the locales in the config and fires
 * "updateTxtLocales". The flag items set the public booleans, and the clock-chip flag is also
 * pushed to the machine.
 */
package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.function.SoftwareControl;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.machine.SmartMachine;
import com.brinodex.uppersoft.vds.data.LocaleObject;
import com.brinodex.uppersoft.vds.util.Pref;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class InfoParser {
	private ControlManager cm;
	private SoftwareControl sc;
	
	/**
	 * Each flag is reset to false at the start of every parseMachineInfo call, so a reply without
	 * that item leaves its flag false.
	 */
	public boolean isPlug10;
	public boolean isNewSingleTrg;
	public boolean isUnifyColckChip;
	
	public InfoParser(ControlManager cm,SoftwareControl sc) {
		this.cm = cm;
		this.sc = sc;
	}
	
	/**
	 * Text is decoded with the platform default charset. Adjacent separators yield no empty
	 * tokens, so every item reaching charAt(0) has at least one character.
	 */
	public void parseMachineInfo(byte[]data,int sum,String delim){
				String info = new String(data,0,sum);
				StringTokenizer st = new StringTokenizer(info, delim);
				isUnifyColckChip = false;
				isNewSingleTrg = false;
				isPlug10 = false;
				while (st.hasMoreElements()) {
					String item = st.nextToken();
					// first char is the item code, the rest its value
					int code = item.charAt(0);
					String value = item.substring(1);
					// Codes with no case here, such as ISNEUTRAL, are skipped without effect.
					switch (code) {
					case VERSION:
						value = value.trim();
						sc.setBoardVersion(value);
						break;
					case SERIES:
						value = value.trim();
						sc.setBoardSeries(value);
						break;	
					case LANGUAGE:
						// The value is turned back into bytes so getLangList can read it as
						// language-number/flag pairs.
						data = value.getBytes();
						LinkedList<String> langTxtList = getLangList(data);
						parseLanguageInfo_1(langTxtList);
						break;		
					case IS10PLUG:
						if (value.length() != 0) {
							int c = value.charAt(0);
							// A flag is on only when its first character has code 1, not the digit
							// '1'; a value starting with '1' (code 49) leaves it false.
							isPlug10 = (c == 1);
						}
						break;
						
					case ISENCRYPT:
						if (value.length() != 0) {
							int c = value.charAt(0);
						}
						break;	
					case ISNewSINGLETRG:
						if (value.length() != 0) {
							int c = value.charAt(0);
							isNewSingleTrg  = (c == 1);
						}
						break;
					case ISUNIFYCLOCKCHIP:
						if (value.length() != 0) {
							int c = value.charAt(0);
							isUnifyColckChip  = (c == 1);
							((SmartMachine)cm.getMachine()).unifyColckChip(isUnifyColckChip);
						}
						break;
					}
				}

	}
	
	/**
	 * For each language number i, finds the first occurrence of i's decimal text and takes the
	 * character right after it as the switch, then keeps only the text past that character. For
	 * "01 10 21": i=0 reads '1' and adds zh_CN, i=1 reads '0', and i=2 reads '1' and adds en.
	 */
	void parseLanguageInfo_0(String value){
		if(value.length() == 0)
			return;
		LinkedList<String> localelist = new LinkedList<String>();
		int left = value.length();
		int len = localeTypes.length;
		
		//0-11
		int offset;
		for (int i = 0; i < len; i++) {
			String lanTypNum = i + "";
			offset = value.indexOf(lanTypNum);
			offset+=lanTypNum.length();
			
			char onOff = value.charAt(offset);
			if(onOff == '1')
				localelist.add(localeTypes[i]);
			offset ++;
			value = value.substring(offset).trim();
		}
		len = localelist.size();
		LocaleObject[] loa = new LocaleObject[len];
		for (int i = 0; i < len; i++) {
			loa[i] = new LocaleObject(Pref.forLocale(localelist.get(i)));
		}
	}

	/**
	 * Pairs of bytes: language number, then 1 when enabled.
	 * Language numbers:
	 * 0: "zh", "CN"
	 * 1: "zh", "TW"
	 * 2: "en"
	 * 3: "fr"
	 * 4: "es"
	 * 5: "ru"
	 * 6: "de"
	 * 7: "pl"
	 * 8: "pt", "BR"
	 * 9: "it"
	 * 10: "ja"
	 * 11: "ko", "KR"
	 * 
	 * @param btarr
	 */
	private LinkedList<String> getLangList(byte[] btarr) {
		LinkedList<String> list = new LinkedList<String>();
		int len = btarr.length;
		for (int i = 0; i < len; i++) {
			//enable flags sit at odd offsets only
			if(i%2 != 1)
				continue;
			
			byte config = btarr[i];
			//disabled
			if(config!=1)
				continue;
			
			//language number precedes its flag
			byte local = btarr[i-1];
			// The language number is used directly as an index into localeTypes, so it must lie in
			// 0–11.
			String localStr = localeTypes[local];
			// Languages the config does not list as natively supported are dropped, e.g. pairs
			// {2,1,3,0} give just "en" when "en" is supported.
			boolean contain = isContain(localStr);
			if(contain)
				list.add(localStr);
		}
		return list;
	}
	
	public void parseLanguageInfo_1(LinkedList<String> txtlanlist) {
		int left = txtlanlist.size();
		// On an empty list neither the config nor the listeners are touched.
		if (left == 0)
			return;
		List<LocaleObject> locals = new ArrayList<LocaleObject>(left);
		int len = left;
		for (int i = 0; i < len; i++) {
			String txtlocName = txtlanlist.get(i);
			locals.add(new LocaleObject(Pref.forLocale(txtlocName)));
		}
		if (txtlanlist.size() != 0)
			cm.getConfig().updateLocales(locals);
		cm.pcs.firePropertyChange("updateTxtLocales", null, null);
	}
	
	private boolean isContain(String txtlocName) {
		Locale loc = Pref.forLocale(txtlocName);
		List<LocaleObject> locsupport = cm.getConfig()
				.getSupport_native_Locales();
		// The match relies on LocaleObject equality, comparing wrapped Locale objects rather than
		// name strings.
		return locsupport.contains(new LocaleObject(loc));
	}
	

	/**
	 * Item codes are ASCII digits, compared against the first character of each item.
	 */
	public static final byte VERSION = (byte) '1';// 49
	public static final byte SERIES = (byte) '2';// 50
	public static final byte LANGUAGE = (byte) '3';//51
	public static final byte ISNEUTRAL = (byte) '4';//52
	public static final byte IS10PLUG = (byte) '5';
	public static final byte ISENCRYPT = (byte) '6';
	public static final byte ISNewSINGLETRG = (byte) '7';
	public static final byte ISUNIFYCLOCKCHIP = (byte) '8';
	

	/**
	 * An entry's index is the language number used by getLangList and parseLanguageInfo_0.
	 */
	public static final String[] localeTypes = { "zh_CN", "zh_TW", "en", "fr", "es", "ru", "de", "pl", "pt_BR", "it", "ja", "ko_KR" };
		
}
