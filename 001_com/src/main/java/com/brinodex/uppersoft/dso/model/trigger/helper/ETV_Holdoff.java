package com.brinodex.uppersoft.dso.model.trigger.helper;

public class ETV_Holdoff extends ETV {

}
