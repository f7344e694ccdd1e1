package com.brinodex.uppersoft.dso.page.function;

import com.brinodex.uppersoft.dso.page.DisplayPage;
import com.brinodex.uppersoft.dso.page.TriggerPage;

public class PageManager {
	public PageManager() {
	}
	protected DisplayPage createDisplayPane() {
		return null;
	}
	protected TriggerPage createTriggerPage() {
		return null;
	}
	protected UtilityPage createUtilityPage() {
		return null;
	}
}
